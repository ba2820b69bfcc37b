/*
 * Holds one illuminance control item: an id drawn at random from 0 to 999 when the object is
 * created, a list of conditions, one selected condition, and a minlux/maxlux pair.
 * getTiaojianNames turns the condition list into a single display string.
 */
package com.belvira.tuisong.uikongzhimoshi.entity;

import com.belvira.tuisong.entity.TiaojianEntity;

import java.util.List;
import java.util.Random;

public class ZhaoduEntity {
	//===id 区别一个控制
	private int id =new Random().nextInt(1000);
	//===list 列表中的 条件
    private List<TiaojianEntity> tiaojianEntities;
    //===detail 点击条件按键后 选择的条目选择
    private TiaojianEntity tiaojian;
    //===detail 更改照度范围==
    private int minlux;
    private int maxlux;

    
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
    public List<TiaojianEntity> getTiaojianEntities() {
		return tiaojianEntities;
	}
    
	public void setTiaojianEntities(List<TiaojianEntity> tiaojianEntities) {
		this.tiaojianEntities = tiaojianEntities;
	}
	

	/**
	 * 获取条件的名称===name 用 、 分割
	 * @return
	 */
	public String getTiaojianNames() {
		// Separators are added only once the builder is non-empty, so names "a" and "b" give
		// "a、b". A null or empty list, or names that are all empty, give "无条件".
		StringBuilder str = new StringBuilder();
		if (tiaojianEntities != null) {
			for (int i = 0; i < tiaojianEntities.size(); i++) {
				if(str.length()!=0){
					str.append("、");
				}
				str.append(tiaojianEntities.get(i).getName());
			}
		}
		if (str.length() == 0) {
			str.append("无条件");
		}
		return str.toString();
	}
	
	public int getMinlux() {
		return minlux;
	}
	
	public void setMinlux(int minlux) {
		
		this.minlux = minlux;
	}
	
	public int getMaxlux() {
		return maxlux;
	}
	
	public void setMaxlux(int maxlux) {
		this.maxlux = maxlux;
	}
    
    
}
