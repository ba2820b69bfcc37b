/*
 * Holds one backlight state record: a mode number and up to four state strings, plus an id and two
 * spares. getName turns the mode number into a localised label through the application's base
 * context. getZiProgress and getProgress read the first two state strings as hexadecimal numbers.
 * The three-argument constructor fills only the fields that these derived values use.
 */
package com.belvira.tuisong.entity;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;

public class BeiguangZhuangtaiEntity {
	private int beiguang_zhuangtaiid;//主键ID
	private int pattern_mode_num;
	private String pattern_mode_state1;
	private String pattern_mode_state2;
	private String pattern_mode_state3;
	private String pattern_mode_state4;
	private String Spare1;
	private String Spare2;
	public int getBeiguang_zhuangtaiid() {
		return beiguang_zhuangtaiid;
	}
	public void setBeiguang_zhuangtaiid(int beiguang_zhuangtaiid) {
		this.beiguang_zhuangtaiid = beiguang_zhuangtaiid;
	}
	public int getPattern_mode_num() {
		return pattern_mode_num;
	}
	public void setPattern_mode_num(int pattern_mode_num) {
		this.pattern_mode_num = pattern_mode_num;
	}
	public String getPattern_mode_state1() {
		return pattern_mode_state1;
	}
	public void setPattern_mode_state1(String pattern_mode_state1) {
		this.pattern_mode_state1 = pattern_mode_state1;
	}
	public String getPattern_mode_state2() {
		return pattern_mode_state2;
	}
	public void setPattern_mode_state2(String pattern_mode_state2) {
		this.pattern_mode_state2 = pattern_mode_state2;
	}
	public String getPattern_mode_state3() {
		return pattern_mode_state3;
	}
	public void setPattern_mode_state3(String pattern_mode_state3) {
		this.pattern_mode_state3 = pattern_mode_state3;
	}
	public String getPattern_mode_state4() {
		return pattern_mode_state4;
	}
	public void setPattern_mode_state4(String pattern_mode_state4) {
		this.pattern_mode_state4 = pattern_mode_state4;
	}
	public String getSpare1() {
		return Spare1;
	}
	public void setSpare1(String spare1) {
		this.Spare1 = spare1;
	}
	public String getSpare2() {
		return Spare2;
	}
	public void setSpare2(String spare2) {
		this.Spare2 = spare2;
	}
	/**
	 * Starts from the default label and replaces it only for modes 1, 2 and 3, so 0 and any other
	 * value, negative or above 3, get the default. It depends on YtlAppliction.getInstance()
	 * returning an instance with a base context.
	 */
	public String getName(){
		Context context = YtlAppliction.getInstance().getBaseContext();
		String name = context.getString(R.string.UIBeiguangxiaoguoguandeng);
		switch (pattern_mode_num) {
		case 1:
			name = context.getString(R.string.UIBeiguangxiaoguokaideng);
			break;
		case 2:
			name = context.getString(R.string.UIBeiguangxiaoguoshuimian);
			break;
		case 3:
			name = context.getString(R.string.UIBeiguangxiaoguozidingyi);
			break;
		}
		return name;
	}
	/**
	 * Parses pattern_mode_state1 as base 16, so "1F" gives 31 and "ff" gives 255. A value that
	 * StringTool.getIsNull reports as empty gives 0, and text that is not hex throws
	 * NumberFormatException.
	 */
	public int getZiProgress(){
		return StringTool.getIsNull(pattern_mode_state1) ? 0 : Integer.parseInt(pattern_mode_state1, 16);
	}
	/**
	 * Same rule as getZiProgress, but applied to pattern_mode_state2: "64" yields 100.
	 */
	public int getProgress() {
		return StringTool.getIsNull(pattern_mode_state2) ? 0 : Integer.parseInt(pattern_mode_state2, 16);
	}
	public BeiguangZhuangtaiEntity(){}
	/**
	 * Leaves the id, states 3 and 4 and both spares at their defaults of 0 or null.
	 */
	public BeiguangZhuangtaiEntity(int pattern_mode_num, String pattern_mode_state1, String pattern_mode_state2) {
		this.pattern_mode_num = pattern_mode_num;
		this.pattern_mode_state1 = pattern_mode_state1;
		this.pattern_mode_state2 = pattern_mode_state2;
	}
	@Override
	public String toString() {
		return "BeiguangZhuangtaiEntity{" +
				"beiguang_zhuangtaiid=" + beiguang_zhuangtaiid +
				", pattern_mode_num=" + pattern_mode_num +
				", pattern_mode_state1='" + pattern_mode_state1 + '\'' +
				", pattern_mode_state2='" + pattern_mode_state2 + '\'' +
				", pattern_mode_state3='" + pattern_mode_state3 + '\'' +
				", pattern_mode_state4='" + pattern_mode_state4 + '\'' +
				", Spare1='" + Spare1 + '\'' +
				", Spare2='" + Spare2 + '\'' +
				'}';
	}
}
