/*
 * Wraps one boolean flag, set at construction and changeable later through its setter.
 */
package com.belvira.icontrol.entities;

/**
 * 恢复配置时的参数，isxinjian 为新建的配置
 */
public class CanshuEntity {
	private boolean isxinjian;

	public CanshuEntity(boolean isxinjian) {
		this.isxinjian = isxinjian;
	}

	public boolean isIsxinjian() {
		return isxinjian;
	}

	public void setIsxinjian(boolean isxinjian) {
		this.isxinjian = isxinjian;
	}
}
