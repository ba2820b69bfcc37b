/*
 * Routes debug messages to android.util.Log under category tags. Each method is gated by the
 * master switch totalFlag plus a category flag. Because totalFlag is false, no method writes
 * anything at present, though callers still evaluate and build their message strings before the
 * call.
 */
package com.belvira.icontrol.utilities;

import android.util.Log;

public class DebugLog {
	
	static final String TAG_UI = "UI"; // 用“UI”来标识界面类的调试信息
	static final String TAG_BUSINESS = "Business"; // 用“Business”来标识业务逻辑类的调试信息
	static final String TAG_BEHAVIOR = "Behavior"; // 用“Behavior”来标识行为类的调试信息
	static final String TAG_DATAACCESS = "DataAccess"; // 用“DataAccess”来标识数据存取类的调试信息
	static final String TAG_COMMUNICATION = "Communication"; // 用“Communication”来标识通信类的调试信息
	static final String TAG_SERVICE = "Service"; // 用“Service”来标识服务类的调试信息
	
	static final String TAG_JINPENG="zjp"; // 用“zjp”来标识zjp的调试信息
	
	static final String TAG_UPID="upid"; // 用“upid”来标识upid的调试信息
	
	/**
	 * Every method tests totalFlag first, so this one value silences all output regardless of the
	 * category flags below.
	 */
	static final Boolean totalFlag = false; // 调试信息总开关是否打开
	static final Boolean uiFlag =  true; // 是否显示UI类调试信息开关
	static final Boolean businessFlag = true; // 是否显示业务逻辑类调试信息开关
	static final Boolean behaviorFlag = true; // 是否显示行为类调试信息开关
	static final Boolean dataAccessFlag = true; // 是否显示数据存取类调试信息开关
	static final Boolean communicationFlag = true; // 是否显示通信类调试信息开关
	static final Boolean zjpFlag = true; // 是否显示zjp类调试信息开关
	static final Boolean upidFlag = true; // 是否显示upid类调试信息开关
	
    public static void ui(String info) {
    	if(totalFlag && uiFlag) Log.d(TAG_UI, info); 
    }    

    public static void bl(String info) {
    	if(totalFlag && businessFlag) Log.d(TAG_BUSINESS, info);
    }   

    public static void bh(String info) {
    	if(totalFlag && behaviorFlag) Log.d(TAG_BEHAVIOR, info);
    }  

    public static void da(String info) {
    	if(totalFlag && dataAccessFlag) Log.d(TAG_DATAACCESS, info);
    }   
  
    public static void commu(String info) {
    	if(totalFlag && communicationFlag) Log.d(TAG_COMMUNICATION, info);
    }  
    
    public static void E_Z(String info){
    	// E_Z and E_W share the zjp tag and zjpFlag; the only difference is that E_Z logs at error
    	// level and E_W at warning level.
    	if(totalFlag && zjpFlag) Log.e(TAG_JINPENG, info);
    }  
    
    public static void E_W(String info){
    	if(totalFlag && zjpFlag) Log.w(TAG_JINPENG, info);
    }  
    
    public static void E_DPID(String info){
    	if(totalFlag && upidFlag) Log.e(TAG_UPID, info);
    }  
    
    public static void E_Ser(String info){
    	// Unlike the other methods, E_Ser checks no category flag, so totalFlag alone decides
    	// whether it logs.
    	if(totalFlag) {
    		Log.e(TAG_SERVICE, info);
    	}
    }  
}
