/*
 * Holds one entry of a speaker zone, which points at another object through refid and reftype and
 * carries flags such as alllights and infraredtype. The public fields name, channeltype and
 * channeltypeStr are display data that YinxiangFenquEntity.putYinxiangFenquItemEntities fills in.
 * getMyalias derives a display alias from name when alias is empty, and getKey identifies an entry
 * by what it refers to.
 */
package com.belvira.icontrol.entities;

import com.belvira.tools.StringTool;

import java.io.Serializable;

public class YinxiangFenquItemEntity implements Serializable {
    private int FenquItemId;
    private int FenquId;
    private String alias;
    private int refid;

    /**
     * YinxiangFenquEntity resolves 0 as device, 1 as group, 2 as area, 3 as scene and 6 as sensor;
     * getMyalias also knows 5.
     */
    private int reftype;
    private int alllights;
    /**
     * Chooses the fallback name for infrared channels and is part of getKey.
     */
    private int infraredtype;
    private String flag;
    private String spare1;
    private String spare2;
    /**
     * Written directly by YinxiangFenquEntity, so it may end with a type suffix such as "(组)".
     */
    public String name;
    public String channeltypeStr;
    public int channeltype;
    private int UItype=0;//界面布局类型

    public int getAlllights() {
        return alllights;
    }

    public void setAlllights(int alllights) {
        this.alllights = alllights;
    }

    public int getFenquItemId() {
        return FenquItemId;
    }

    public void setFenquItemId(int fenquItemId) {
        FenquItemId = fenquItemId;
    }


    public int getFenquId() {
        return FenquId;
    }

    public void setFenquId(int fenquId) {
        FenquId = fenquId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getRefid() {
        return refid;
    }

    public void setRefid(int refid) {
        this.refid = refid;
    }

    public int getReftype() {
        return reftype;
    }

    public void setReftype(int reftype) {
        this.reftype = reftype;
    }

    public int getInfraredtype() {
        return infraredtype;
    }

    public void setInfraredtype(int infraredtype) {
        this.infraredtype = infraredtype;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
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
     * Copies every field from fenquItem except spare1 and spare2, which keep their current values;
     * fenquItem must not be null.
     */
    public void setData(YinxiangFenquItemEntity fenquItem) {
        setFenquId(fenquItem.getFenquId());
        setUItype(fenquItem.getUItype());
        setAlllights(fenquItem.getAlllights());
        setRefid(fenquItem.getRefid());
        setReftype(fenquItem.getReftype());
        setInfraredtype(fenquItem.getInfraredtype());
        setFenquItemId(fenquItem.getFenquItemId());
        setAlias(fenquItem.getAlias());
        setFlag(fenquItem.getFlag());

        name = fenquItem.name;
        channeltype= fenquItem.channeltype;
        channeltypeStr= fenquItem.channeltypeStr;
    }

    /**
     * Returns alias when StringTool.getIsNull accepts it. Otherwise it strips the suffix for
     * reftype from name, so reftype 2 with name "Hall(区域)" gives "Hall". If name lacks that suffix
     * the original empty alias is kept, and null becomes "".
     */
    public String getMyalias() {
        String myalias = alias;
        if (StringTool.getIsNull(myalias)) {
            String j = "";
            switch (reftype) {
                case 1://组
                    j = YinxiangFenquEntity.YINXIANGFENQUZU;
                    break;
                case 2://区域
                    j = YinxiangFenquEntity.YINXIANGFENQUAREA;
                    break;
                case 3://场景
                    j = YinxiangFenquEntity.YINXIANGFENQUSCENE;
                    break;
                case 5://设备组
                    j = YinxiangFenquEntity.YINXIANGFENQUSHEBEIZU;
                    break;
            }
            // For reftype 0, 6 or any unlisted value j stays empty, every string ends with "", and
            // replacing "" leaves name unchanged, so the alias becomes the full name.
            if (!StringTool.getIsNull(name)) {
                String endname = name;
                if (endname.endsWith(j)) {
                    // replace removes every occurrence of the suffix, not only the trailing one.
                    myalias = name.replace(j, "");
                }
            }
            if (myalias==null)
                myalias="";
        }
        return myalias;
    }

    public int getUItype() {
        return UItype;
    }

    public void setUItype(int UItype) {
        this.UItype = UItype;
    }

    /**
     * Joins refid, reftype and infraredtype with dashes, for example "12-0-3", so two entries
     * pointing at the same object with the same infrared type get equal keys.
     */
    public String getKey(){
        return refid
                +"-"+reftype
                + "-"+infraredtype
                ;
    }


    @Override
    public String toString() {
        return "YinxiangFenquItemEntity{" +
                "FenquItemId=" + FenquItemId +
                ", FenquId=" + FenquId +
                ", alias='" + alias + '\'' +
                ", refid=" + refid +
                ", reftype=" + reftype +
                ", alllights=" + alllights +
                ", infraredtype=" + infraredtype +
                ", flag='" + flag + '\'' +
                ", spare1='" + spare1 + '\'' +
                ", spare2='" + spare2 + '\'' +
                ", name='" + name + '\'' +
                ", channeltypeStr='" + channeltypeStr + '\'' +
                ", channeltype=" + channeltype +
                '}';
    }
}
