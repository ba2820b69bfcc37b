/*
 * A plain record of one position row. It keeps a local id and a server-side position id apart,
 * along with a name, a project id and two spare text fields. It has only getters and setters and
 * checks nothing.
 */
package com.belvira.tuisong.uijikong.entity;

/**
 * 位置（表t_weizhi）
 */
public class WeizhiEntity {

	/** id */
	private int weizhiId;
	/** 位置id（服务器） */
	private int positionId;
	/** 位置名称 */
	private String positionName;
	/** 项目id */
	private int projectId;
	/** 备用 */
	private String spare1;
	/** 备用 */
	private String spare2;

	/**
	 * weizhiId and positionId are independent, and neither setter changes the other.
	 */
	public int getWeizhiId() {
		return weizhiId;
	}

	public void setWeizhiId(int weizhiId) {
		this.weizhiId = weizhiId;
	}

	public int getPositionId() {
		return positionId;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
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
