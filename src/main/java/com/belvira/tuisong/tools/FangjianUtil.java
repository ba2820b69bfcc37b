/*
 * Returns the room recorded on the default project: its room id is parsed as an integer and looked
 * up. Null comes back when the project has no room id, or when the lookup yields null or a room
 * with id 0. A non-numeric room id throws NumberFormatException.
 */
package com.belvira.tuisong.tools;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;

public class FangjianUtil {
    public static fangjian GETF(){
        YtlAppliction.getInstance().getBaseContext();
        XiangmuManager xiangmuManager = new XiangmuManager();
        FangjianManager fangjianmanager = new FangjianManager();
        xiangmu xm = xiangmuManager.select_ByDefault();//获取当前选中项目
        fangjian f = null;
        if (!commonTool.getIsNull(xm.getFangjianid())) {
            f = fangjianmanager.select_entity(Integer.parseInt(xm.getFangjianid()));
        }else {
            DebugLog.E_Z("QieHuan_Util GET_F() null");
        }
        if (f==null||f.getId()==0){
            return null;
        }
        return f;
    }
}
