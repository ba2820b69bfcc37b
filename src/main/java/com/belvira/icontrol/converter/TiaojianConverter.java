/*
 * Stores a list of TiaojianEntity records and their item entities through the two Tiaojian
 * managers, after setting ConfigManager's ZhihuiModuan flag. The flag comes from the app version.
 * For other versions it depends on whether any entry survives the removal of entries whose
 * paramData appears in TiaojianUtil.addData, and that removal changes the caller's own list.
 */
package com.belvira.icontrol.converter;

import android.content.Context;
import android.util.Log;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.TiaojianItemEntity;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;

import java.util.List;

/**
 * 场景转换器
 */
public class TiaojianConverter {
    private Context context = null;
    private TiaojianManager tiaojianManager = null;
    private TiaojianItemManager tiaojianItemManager = null;

    public TiaojianConverter(Context context) {
        this.context = context;
        this.tiaojianManager = new TiaojianManager();
        this.tiaojianItemManager = new TiaojianItemManager();
    }

    /**
     * 从Xml转换到数据库
     *
     * @param TiaojianDefs TiaojianDef实体列表
     */

    public boolean XmlToDatabase(List<TiaojianEntity> TiaojianDefs) {

        try {
            // Version "6" forces the flag on and "0" forces it off; in both cases the list is not
            // filtered, so every entry is inserted below.
            if ("6".equalsIgnoreCase(ConfigManager.GetAPPVersion())) {
                ConfigManager.SetZhihuiModuan(true);
            } else if ("0".equalsIgnoreCase(ConfigManager.GetAPPVersion())) {
                ConfigManager.SetZhihuiModuan(false);
            } else {
                if (TiaojianDefs != null && TiaojianDefs.size() > 0) {
                    for (int i = 0; i < TiaojianDefs.size(); i++) {
                        TiaojianEntity tj = TiaojianDefs.get(i);
                        int isContainZhihui = 0;
                        // paramData is compared case-insensitively with each addData entry, and
                        // one match is enough to mark the entry for removal.
                        for (int j = 0; j < TiaojianUtil.addData.length; j++) {
                            if (TiaojianUtil.addData[j].equalsIgnoreCase(tj.getParamData())) {
                                isContainZhihui = 1;
                                break;
                            }
                        }
                        if (isContainZhihui == 1) {
                            TiaojianDefs.remove(tj);//只留系统场景
                            i--;//删除集合元素后必须要i--否则会出错
                        }
                    }
                    // For example, if two of three entries match, one is left and the flag is set.
                    // If all three match, the list ends empty, the flag is cleared and nothing is
                    // inserted.
                    if (TiaojianDefs.size() > 0) {//如果含有系统场景
                        ConfigManager.SetZhihuiModuan(true);
                    } else {//如果全部是智慧模块的场景
                        ConfigManager.SetZhihuiModuan(false);
                    }
                } else {//如果传递过来的是null或空列表
                    ConfigManager.SetZhihuiModuan(false);
                }
            }
            // Inserts happen after the flag is set. The method returns false when an insert
            // throws; the exception is logged.
            for (int iLop = 0; iLop < TiaojianDefs.size(); iLop++) {
                TiaojianEntity tiaojian = TiaojianDefs.get(iLop);
                // Orders is rewritten from the position in the final list, starting at 1, so any
                // incoming order is discarded and the surviving entries are numbered without gaps.
                tiaojian.setOrders(iLop+1);
                tiaojianManager.add_entity(tiaojian);
                List<TiaojianItemEntity> tiaojianItemEntities = tiaojian.getTiaojianItemEntities();
                // Items are inserted as they are, right after their parent entity; a failure
                // partway leaves the rows already inserted in place and returns false.
                if (tiaojianItemEntities != null) {
                    for (int iLop1 = 0; iLop1 < tiaojianItemEntities.size(); iLop1++) {
                        TiaojianItemEntity tiaojianItem = tiaojianItemEntities.get(iLop1);
                        tiaojianItemManager.add_entity(tiaojianItem);
                    }
                }
            }

        } catch (Exception ex) {
            Log.v("DB", "写入tiaojian出错 > " + ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 从数据库转换到Xml
     */

    public void DatabaseToXml() {

    }
}
