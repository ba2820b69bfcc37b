/*
 * Holds a controller clock time as six integers for JSON exchange; it can be filled from an
 * android.text.format.Time or field by field through the setters.
 */
package com.belvira.icontrol.jsonentities;

import android.text.format.Time;

/**
 * 控制器时间。month 从1开始（1为一月），Time 的 month 从0开始。
 */
public class JsonArgsTime {
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	public JsonArgsTime() {
	}

	/**
	 * Copies each field once and shifts only month, so a Time with month 0 (January) gives month
	 * 1; monthDay maps to day.
	 */
	public JsonArgsTime(Time time) {
		this.year = time.year;
		this.month = time.month + 1;
		this.day = time.monthDay;
		this.hour = time.hour;
		this.minute = time.minute;
		this.second = time.second;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}
}
