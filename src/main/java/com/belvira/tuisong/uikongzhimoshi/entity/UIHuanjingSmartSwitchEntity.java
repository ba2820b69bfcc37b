/*
 * Row model for a switch item that mixes public fields, read directly, with private ones behind
 * accessors. Each constructor stamps the creation time, and isLongtime compares against it to tell
 * whether the item is more than twenty minutes old.
 */
package com.belvira.tuisong.uikongzhimoshi.entity;

import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;

public class UIHuanjingSmartSwitchEntity {

	public String addr;
	public int state;
	public KongzhiQuyuZhuangtaiEntity Zhuangtai;//状态
	private String name;//名称
	private String neirong;//内容
	private String buttonName;//按钮名称
	public int Zhuangtaitype;//状态类型
	public String Zhuangtaizhi;//状态值
    private String fuwquqiNeirong;//服务器执行内容
	public int biaotiflag;//标题标志
	public int flag;
	private boolean hindFocus;//是否隐藏阴影
	private int hindButton;//是否隐藏按键
	
	/**
	 * Set only in the constructors and never through a setter, so an item's age cannot be reset.
	 */
	private long timelong;
	
	public String getFuwquqiNeirong() {
		return fuwquqiNeirong;
	}

	public void setFuwquqiNeirong(String fuwquqiNeirong) {
		this.fuwquqiNeirong = fuwquqiNeirong;
	}

	/**
	 * Leaves name and neirong null; hindButton starts at 0 by default in this constructor too.
	 */
	public UIHuanjingSmartSwitchEntity(){
		timelong=System.currentTimeMillis();
	}
	
	public UIHuanjingSmartSwitchEntity(String name, String neirong){
		this.name=name;
		this.neirong=neirong;
		hindButton=0;
		timelong=System.currentTimeMillis();
	}
	
	public UIHuanjingSmartSwitchEntity(String name, String neirong,int flag){
		this.name=name;
		this.neirong=neirong;
		this.hindButton=0;
		this.flag=flag;
		timelong=System.currentTimeMillis();
	}
	
	//创建后是否已超过20分钟
	public boolean isLongtime(){
		// 1000*60*20 is 1,200,000 ms; exactly twenty minutes still returns false.
		return (System.currentTimeMillis()-timelong)>1000*60*20;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNeirong() {
		return neirong;
	}
	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}
	public String getButtonName() {
		return buttonName;
	}
	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}
	public boolean isHindFocus() {
		return hindFocus;
	}
	public void setHindFocus(boolean hindFocus) {
		this.hindFocus = hindFocus;
	}

	public int getHindButton() {
		return hindButton;
	}

	public void setHindButton(int hindButton) {
		this.hindButton = hindButton;
	}
}
