/*
 * Holds one block of relation data: the object it is bound to, a type code, a description string
 * and a list of condition ids. The type code is set by whichever of setSensor, setConModel,
 * setScene, setArea or setDeviceGroup ran last, or by the two-argument constructor. getTitleStr,
 * getImageID and getTextColor read that code and map it to a label, drawable and colour, taking
 * resources from the YtlAppliction instance. The description builds up across setParamstr and
 * setJianjieguanxi, and setShuoming replaces whatever they have added, so the order of these calls
 * changes the final text.
 */
package com.belvira.tuisong.entity;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.YtlAppliction;

import java.util.ArrayList;
import java.util.List;

/**
 * 互斥关系积木数据
 */
public class HuiluGuanxiEntity {
    private DeviceGroup deviceGroup;

    private String name;

    private String yuanname;
    /**
     * 0 plain sensor, 1 sensor type 289, 2 timer, 3 work mode, 10 scene, 11 area, 12 device group.
     * Any other value falls through to the defaults in the display getters.
     */
    private int type;
    private int biaotiFlag;
    /**
     * Becomes 1 whenever setJianjieguanxi runs. Otherwise it keeps its last set value, which
     * starts at 0.
     */
    private int UIflag;

    private Area area;

    private Sensor sensor;

    private Scene scene;

    private ConModelEntity conModel;

    private HuiluGuanxiItemEntity [] jianjieguanxi;

    private String shuoming;

    private String paramstr;

    /**
     * Null until the first addTiaojianId call or setTiaojianlist.
     */
    private List<Integer> tiaojianlist;

    public List<Integer> getTiaojianlist() {
        return tiaojianlist;
    }

    /**
     * Creates the list lazily. Duplicates are not rejected here, so callers check isaddtiaojian
     * first.
     */
    public void addTiaojianId(int id){
        if(tiaojianlist==null){
            tiaojianlist=new ArrayList<>();
        }
        tiaojianlist.add(id);
    }
    /**
     * Returns true when no list exists or the id is absent. With a list of [3, 5], id 5 gives
     * false and id 7 gives true.
     */
    public boolean isaddtiaojian(int id){
        if(tiaojianlist==null){
            return true;
        }
        if(tiaojianlist.contains(id)){
            return false;
        }
        return true;
    }
    public void setTiaojianlist(List<Integer> tiaojianlist) {
        this.tiaojianlist = tiaojianlist;
    }

    public String getYuanname() {
        return yuanname;
    }

    public void setYuanname(String yuanname) {
        this.yuanname = yuanname;
    }

    public String getParamstr() {
        return paramstr;
    }

    /**
     * Each call appends a space and the value to shuoming, turning a null shuoming into "" first.
     * Two calls with "a" and "b" give " a b", and a null paramstr appends "null".
     */
    public void setParamstr(String paramstr) {
        this.paramstr = paramstr;
        if(shuoming==null){
            shuoming="";
        }
        shuoming=shuoming+" "+paramstr;
    }

    public HuiluGuanxiItemEntity[] getJianjieguanxi() {
        return jianjieguanxi;
    }

    /**
     * Marks UIflag as 1 even for an empty array. Only arrays with more than one item append " &"
     * plus the last item's name and a space; for items A and B with shuoming "x", this gives "x &B
     * ". A null array throws NullPointerException.
     */
    public void setJianjieguanxi(HuiluGuanxiItemEntity[] jianjieguanxi) {
        this.jianjieguanxi = jianjieguanxi;
        UIflag=1;
        if(jianjieguanxi.length>1){
            HuiluGuanxiItemEntity entity=jianjieguanxi[jianjieguanxi.length-1];
            String jiname=entity.getName();
            if(shuoming==null){
                shuoming="";
            }
            shuoming=shuoming+" &"+jiname+" ";
        }
    }

    public int getUIflag() {
        return UIflag;
    }

    public void setUIflag(int UIflag) {
        this.UIflag = UIflag;
    }

    public int getBiaotiFlag() {
        return biaotiFlag;
    }

