/*
 * Serializable record of a virtual sensor with its id, name, state, type, data text and spare
 * fields. getGongxianShebeiEntity is the only method with logic: it splits spare2 on "-", looks up
 * a record by the first part through FangjianManager, and returns the pieces for display.
 */
package com.belvira.tuisong.entity;

import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.uiduotongdao.entity.ShoujiEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体类说明: 虚拟传感器
 */
public class XuniChuanganqiEntity implements Serializable{

    //设备id
    private int xunichuanganqiId;

    //名称
    private String name;

    //状态
    private String state;

    //0:单段 1:1-2段 ，2:2-3段  3:空调（℃）  4:湿度（%）
    private int type;

    /**
     * 当type=0.1.2.想 fictitious_data 包含:短数据 长数据 可调数据
     * 当type=3.4.想 fictitious_data 包含:可调数据
     */
    private String fictitious_data;

    //区域状态id
    private String quyuzhuangtaiId;
    //备用字段
    private String spare1;
    //备用字段
    private String spare2;
    /**
     * This field is not marked transient, so serializing this object also serializes the
     * referenced ShoujiEntity, whose type must then be serializable too; toString leaves it out.
     */
    public ShoujiEntity shoujiEntity;

    public String getQuyuzhuangtaiId() {
        return quyuzhuangtaiId;
    }

    public void setQuyuzhuangtaiId(String quyuzhuangtaiId) {
        this.quyuzhuangtaiId = quyuzhuangtaiId;
    }

    public int getXunichuanganqiId() {
        return xunichuanganqiId;
    }

    public void setXunichuanganqiId(int xunichuanganqiId) {
        this.xunichuanganqiId = xunichuanganqiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFictitious_data() {
        return fictitious_data;
    }

    public void setFictitious_data(String fictitious_data) {
        this.fictitious_data = fictitious_data;
    }

    public String getSpare1() {
        return spare1;
    }

    public void setSpare1(String spare1) {
        this.spare1 = spare1;
    }

    public String getSpare2() {
        return spare2;
    }

    public void setSpare2(String spare2) {
        this.spare2 = spare2;
    }

    /**
     * shareid和HouseID用-进行拼接，为了实现回显，现把HouseID传过来，在数据库里
     * 查找，找到name，shareid为图标。
     */
    public List<String> getGongxianShebeiEntity() {
        // Returns zero, two or three entries: the first and second parts of spare2, then the name
        // of the record found by the first part.
        List<String> editText=new ArrayList<>();
        if (spare2!=null&&!"".equals(spare2)){
            YtlAppliction.getInstance().getApplicationContext();
            // Without "-" the list stays empty; "12-5" gives "12" and "5" before the lookup, and
            // "12-5-7" ignores the third part.
            if (spare2.contains("-")) {
                String[] strHouseId = spare2.split("-");
                // String.split drops trailing empty strings, so "12-" gives a single part and an
                // empty list.
                if (strHouseId.length >= 2) {
                    editText.add(strHouseId[0]);
                    editText.add(strHouseId[1]);
                    // A new manager and a new query are made on every call; nothing is cached.
                    FangjianManager fangjianManager=new FangjianManager();
                    fangjian fangjians = fangjianManager.select_By_Houseid(strHouseId[0]);
                    // When no record matches, the list ends with just the two parts.
                    if (fangjians!=null){
                        editText.add(fangjians.getName());
                    }
                }
            }
        }


        return editText;
    }
    @Override
    public String toString() {
        return "XuniChuanganqiEntity{" +
                "xunichuanganqiId=" + xunichuanganqiId +
                ", name='" + name + '\'' +
                ", state='" + state + '\'' +
                ", type=" + type +
                ", fictitious_data='" + fictitious_data + '\'' +
                ", quyuzhuangtaiId='" + quyuzhuangtaiId + '\'' +
                ", spare1='" + spare1 + '\'' +
                ", spare2='" + spare2 + '\'' +
                '}';
    }
}
