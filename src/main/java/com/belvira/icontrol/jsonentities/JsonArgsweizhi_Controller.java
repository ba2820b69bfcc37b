/*
 * Holds a controller's location and time zone as six text fields with getters and setters, for
 * reading or sending as JSON.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 控制器位置
 */
public class JsonArgsweizhi_Controller {
	private String country;
	private String province;
	private String city;
	/**
	 * Longitude, latitude and time zone are kept as text, not numbers, so whatever text is set is
	 * passed on as is with no range check.
	 */
	private String longitude;
	private String latitude;
	private String timezone;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
}
