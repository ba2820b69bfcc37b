package com.belvira.tuisong.uixitongzhuangtai.entity;

/**
 * Plain data holder with four fields: name, wangguanname, an int flag whose codes 1 to 5 are
 * listed on the field, and peizhixijie. Each field is read and written through a getter and setter
 * that perform no checks.
 */
public class ChangjingDuibiEntity {
	//场景名称
	private String name;
	//网关名称
	private String wangguanname;
	// 对比状态，没有对应网关:1，没有对应场景:2,配置相同:3,对应网关(需配置):4,对应场景(需配置):5
	private int flag;
	// 配置信息
	private String peizhixijie;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWangguanname() {
		return wangguanname;
	}
	public void setWangguanname(String wangguanname) {
		this.wangguanname = wangguanname;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getPeizhixijie() {
		return peizhixijie;
	}
	public void setPeizhixijie(String peizhixijie) {
		this.peizhixijie = peizhixijie;
	}
	

}
