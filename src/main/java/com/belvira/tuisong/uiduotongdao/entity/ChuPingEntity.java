/*
 * Holds a set of ints (liangdu, daijinum, two start/end hour-minute pairs, RentiFlag, AttrFlag)
 * and converts them to and from a hex string. getStrData writes each value as a record made of a
 * two-char sub-code, a two-char length and hex value text. It puts a length field in front of the
 * records and adds a check value from TouchuanUtil.jiaoYan at the end. setData walks the same
 * records from character 4 onward and overwrites the matching fields. setDef resets four of the
 * fields.
 */
package com.belvira.tuisong.uiduotongdao.entity;

import com.belvira.tuisong.tools.TouchuanUtil;

public class ChuPingEntity {

	private int liangdu;
	private int daijinum;
	private int qishiHouse;// 启时
	private int qishiMinute;
	private int zhongzhiHouse;// 重置时
	private int zhongzhiMinute;
	
	/**
	 * AttrFlag is only stored and returned; neither getStrData nor setData touches it.
	 */
	private int AttrFlag;
	public int getRentiFlag() {
		return RentiFlag;
	}

	public void setRentiFlag(int rentiFlag) {
		RentiFlag = rentiFlag;
	}

	public int getQishiRentiHouse() {
		return qishiRentiHouse;
	}

	public void setQishiRentiHouse(int qishiRentiHouse) {
		this.qishiRentiHouse = qishiRentiHouse;
	}

	public int getQishiRentiMinute() {
		return qishiRentiMinute;
	}

	public void setQishiRentiMinute(int qishiRentiMinute) {
		this.qishiRentiMinute = qishiRentiMinute;
	}

	public int getZhongzhiRentiHouse() {
		return zhongzhiRentiHouse;
	}

	public void setZhongzhiRentiHouse(int zhongzhiRentiHouse) {
		this.zhongzhiRentiHouse = zhongzhiRentiHouse;
	}

	public int getZhongzhiRentiMinute() {
		return zhongzhiRentiMinute;
	}

	public void setZhongzhiRentiMinute(int zhongzhiRentiMinute) {
		this.zhongzhiRentiMinute = zhongzhiRentiMinute;
	}

	/**
	 * Only RentiFlag == 1 makes getStrData emit the sub-code 05 record; setData sets it from
	 * sub-code 04.
	 */
	private int RentiFlag;
	private int qishiRentiHouse;// 启时
	private int qishiRentiMinute;
	private int zhongzhiRentiHouse;// 重置时
	private int zhongzhiRentiMinute;
	
	public int getAttrFlag() {
		return AttrFlag;
	}

	public void setAttrFlag(int attrFlag) {
		AttrFlag = attrFlag;
	}

	public int getLiangdu() {
		return liangdu;
	}

	public void setLiangdu(int liangdu) {
		this.liangdu = liangdu;
	}

	public int getDaijinum() {
		return daijinum;
	}

	public void setDaijinum(int daijinum) {
		this.daijinum = daijinum;
	}

	public int getQishiHouse() {
		return qishiHouse;
	}

	public void setQishiHouse(int qishiHouse) {
		this.qishiHouse = qishiHouse;
	}

	public int getQishiMinute() {
		return qishiMinute;
	}

	public void setQishiMinute(int qishiMinute) {
		this.qishiMinute = qishiMinute;
	}

	public int getZhongzhiHouse() {
		return zhongzhiHouse;
	}

	public void setZhongzhiHouse(int zhongzhiHouse) {
		this.zhongzhiHouse = zhongzhiHouse;
	}

	public int getZhongzhiMinute() {
		return zhongzhiMinute;
	}

	public void setZhongzhiMinute(int zhongzhiMinute) {
		this.zhongzhiMinute = zhongzhiMinute;
	}

