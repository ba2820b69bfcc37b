/*
 * Holds one trigger condition together with its list of condition items, and keeps two derived
 * forms of that list. setTiaojianItemEntities stores the list and joins each item's text from
 * TiaojianUtil.getTiaojian into paramName. getParamData encodes the items into a dash-separated
 * hex string, and setParamData parses such a string back into fresh items.
 * putTuisongTiaojianEntities rebuilds the items from key and data pairs instead. Items built by
 * setParamData or putTuisongTiaojianEntities copy the current TiaojianId, so call setTiaojianId
 * first; neither of those two methods refreshes paramName.
 */
package com.belvira.tuisong.entity;

import android.content.Context;

import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uizhihuimoduan.entity.AnjianTiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.entity.TuisongTiaojianEntity;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 触发条件
 */
public class TiaojianEntity {
    public int getOrders() {
        return Orders;
    }

    public void setOrders(int orders) {
        Orders = orders;
    }

    private int TiaojianId;
    private String Name;
    private int Type;
    private String Param;
    private int Orders;
    private String Spare1;
    private String Spare2;
    /**
     * The list given to setTiaojianItemEntities is kept by reference, so setParamData and
     * putTuisongTiaojianEntities clear and refill the caller's own list, not a copy of it.
     */
    private List<TiaojianItemEntity> tiaojianItemEntities;
    public int flag;
    /**
     * Readable text of the items, written only by setTiaojianItemEntities; any other way of
     * changing the items leaves it as it was.
     */
    public String paramName;
    /**
     * Last string produced by getParamData or passed to setParamData.
     */
    private String paramData;
    private AnjianTiaojianEntity anjianTiaojian;
    public int getTiaojianId() {
        return TiaojianId;
    }

