/*
 * Holds a device record with address, position, spare and config text, plus several public flags
 * set by callers. getIconID picks a drawable lazily: while iconID is 0, it compares PositionName
 * with four localized string resources and stores the matching icon, or a help icon when none
 * match. Later calls return the stored value.
 */
package com.belvira.tuisong.entity;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.utilities.YtlAppliction;

public class hongwai {
    private int id;
    private String address;
    private String PositionID;
    private String PositionName;
    private String siQidong;
    private String Spare1;
    private String Spare2;
    public String shangdianStr;
    //延时
    public String yanshi;
    public String yanshi2;
    public int tuisongFlag;
    public int chongChuanFlag;
    public int cunhuFlag;
    //state是延时 state3是上电
    public String state;
    public String state3;
    private int iconID;
    public boolean isxuanze = false;
    public int xuanze = 0;
    public boolean checkBox = false;
    public String newName;
    public int tubiaoID;
    private String ConfigData;

    public String getConfigData() {
        return ConfigData;
    }

    public void setConfigData(String configData) {
        ConfigData = configData;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPositionID() {
        return PositionID;
    }

    public void setPositionID(String positionID) {
        PositionID = positionID;
    }

    public String getPositionName() {
        return PositionName;
    }

    public void setPositionName(String positionName) {
        PositionName = positionName;
    }

    public String getSiQidong() {
        return siQidong;
    }

    public void setSiQidong(String siQidong) {
        this.siQidong = siQidong;
    }

    public String getSpare1() {
        return Spare1;
    }

    public void setSpare1(String spare1) {
        Spare1 = spare1;
    }

    public String getSpare2() {
        return Spare2;
    }

    public void setSpare2(String spare2) {
        Spare2 = spare2;
    }

    /**
     * A non-zero id set here overrides the name match; setting 0 makes the next getIconID choose
     * again from PositionName.
     */
    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public int getIconID() {
        // Needs the application instance even when an icon is already stored, because the context
        // is fetched before the check.
        Context context=YtlAppliction.getInstance().getBaseContext();
        // The chosen icon is kept, so changing PositionName later has no effect until iconID is
        // set back to 0.
        if (iconID==0){
            // Matching ignores case and uses the strings of the current language; a null
            // PositionName matches nothing and ends at the help icon.
            if (context.getString(R.string.StrKongtiao).equalsIgnoreCase(PositionName)){
                iconID=R.drawable.ic_hongwai_kongtiao;
            }else if (context.getString(R.string.StrDianshi).equalsIgnoreCase(PositionName)){
                iconID=R.drawable.ic_hongwai_dianshi;
            }else if (context.getString(R.string.StrJiDingHe).equalsIgnoreCase(PositionName)){
                iconID=R.drawable.ic_hongwai_jidinghe;
            }else if (context.getString(R.string.StrTouyingyi).equalsIgnoreCase(PositionName)){
                iconID=R.drawable.ic_hongwai_touyingyi;
            }else {
                // Any name outside the four known ones gets this fallback, which is non-zero and
                // so is kept on later calls.
                iconID=R.drawable.ic_help_black_24dp;
            }
        }
        return iconID;
    }

    @Override
    public String toString() {
        // Only some fields are printed; the icon, state, delay and flag fields are left out.
        return "hongwai{" +
                "id=" + id +
                ", address='" + address + '\'' +
                ", PositionID='" + PositionID + '\'' +
                ", PositionName='" + PositionName + '\'' +
                ", siQidong='" + siQidong + '\'' +
                ", Spare1='" + Spare1 + '\'' +
                ", Spare2='" + Spare2 + '\'' +
                ", isxuanze=" + isxuanze +
                ", xuanze=" + xuanze +
                '}';
    }
}
