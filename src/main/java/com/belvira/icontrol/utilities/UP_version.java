/*
 * Marks local configuration as changed: UP_version_save stores a newly generated version and sets
 * the push-info flag to "1", then by default flags the current room through setfalg. GET_F finds
 * the current room from the default xiangmu record's room id and returns null when no room
 * resolves. setfalg rewrites that room's flag, and UP_Gateway activates the default controller
 * when its address is valid.
 */
package com.belvira.icontrol.utilities;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;

public class UP_version {

	/**
	 * 更新版本
	 */
	public static void UP_version_save(Context context){
		UP_version_save(context,true);
	};
	/**
	 * 更新版本，可选更新当前房间标志
	 */
	public static void UP_version_save(Context context ,boolean b){
	
		
		// 更新版本表
		ConfigManager.UpdateVersion(General.GenerateVersion());
		// 修改推送信息更新标志
		ConfigManager.UpdateTuisongFlag("1");
		if(b){
		// 更新当前房间标志
		setfalg(context ,false);
		}
	
	}
	public static void UP_version_save(){
		// Falls back to the application instance's base context when no context is given.
		UP_version_save(YtlAppliction.getInstance().getBaseContext());
	}
	
	
	/**
	 * 默认网关地址有效时将其状态置为1
	 */
	public static void UP_Gateway(Context context){
		ControllerManager controllerManager = new ControllerManager();
		Controller c = controllerManager.GetDefaultController();
		// Skips controllers already at status "1" (case-insensitive) and sets "1" only for a
		// non-null address of exactly eight characters, so length 8 passes and length 7 is left as
		// is.
		if(!"1".equalsIgnoreCase(c.getStatus())){
		if(c.getAddress()!=null){
			if(c.getAddress().length()==8){
				c.setStatus("1");
				controllerManager.UpdateController(c);
			}
		
		}
		}
	
	}
	 
	/**
	 * 根据选择修改当前房间的标志
	 * 
	 * @param mContext
	 */
	public static void setfalg(Context mContext,boolean b) {
		FangjianManager fm = new FangjianManager();
		fangjian f = GET_F(mContext);
		if (f != null) {
			// With b false the flag becomes 1 unless it is already 2; with b true it is reset to
			// 0.
			if (!b) {
				if (f.getFlag() != 2)
					f.setFlag(1);
			}
			else {
				f.setFlag(0);
			}
			fm.UpdateFangjian(f);
		} else {
			DebugLog.E_Z("QieHuan_Util setfalg() null");
		}
	}

	/**
	 * 获取当前房间
	 * 
	 * @param context
	 * @return
	 */
	public static fangjian GET_F(Context context) {
		XiangmuManager xm = new XiangmuManager();
		FangjianManager fm = new FangjianManager();
		fangjian f = null;
		xiangmu xmm = xm.select_ByDefault();
		// The room id is stored as a string and parsed to an int before the lookup.
		if (!commonTool.getIsNull(xmm.getFangjianid())) {
			int fid = Integer.parseInt(xmm.getFangjianid());
			f = fm.select_entity(fid);

		} else {
			DebugLog.E_Z("QieHuan_Util GET_F() null");
		}
		// A room whose id is 0 is treated as not found.
		if (f != null && f.getId() != 0) {
			return f;
		} else {

			return null;
		}

	}
}
