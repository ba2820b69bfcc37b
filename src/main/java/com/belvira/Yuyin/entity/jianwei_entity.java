/*
 * Holds one circuit or condition entry attached to a key: identity, address, kind flag, state
 * strings and key code, mostly as public fields filled in directly, as
 * Anjian_entity.setAnjianEntities does. SetState3Data splits the packed state2 string into a first
 * field returned in hex, plus the yanshi2 and state3 fields.
 */
package com.belvira.Yuyin.entity;

import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanUtil;

public class jianwei_entity {
    //序号
    public int id;
    //名称
    public String name;
    //值
    private String arr;  //通道 寻址
    /**
     * Set by Anjian_entity to 1 for a channel group, 4 for channel type 2 and 0 otherwise.
     */
    private int flag; //类型标记
    //回路的灯泡
    private String type;
    public boolean isopen;//条件
    public String state;//条件的广播信息
    public String state2;//条件的广播信息
    public String statebuf = "10";  //默认是关闭  主要是回路
    public boolean iskaiguan = false;//注意是否开关类型

    public String imageid;//如果是模式的id  根据这个id 显示对应图片 普通是0

    public String keycode;//关联的键位值 多个用俺；分开
    public String Passage;


    public int tiaojianid;//对应的条件设备id

    public String yanshi2;//注意二期
    public String state3;//二期

    public String PublicData;//三期

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArr() {
        return arr;
    }

    public void setArr(String arr) {
        this.arr = arr;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    //空调data3 属性赋值比较多
    public String SetState3Data() {
        // The returned value is a local that shadows the state3 field: the field receives the
        // third slice, while the return value comes from the first slice. With state2 null, empty
        // or shorter than 8 characters, state2 itself is returned and no field changes.
        String state3 = this.state2;
        if (!StringTool.getIsNull(state2) && state2.length() >= 8) {
            // 8位模式/温度   4 风速   8位时间
            String strValue = TouchuanUtil.mySubstring(state2, 0, 8);
            this.yanshi2 = TouchuanUtil.mySubstring(state2, 8, 4);
            this.state3 = TouchuanUtil.mySubstring(state2, 12, 8);
            // Parsing as hex and printing back drops leading zeros and lowercases the text, e.g.
            // "000000FF" becomes "ff", which the next check maps to "25". Non-hex text throws
            // NumberFormatException to the caller.
            long buf = Long.parseLong(strValue, 16);
            state3 = Long.toHexString(buf);
            if ("FF".equalsIgnoreCase(state3)) {
                state3 = "25";
            }
        }
        return state3;
    }


    @Override
    public String toString() {
        // Lists every field except PublicData.
        return "jianwei_entity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", arr='" + arr + '\'' +
                ", flag=" + flag +
                ", type='" + type + '\'' +
                ", isopen=" + isopen +
                ", state='" + state + '\'' +
                ", state2='" + state2 + '\'' +
                ", statebuf='" + statebuf + '\'' +
                ", iskaiguan=" + iskaiguan +
                ", imageid='" + imageid + '\'' +
                ", keycode='" + keycode + '\'' +
                ", Passage='" + Passage + '\'' +
                ", tiaojianid=" + tiaojianid +
                ", yanshi2='" + yanshi2 + '\'' +
                ", state3='" + state3 + '\'' +
                '}';
    }

}
