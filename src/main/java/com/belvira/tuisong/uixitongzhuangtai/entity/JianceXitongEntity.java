/*
 * Holds one line of an overall check. Type, flag and text come from the constructor, and type
 * can't change afterwards. The four public fields are set directly and start as null or 0.
 */
package com.belvira.tuisong.uixitongzhuangtai.entity;

/**
 * 总体检测中的一行
 */
public class JianceXitongEntity {

	/** 检测类型：1网关状态，2网关属性，3系统状态，4小度音箱，5回路 */
	private int type;
	/** 结果：1正常，2异常 */
	private int flag;
	/** 显示的文字 */
	private String context;
	/** 回路地址（类型5） */
	public String addr;
	/** 配置版本：-1不显示，1不一致，其他一致 */
	public int configverflag;
	/** 信号异常说明，空为正常 */
	public String XinhaoStr;
	/** 故障说明，空为正常 */
	public String GuzhangStr;

	/**
	 * Codes are stored as given, with no range check.
	 */
	public JianceXitongEntity(int type, int flag, String context) {
		this.type = type;
		this.flag = flag;
		this.context = context;
	}

	public int getType() {
		return type;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