    public void setBiaotiFlag(int biaotiFlag) {
        this.biaotiFlag = biaotiFlag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShuoming() {
        return shuoming;
    }

    public void setShuoming(String shuoming) {
        this.shuoming = shuoming;
    }

    public Sensor getSensor() {
        return sensor;
    }

    /**
     * The timer check runs first, so a timer type becomes 2 even if it matches the later test.
     * Type 289 gives 1, and anything else gives 0. A null sensor throws NullPointerException.
     */
    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
        if(SensorType.isDingshiQi(sensor.getType())){//定时器
            type=2;
        }else if(289 == sensor.getType()) {
            type = 1;
        }else{
            type=0;
        }
    }

    public ConModelEntity getConModel() {
        return conModel;
    }

    public void setConModel(ConModelEntity conModel) {
        this.conModel = conModel;
        type=3;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
        type=10;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
        type=11;
    }

    public DeviceGroup getDeviceGroup() {
        return deviceGroup;
    }

    public void setDeviceGroup(DeviceGroup deviceGroup) {
        this.deviceGroup = deviceGroup;
        type=12;
    }

    public HuiluGuanxiEntity(){

    }

    /**
     * Sets the type without binding any object, so the display getters still work for header rows
     * built this way.
     */
    public HuiluGuanxiEntity(int biaotiFlag,int type){
        this.biaotiFlag=biaotiFlag;
        this.type=type;
    }

    /**
     * 获取显示的信息
     * @return
     */
    public String getTitleStr(){
        // The initial value matches case 0, so any type outside the switch still shows the switch
        // label.
        YtlAppliction con= YtlAppliction.getInstance();
        Context ac=con.getApplicationContext();
        String titlestr = ac.getString(R.string.UIKaiguan);
        switch (type){
            case 0:
                titlestr=ac.getString(R.string.UIKaiguan);
                break;
            case 1:
                titlestr=ac.getString(R.string.xu_ni_contact);
                break;
            case 2:
                titlestr=ac.getString(R.string.UIDingshiqi);
                break;
            case 3:
                titlestr=ac.getString(R.string.UIGongzuoMoshi);
                break;
            case 10:
                titlestr=ac.getString(R.string.act_main_scene);
                break;
            case 11:
                titlestr=ac.getString(R.string.area);
                break;
            case 12:
                titlestr=ac.getString(R.string.UIShebeizu);
                break;
        }
        return titlestr;
    }

    /**
     * Cases 0 and 1 share one drawable, as do 10 and 12. Unlisted types keep the initial default.
     */
    public int getImageID(){
        int reID=R.drawable.wuyuanshuanglian;
        switch (type){
            case 0:
                reID=R.drawable.wuyuanshuanglian;
                break;
            case 1:
                reID=R.drawable.wuyuanshuanglian;
                break;
            case 2:
                reID=R.drawable.i_dingshi;
                break;
            case 3:
                reID=R.drawable.sijianguangfu;
                break;
            case 10:
                reID=R.drawable.ic_changjing_biaoshi;
                break;
            case 11:
                reID=R.drawable.ic_quyu;
                break;
            case 12:
                reID=R.drawable.ic_changjing_biaoshi;
                break;
        }
        return reID;
    }

    @SuppressLint("ResourceType")
    public int getTextColor(){
        YtlAppliction con= YtlAppliction.getInstance();
        Context ac=con.getApplicationContext();
        int MColor=ac.getResources().getColor(R.color.bi_282828);
        switch (type){
            case 0:
                MColor=ac.getResources().getColor(R.color.bi_282828);
                break;
            case 1:
                MColor=ac.getResources().getColor(R.color.bi_282828);
                break;
            case 2:
                MColor=ac.getResources().getColor(R.color.bi_282828);
                break;
            case 3:
                MColor=ac.getResources().getColor(R.color.bi_189C29);
                break;
            case 10:
                MColor=ac.getResources().getColor(R.color.bi_05A2E1);
                break;
            case 11:
                MColor=ac.getResources().getColor(R.color.bi_F16B18);
                break;
            case 12:
                MColor=ac.getResources().getColor(R.color.bi_8525E5);
                break;
        }
        return MColor;
    }
}
