/*
 * Plain data holder for one speech entry, with one field per s_entry column and a getter and
 * setter for each; nothing is checked or converted.
 */
package com.belvira.Yuyin.entity;

/**
 * 语音词条（表s_entry）
 */
public class Entrys {

	/** 编号 */
	private int entryId;
	/** 词条自身的id */
	private int myid;
	/** 名称 */
	private String name;
	/** 所属组（负数为状态组） */
	private int groupid;
	/** 参数 */
	private String param;
	/** 是否打开（编号与组号相同） */
	private boolean isopen;
	/** 产品（版本） */
	private String version;
	/** 从属id */
	private String spare1;
	/** 备用 */
	private String spare2;

	/**
	 * entryId and myid are separate numbers: the first matches the table's primary key, the second
	 * is the entry's own id.
	 */
	public int getEntryId() {
		return entryId;
	}

	public void setEntryId(int entryId) {
		this.entryId = entryId;
	}

	public int getMyid() {
		return myid;
	}

	public void setMyid(int myid) {
		this.myid = myid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	/**
	 * The table keeps this flag as text, with "1" meaning open, so converting between that column
	 * and this boolean falls to whoever maps rows.
	 */
	public boolean isIsopen() {
		return isopen;
	}

	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSpare1() {
		return spare1;
	}

	public void setSpare1(String spare1) {
		this.spare1 = spare1;
	}

	public String getSpare2() {
		return spare2;
	}

	public void setSpare2(String spare2) {
		this.spare2 = spare2;
	}
}
