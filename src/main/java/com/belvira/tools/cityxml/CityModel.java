/*
 * Holds one city with its district list. The list starts empty, so a parser can append to
 * getDistrictList directly until setDistrictList replaces it.
 */
package com.belvira.tools.cityxml;

import java.util.ArrayList;
import java.util.List;

/**
 * 市：名称、id 和下面的县（区）
 */
public class CityModel {
	private String name;
	private String id;
	private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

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

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}
}
