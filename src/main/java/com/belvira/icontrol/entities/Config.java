/*
 * Mutable key-value pair with an integer id; getters return the fields exactly as set.
 */
package com.belvira.icontrol.entities;

/**
 * 配置项（键值对）
 */
public class Config {
	private int id;
	private String key;
	private String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
