/*
 * Holds one circuit entry with its name, address, kind, flags and display fields, most of them
 * public and set by callers. setScNentity is the only method with logic: when given a scene
 * record, it compares that record's config version with the host version from ConfigManager and
 * records the outcome in config_type.
 */
package com.belvira.tuisong.entity;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;

/**
 * 实体类说明: 回路
 */
public class huilu {
    private String name;
    private String dizhi;
    private String leixing;
    private boolean ispitch_on;
    private int id;
    private boolean isnew;
    public int errorid;
    public String params;
    //参数的显示名称
    public String paramNames;
    //界面标识: 1 在选择面板中作为场景显示, 推送列表中为隐藏
    public int UItype;
    //==自增加的字段==
    /**
     * 0普通
     * 1单路调光
     * 2双路调光
     * 3RGB调光
     * 4三路调色
     * 5四路调色灯
     * 6两路双向窗帘
     * 7三路开关
     * 8四路开关
     * 9新风
     */
    public int type=0;
    public boolean isError;
    public String biaoti;
    public boolean booshowPeizhi = false;
    //=====
    public String ver;
    private boolean isshowscn = false;
    //0 没有配置   1配置一致  2配置不一致
    private int config_type = 0;

    private SCNentity scNentity;

    //====信道类型特殊处理=====
    public int xindaoType;
    //智控标识
    public int zhikongFlag;
    //动画标识
    public int animFlag;
    //单面板的全局场景标识
    public int SCNFlag;
    public int BiaozhiID;
    public boolean isnew() {
        return isnew;
    }

    public void setIsnew(boolean isnew) {
        this.isnew = isnew;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean ispitch_on() {
        return ispitch_on;
    }

    public void setIspitch_on(boolean ispitch_on) {
        this.ispitch_on = ispitch_on;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDizhi() {
        return dizhi;
    }

    public void setDizhi(String dizhi) {
        this.dizhi = dizhi;
    }

    public String getLeixing() {
        return leixing;
    }

    public void setLeixing(String leixing) {
        this.leixing = leixing;
    }

    public boolean isIsshowscn() {
        return isshowscn;
    }

    public void setIsshowscn(boolean isshowscn) {
        this.isshowscn = isshowscn;
    }

    public int getConfig_type() {
        return config_type;
    }

    public void setConfig_type(int config_type) {
        this.config_type = config_type;
    }

    public SCNentity getScNentity() {
        return scNentity;
    }

    public void setScNentity(SCNentity scNentity) {
        this.scNentity = scNentity;
        // A null scene clears scNentity but leaves config_type at its previous value rather than
        // resetting it to 0.
        if (null != scNentity) {
            // GetVersion must return non-null text, because its length is read next.
            String hostVerret = ConfigManager.GetVersion();
            // Only the last eight characters are compared: "0102030405060708" becomes "05060708".
            if (hostVerret.length() > 8) {
                hostVerret = hostVerret.substring(hostVerret.length() - 8);
            }
            //如果跟当前主机的版本一致的话
            if (hostVerret.equalsIgnoreCase(scNentity.getCon_ver())) {
                DebugLog.E_Z("==版本一致==");
                // Case is ignored, so "0a0b0c0d" on the host matches "0A0B0C0D" on the scene.
                config_type = 1;
            } else {
                // Any difference, including a null version on the scene, gives 2.
                config_type = 2;
            }
        }

    }

    @Override
    public String toString() {
        // Some fields, such as UItype, paramNames, xindaoType and BiaozhiID, are not printed.
        return "huilu{" +
                "name='" + name + '\'' +
                ", dizhi='" + dizhi + '\'' +
                ", leixing='" + leixing + '\'' +
                ", ispitch_on=" + ispitch_on +
                ", id=" + id +
                ", isnew=" + isnew +
                ", errorid=" + errorid +
                ", params='" + params + '\'' +
                ", type=" + type +
                ", biaoti='" + biaoti + '\'' +
                ", booshowPeizhi=" + booshowPeizhi +
                ", ver='" + ver + '\'' +
                ", isshowscn=" + isshowscn +
                ", config_type=" + config_type +
                ", scNentity=" + scNentity +
                ", zhikongFlag=" + zhikongFlag +
                ", animFlag=" + animFlag +
                ", SCNFlag=" + SCNFlag +
                '}';
    }
}
