/*
 * Holds one province with its city list. The list starts empty and is filled through getCityList
 * until setCityList replaces it.
 */
package com.belvira.tools.cityxml;

import java.util.ArrayList;
import java.util.List;

/**
 * 省：名称、id 和下面的市
 */
public class ProvinceModel {
	private String name;
	private String id;
	private List<CityModel> cityList = new ArrayList<CityModel>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
}
