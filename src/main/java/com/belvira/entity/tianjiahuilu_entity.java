/*
 * Serializable row for one circuit in an add-circuit list, holding ids, flags, a passage and
 * address, and two condition slots: state with yanshi, and state3 with yanshi2. getfujiaStr turns
 * the second slot into a readable line that reads "after state, delay N, go to state3", in English
 * or Chinese depending on the app language setting. The state texts come from StateUtil using the
 * current type, and toString dumps every field for logging.
 */
package com.belvira.entity;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.tools.StateUtil;

import java.io.Serializable;

public class tianjiahuilu_entity implements Serializable {
	public String	name				= "";
	public int		id;
	public boolean	isxuanzhong			= false;
	public int		type				= 0;
	public boolean	isjinyong;
	public int		zuflag;
	public int		flag;
	public boolean	isShangdiankai		= true;								// 是否上电开
	public int		jinyongflag;
	public String	passage;
	public String	addr;

	public boolean	isshowfujia			= false;								// 是否显示附加消息

	public String	yanshi,state;	// 条件一延时 状态
	public String	yanshi2,state3;	// 条件二

	public tianjiahuilu_entity(String name, boolean isxuanzhong) {
		this.name = name;
		this.isxuanzhong = isxuanzhong;
	}

	public tianjiahuilu_entity() {
	}

	/**
	 * 获取附加条件的字符串
	 */
	public String getfujiaStr() {
		// Uses the application singleton's context, so the result follows the app-wide language
		// setting rather than any caller context.
		Context context = YtlAppliction.getInstance().getBaseContext();
		boolean  isZhong=YuyanUtil.GetIsZhong(context);
		String s=context.getString(R.string.UIZhuangtaiZhifan);
		// Returns the generic resource text when state is empty or one of the three listed codes,
		// compared case-insensitively; state3 is checked only after this.
		if(StringTool.getIsNull(state)||"F0".equalsIgnoreCase(state)||"F2".equalsIgnoreCase(state)||"F7".equalsIgnoreCase(state)){
			return s;
		}
		if(StringTool.getIsNull(state3)){
			return s;
		}

		StringBuffer sb = new StringBuffer();

		// Side effect: a type of 0 is permanently replaced with 0x1001 on this object before the
		// state lookups use it.
		if(type==0){
			type=0x1001;
		}
		int delay=0;
		// yanshi2 is parsed as hexadecimal seconds, so "5A" gives 90; a non-hex string makes
		// Integer.parseInt throw NumberFormatException.
		if(!StringTool.getIsNull(yanshi2)){
			delay = Integer.parseInt(yanshi2, 16);
	       }
		DebugLog.E_Z(state+"=附加信息=="+state3);
		if(!isZhong){
        	sb.append("After ");
        	sb.append(StateUtil.getState(YtlAppliction.getInstance(),state,type,1));
        	sb.append(",");
        	sb.append("delay ");
        	String min="";
            String miao="";
            // Splits into minutes and seconds only from 60 up: 90 gives "1Min30S", 45 gives "45S",
            // and 60 gives "1Min0S".
            if(delay>=60){
        	min=delay/60+"Min";
        	miao=delay%60+"S";
            }else{
            	miao=delay+"S";
               }
        	sb.append(min+miao);
        	sb.append(" to ");
        	sb.append(StateUtil.getState(YtlAppliction.getInstance(),state3,type,1));
        }else{
        	// The Chinese form puts the first state before "后" and appends the second state
        	// directly, with no separator words; 90 seconds reads "1分30秒".
        	sb.append(StateUtil.getState(YtlAppliction.getInstance(),state,type,1));
        	sb.append("后");
        	sb.append("延时");
        	String min="";
            String miao="";
            if(delay>=60){
        	min=delay/60+"分";
        	miao=delay%60+"秒";
            }else{
            	miao=delay+"秒";
               }
        	sb.append(min+miao);
        	sb.append(StateUtil.getState(YtlAppliction.getInstance(),state3,type,1));
            }
		return sb.toString();
	}

	@Override
	public String toString() {
		return "tianjiahuilu_entity{" + "name='" + name + '\'' + ", id=" + id + ", isxuanzhong=" + isxuanzhong
				+ ", type=" + type + ", isjinyong=" + isjinyong + ", zuflag=" + zuflag + ", flag=" + flag + ", isShangdiankai=" + isShangdiankai
				+ ", jinyongflag=" + jinyongflag + ", passage='" + passage + '\'' + ", addr='" + addr + '\'' + ", isshowfujia=" + isshowfujia
				+ ", yanshi='" + yanshi + '\'' + ", state='" + state + '\'' + ", yanshi2='" + yanshi2 + '\'' + ", state3='" + state3 + '\'' + '}';
	}
}