	/**
	 * Builds records 01 to 04 always and record 05 only when RentiFlag is 1, then adds the length
	 * field and the check.
	 */
	public String getStrData() {
		StringBuffer buffer = new StringBuffer();
		// The clamp writes back into the fields, so calling getStrData changes the object; the
		// time fields are not clamped.
		if (liangdu<0) {
			liangdu=0;
		}
		if (daijinum<0) {
			daijinum=0;
		}
		// 子功能码
		buffer.append("01");
		// 数据长度
		buffer.append("02");
		// 值
		buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(liangdu), 4));

		// 子功能码
		buffer.append("02");
		// 数据长度
		buffer.append("01");
		// 值
		buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(daijinum),
				2));

		// 子功能码
		buffer.append("03");
		// 数据长度
		buffer.append("08");
		// 值
		buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(qishiHouse),
				2));
		// Minute follows hour, then "0000" filler, so the start and end pairs together fill the 8
		// bytes the length code declares.
		buffer.append(TouchuanUtil.puJianchaNum(
				Integer.toHexString(qishiMinute), 2));
		buffer.append("0000");
		buffer.append(TouchuanUtil.puJianchaNum(
				Integer.toHexString(zhongzhiHouse), 2));
		buffer.append(TouchuanUtil.puJianchaNum(
				Integer.toHexString(zhongzhiMinute), 2));
		buffer.append("0000");
		// 子功能码
		buffer.append("04");
		// 数据长度
		buffer.append("01");
		// 值
		buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(getRentiFlag()), 2));

		// 子功能码
		if(getRentiFlag()==1){
		// Same 8-byte layout as record 03, carrying the Renti start and end times.
		buffer.append("05");
		// 数据长度
		buffer.append("08");
		// 值
		buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(qishiRentiHouse),
				2));
		buffer.append(TouchuanUtil.puJianchaNum(
				Integer.toHexString(qishiRentiMinute), 2));
		buffer.append("0000");
		buffer.append(TouchuanUtil.puJianchaNum(
				Integer.toHexString(zhongzhiRentiHouse), 2));
		buffer.append(TouchuanUtil.puJianchaNum(
				Integer.toHexString(zhongzhiRentiMinute), 2));
		buffer.append("0000");
		}
		// 长度
		String strContent = TouchuanUtil.puJianchaNum(Integer
				.toHexString(buffer.length() / 2), 4)
				+ buffer.toString();
		// 校验码
		strContent += TouchuanUtil.bytesToHexString(TouchuanUtil
				.jiaoYan(TouchuanUtil.hexStringToBytes(strContent)));
		// With RentiFlag 0 the records are 8+6+20+6 = 40 hex chars, giving a length of 40/2 = 20
		// bytes (hex 14); record 05 adds 20 chars, giving 30 (hex 1e). The check covers the length
		// field plus the records, decoded to bytes.
		return strContent;
	}

	
/**
 * Sets liangdu 32, daijinum 0, start hour 22 and end hour 6; the minutes and Renti fields keep
 * their values.
 */
public void setDef() {
	liangdu=32;
	daijinum=0;
	qishiHouse=22;
	zhongzhiHouse=6;
	
}
	// 设置
	public void setData(String str) {
		
		// Null or under four characters leaves every field unchanged.
		if (str == null || str.length() < 4) {
			return;
		}
		// aa 0e 0018 1f000203 050003140a 17000300 02 0101 0501 0c320202ffff 020400
		// aa 04 0002 0400 01 05 asdfghg
		int index = 4;

		// Parsing begins at index 4, so the first four characters are never read as a record.
		while (true) {
			// Stops once fewer than 10 characters remain from index.
			if (str.length() - index - 4 < 6) {
				break;
			}
			// For a known sub-code, the two-char length after it is skipped unread and index
			// advances by that code's fixed size. An unknown code advances only 2, so the next
			// characters are read as a new sub-code.
			String strOrder = TouchuanUtil.mySubstring(str, index, 2);
			index += 2;
			if ("01".equals(strOrder)) {
				index += 2;
				String strTmp = TouchuanUtil.mySubstring(str, index, 4);
				index += 4;
				// parseInt throws NumberFormatException on non-hex text; fields set by earlier
				// records stay changed. A repeated sub-code overwrites the earlier value.
				liangdu=Integer.parseInt(strTmp, 16);
			} else if ("02".equals(strOrder)) {
				index += 2;
				String strTmp = TouchuanUtil.mySubstring(str, index, 2);
				index += 2;
				daijinum=Integer.parseInt(strTmp, 16);
			
			} else if ("03".equals(strOrder)) {
				index += 2;
				String strTmphouers = TouchuanUtil.mySubstring(str, index, 2);
				String strTmpminute = TouchuanUtil.mySubstring(str, index + 2, 2);
				// The end hour is read at index+8 and the minute at index+10, stepping over the
				// filler at index+4. index += 16 then passes the whole 8-byte value.
				String strTmphouers2 = TouchuanUtil.mySubstring(str, index+6 + 2, 2);
				String strTmpminute2 = TouchuanUtil.mySubstring(str, index+6 + 4, 2);
				index += 16;
				
				qishiHouse=Integer.parseInt(strTmphouers, 16);
				qishiMinute=Integer.parseInt(strTmpminute, 16);
				zhongzhiHouse=Integer.parseInt(strTmphouers2, 16);
				zhongzhiMinute=Integer.parseInt(strTmpminute2, 16);
				
			}else if ("04".equals(strOrder)) {
				index += 2;
				String strTmp = TouchuanUtil.mySubstring(str, index, 2);
				index += 2;
				setRentiFlag( Integer.parseInt(strTmp, 16));
			
			
			}else if ("05".equals(strOrder)) {
				index += 2;
				String strTmphouers = TouchuanUtil.mySubstring(str, index, 2);
				String strTmpminute = TouchuanUtil.mySubstring(str, index + 2, 2);
				// Same offsets as sub-code 03, filling the Renti start and end times.
				String strTmphouers2 = TouchuanUtil.mySubstring(str, index+6 + 2, 2);
				String strTmpminute2 = TouchuanUtil.mySubstring(str, index+6 + 4, 2);
				index += 16;
				
				qishiRentiHouse=Integer.parseInt(strTmphouers, 16);
				qishiRentiMinute=Integer.parseInt(strTmpminute, 16);
				zhongzhiRentiHouse=Integer.parseInt(strTmphouers2, 16);
				zhongzhiRentiMinute=Integer.parseInt(strTmpminute2, 16);
				
			}
		}

	}

	

}