    public void setTiaojianId(int tiaojianId) {
        TiaojianId = tiaojianId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getParam() {
        return Param;
    }

    public void setParam(String param) {
        Param = param;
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

    public List<TiaojianItemEntity> getTiaojianItemEntities() {
        return tiaojianItemEntities;
    }

    public void setTiaojianItemEntities(List<TiaojianItemEntity> tiaojianItemEntities) {
        // Fetched here so the joining word can follow the app's current language.
        Context context=YtlAppliction.getInstance().getBaseContext();
        this.tiaojianItemEntities = tiaojianItemEntities;
        StringBuffer sb=new StringBuffer();
        if (tiaojianItemEntities!=null){
            for (int k=0;k<tiaojianItemEntities.size();k++){
                String tiaojian= TiaojianUtil.getTiaojian(tiaojianItemEntities.get(k));
                // Items whose text StringTool.getIsNull rejects are skipped entirely, so they add
                // neither text nor a joining word.
                if (!StringTool.getIsNull(tiaojian)){
                    // The joiner goes only between two kept texts: texts A and B give "A且B" when
                    // YuyanUtil.GetIsZhong is true and "A and B" otherwise.
                    if (sb.length()!=0){

                          if (YuyanUtil.GetIsZhong(context)) {
                              sb.append("且");
                          }else{
                              sb.append(" and ");
                          }

                    }
                    sb.append(tiaojian);
                }
            }
        }
        // A null or empty list leaves paramName as the empty string.
        paramName=sb.toString();
    }

    //01-05322480352b0101-060001
    public String getParamData() {
        // Each item becomes its type in hex, then a spare1 field for types 5, 6 and 7, then the
        // param text as stored, then two hex digits for Spare2 when it is set; items are joined
        // with "-".
        StringBuffer buffer = new StringBuffer();
        if (tiaojianItemEntities != null) {
            for (int k = 0; k < tiaojianItemEntities.size(); k++) {
                TiaojianItemEntity tiaojianItemEntity = tiaojianItemEntities.get(k);
                if (buffer.length() != 0) {
                    buffer.append("-");
                }
                // The type is written at width 2, so setParamData can read the first two
                // characters back as the type.
                buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(tiaojianItemEntity.getType()), 2));
                //特殊处理2路
                //05322480352b
                if (tiaojianItemEntity.getType() == 7 || tiaojianItemEntity.getType() == 6 || tiaojianItemEntity.getType() == 5) {

                    // For these types Spare1 must hold decimal text; null or non-numeric text
                    // makes Integer.parseInt throw out of getParamData.
                    int isSpare1 = Integer.parseInt(tiaojianItemEntity.getSpare1());
                    int spare1name = 2;
                    // Values from 255 up would fit poorly in two hex digits or clash with the
                    // "FF" marker. They are written as "FF" followed by four digits (300 gives
                    // "FF" then "12c" at width 4), and setParamData takes the "FF" as the sign
                    // to read four more.
                    if (isSpare1 >= 255) {
                        buffer.append("FF");
                        spare1name = 4;
                    }
                    buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(isSpare1), spare1name));
                }
                // Param is appended as is, so it must already be hex text; a null param would be
                // written as "null".
                buffer.append(tiaojianItemEntity.getParam());
                // Spare2 is decimal text written as hex at width 2; for example, "10" becomes "a"
                // before widening.
                if (!StringTool.getIsNull(tiaojianItemEntity.getSpare2())) {
                    buffer.append(TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(tiaojianItemEntity.getSpare2())), 2));
                }
            }
        }
        // Cached so that toString and later readers see the last encoding.
        paramData = buffer.toString();
        return paramData;
    }
    //01-05322480352b0101-060001
    public void setParamData(String paramData) {
        this.paramData = paramData;
        if (!StringTool.getIsNull(paramData)) {
            // Segments shorter than two characters are dropped, and each remaining segment becomes
            // one new item.
            String[] strings = paramData.split("-");
            if (tiaojianItemEntities != null) {
                // Clearing in place empties whatever list the caller passed to
                // setTiaojianItemEntities.
                this.tiaojianItemEntities.clear();
            } else {
                this.tiaojianItemEntities = new ArrayList<>();
            }
            for (int i = 0; i < strings.length; i++) {
                TiaojianItemEntity tiaojianItemEntity = new TiaojianItemEntity();
                String temp = strings[i];
                if (temp.length() >= 2) {
                    String type = temp.substring(0, 2);
                    int k = 2;
                    // Only these three types carry a spare1 field after the type; other types go
                    // straight to the param at offset 2.
                    if ("07".equals(type) || "06".equals(type) || "05".equals(type)) {
                        k = 4;
                        try {
                            String isSpare1;
                            try {
                                isSpare1 = TouchuanUtil.mySubstring(temp, 2, 2);
                            } catch (Exception e) {
                                // only a failure to read the marker falls back to the short layout
                                k = 2;
                                // Rethrowing sends control to the outer catch, so the item gets no
                                // Spare1 and decoding resumes at offset 2.
                                throw e;
                            }
                            // In the marker case, a segment such as "06FF012c0001" yields Spare1
                            // "300" (0x12c), a k of 8 and a param of "0001".
                            if ("FF".equalsIgnoreCase(isSpare1)) {
                                isSpare1 = TouchuanUtil.mySubstring(temp, 4, 4);
                                k = 4 + 4;
                            }
                            tiaojianItemEntity.setSpare1(Integer.parseInt(isSpare1, 16) + "");

                        } catch (Exception e) {
                            // A spare1 that is not hex is only logged; the item gets no Spare1,
                            // and k keeps the last value it was given.
                            e.printStackTrace();
                        }
                    }
                    // A segment shorter than k makes substring throw, and that exception is not
                    // caught here.
                    temp = temp.substring(k);
                    int spar2 = 2;
                    int len = temp.length();
                    // No marker shows whether Spare2 is present, so the split rests on length
                    // alone: a remainder of ten or more characters loses its last two, and
                    // "00112233440a" gives param "0011223344" and Spare2 "10".
                    if (len >= 10) {
                        int start = len - spar2;
                        String spar2Str = temp.substring(start);
                        temp = temp.substring(0, start);
                        tiaojianItemEntity.setSpare2(Integer.parseInt(spar2Str, 16) + "");
                    }
                    // Copies the parent id at decode time, which is why TiaojianId must be set
                    // first.
                    tiaojianItemEntity.setTiaojianId(getTiaojianId());
                    tiaojianItemEntity.setParam(temp);
                    // The type is read back as hex, matching how getParamData encodes it.
                    tiaojianItemEntity.setType(Integer.parseInt(type, 16));

                    this.tiaojianItemEntities.add(tiaojianItemEntity);
                }

            }
        }
    }

    /**
     * Each source entry becomes an item whose hex key is its type and whose data is its param;
     * Spare1 and Spare2 stay unset, a null source leaves the list empty, and paramName and
     * paramData are not refreshed.
     */
    public void putTuisongTiaojianEntities(List<TuisongTiaojianEntity> tuisongTiaojianEntities) {
        if (tiaojianItemEntities != null) {
            this.tiaojianItemEntities.clear();
        } else {
            this.tiaojianItemEntities = new ArrayList<>();
        }
        if (tuisongTiaojianEntities != null) {
            for (int k = 0; k < tuisongTiaojianEntities.size(); k++) {
                TiaojianItemEntity entity = new TiaojianItemEntity();
                entity.setTiaojianId(getTiaojianId());
                entity.setParam(tuisongTiaojianEntities.get(k).getData());
                // A key such as "1a" gives type 26; a non-hex key throws NumberFormatException and
                // stops the rebuild partway, with the earlier items already added.
                entity.setType(Integer.parseInt(tuisongTiaojianEntities.get(k).getKey(), 16));
                this.tiaojianItemEntities.add(entity);
            }
        }
    }

    public TiaojianEntity() {
    }

    public TiaojianEntity(String name) {
        Name = name;
    }

    public TiaojianEntity(String name, int tiaojianId) {
        Name = name;
        TiaojianId = tiaojianId;
    }

    public AnjianTiaojianEntity getAnjianTiaojian() {
        return anjianTiaojian;
    }

    public void setAnjianTiaojian(AnjianTiaojianEntity anjianTiaojian) {
        this.anjianTiaojian = anjianTiaojian;
    }

    @Override
    public String toString() {
        // Prints the cached paramData field, not a freshly encoded value.
        return "TiaojianEntity{" +
                "TiaojianId=" + TiaojianId +
                ", Name='" + Name + '\'' +
                ", Type=" + Type +
                ", Param='" + Param + '\'' +
                ", Orders=" + Orders +
                ", Spare1='" + Spare1 + '\'' +
                ", Spare2='" + Spare2 + '\'' +
                ", tiaojianItemEntities=" + tiaojianItemEntities +
                ", flag=" + flag +
                ", paramName='" + paramName + '\'' +
                ", paramData='" + paramData + '\'' +
                ", anjianTiaojian=" + anjianTiaojian +
                '}';
    }
}
