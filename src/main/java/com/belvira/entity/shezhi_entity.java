/*
 * Serializable settings entry holding a name, an int flag, and the booleans open and isFenge; each
 * constructor sets a different subset of these, and any field it skips keeps its default of "", 0
 * or false.
 */
package com.belvira.entity;

import java.io.Serializable;

public class shezhi_entity implements Serializable{
	public String	name	= "";
	public int		flag	= 0;	// 顺序
	
	public boolean	open;
	public boolean	isFenge;
	
	public shezhi_entity(String name,int flag,boolean open,boolean isFenge)
	{
		this.name = name;
		this.flag = flag;
		this.open = open;
		this.isFenge = isFenge;
	}
	public shezhi_entity(String name,int flag,boolean open)
	{
		this.name = name;
		this.flag = flag;
		this.open = open;
	}
	
	public shezhi_entity(String name) {
		this.name = name;
	}
	public shezhi_entity() {
	}
	/**
	 * Sets only name and isFenge, so flag stays 0 and open stays false.
	 */
	public shezhi_entity(String name, boolean isFenge) {
		this.isFenge=isFenge;
		this.name = name;
	}
	
	
	
}
