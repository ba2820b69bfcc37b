/*
 * Describes a template project by a boxed id, a name, and creation and update times that are kept
 * as strings.
 */
package com.belvira.tuisong.uimubanxiangmu.entity;

/**
 * 云端的模板项目
 */
public class Template {

	/** 模板id，本地文件为null */
	private Integer templateid;
	/** 名称 */
	private String name;
	/** 创建时间 */
	private String createtime;
	/** 更新时间 */
	private String updatetime;

	/**
	 * This may return null, and unboxing it into an int without a check throws
	 * NullPointerException.
	 */
	public Integer getTemplateid() {
		return templateid;
	}

	public void setTemplateid(Integer templateid) {
		this.templateid = templateid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
