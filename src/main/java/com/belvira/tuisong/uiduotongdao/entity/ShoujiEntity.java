/*
 * Holds a phone-style entry: a name, an isbenji flag, an ID string and a position string. The
 * public benfangjian field has no accessors and is read and written directly. No setter checks the
 * format of the ID or position text.
 */
package com.belvira.tuisong.uiduotongdao.entity;

public class ShoujiEntity {
	
	private boolean isbenji;
	private String name;
	public boolean benfangjian;
	public boolean isIsbenji() {
		return isbenji;
	}
	public void setIsbenji(boolean isbenji) {
		this.isbenji = isbenji;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/*	遥控唯一标识码	by设备	16*/
	private String xunileID;
	/*	遥控唯一标识码	by楼层序号	ByteToHex（1个字节）*0x100	+	 ByteToHex（1个字节）*0x10	+ByteToHex（1个字节）*0x1	+ByteToHex（1个字节）	16
	by区域序号	1
	by场序号	1*/
	/*以十进制为单位，分别为楼层，区域，场景，设备，*/
	private String weizhi;
	
	public String getXunileID() {
		return xunileID;
	}
	public void setXunileID(String xunileID) {
		this.xunileID = xunileID;
	}
	public String getWeizhi() {
		return weizhi;
	}
	public void setWeizhi(String weizhi) {
		this.weizhi = weizhi;
	}
	
	
	
}
