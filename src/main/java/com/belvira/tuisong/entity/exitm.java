/*
 * Holds one list entry with its identity, status flags and display fields, most of them public and
 * written directly by callers. setGrants is the only method with logic: it looks up the entry's
 * numeric ID in a map of permission text and derives powerflag and isGrants from that text and
 * from isRuning.
 */
package com.belvira.tuisong.entity;

import java.util.List;
import java.util.Map;

public class exitm {
    public String name;
    public String ID;
    public String city;
    public int Version;
    public Boolean isclick = false;
    //0 刚获取数据,没有状态  1有数据，但是未运行 2已经运行了
    public int killflag = 0;
    public int powerflag = 0;
    public int focusflag = 0;
    public String token;
    //==扩展
    public String EanTopic;
    //是否是ean物品
    public boolean isEan;
    //信息或者错误信息
    public String errorstr;
    public String path;
    public boolean isflag = false;
    public List<se_fangjian> getSe_list() {
        return se_list;
    }

    public void setSe_list(List<se_fangjian> se_list) {
        this.se_list = se_list;
    }

    private List<se_fangjian> se_list;
    //是位置类型  1是位置 0是未找到
    public String weizhi = "";
    public Boolean isxianshi = true;

    public int getClickflag() {
        return clickflag;
    }

    public void setClickflag(int clickflag) {
        this.clickflag = clickflag;
    }

    /**
     * 1各适配器都启用了
     * 2各适配器都未启用了
     * 3 部分启用了
     */
    private int clickflag;
    //服务器版本
    public String fubanben;

    //0未启用  1已启用
    public String isRuning;

    /**
     * 是否有权限
     * clickflag2 的作用
     * 未启用且没有权限是灰色的表示不可恢复
     * 未启用且有权限，是蓝色可恢复
     */
    public void setGrants(Map<Integer, String> mapRuning) {
        if (mapRuning!=null){
            // ID must be decimal integer text, or parseInt throws before any flag is touched.
            int ids=Integer.parseInt(ID);
            // Both flags are cleared before the lookup, so a missing key or null text leaves them
            // off; a null map skips this step and keeps the earlier values.
            powerflag=0;
            isGrants=false;
            if (mapRuning.containsKey(ids)) {
                String powerStr=mapRuning.get(ids);
                if (powerStr!=null){
                    // isGrants needs isRuning to be exactly "1" and the text to contain 0, 1 or 2:
                    // isRuning "1" with text "2" gives true, while isRuning "0" with text "1"
                    // gives false.
                    if ("1".equals(isRuning)){
                        if (powerStr.contains("0")||powerStr.contains("1")||powerStr.contains("2")){
                            isGrants=true;
                        }
                    }
                    // powerflag depends only on a "1" in the text, whatever isRuning is, so "012"
                    // gives powerflag 1.
                    if (powerStr.contains("1")){
                        powerflag=1;
                    }

                }

            }
        }

    }
    /**
     * Written only by setGrants; there is no setter.
     */
    private boolean isGrants;

    public boolean isGrants() {
        return isGrants;
    }



    private int stateflag;

    public int getStateflag() {
        return stateflag;
    }

    public void setStateflag(int stateflag) {
        this.stateflag = stateflag;
    }

    @Override
    public String toString() {
        return "exitm{" +
                "name='" + name + '\'' +
                ", ID='" + ID + '\'' +
                ", city='" + city + '\'' +
                ", Version=" + Version +
                ", isclick=" + isclick +
                ", killflag=" + killflag +
                ", powerflag=" + powerflag +
                ", focusflag=" + focusflag +
                ", token='" + token + '\'' +
                ", EanTopic='" + EanTopic + '\'' +
                ", isEan=" + isEan +
                ", errorstr='" + errorstr + '\'' +
                ", path='" + path + '\'' +
                ", isflag=" + isflag +
                ", weizhi='" + weizhi + '\'' +
                ", isxianshi=" + isxianshi +
                ", se_list=" + se_list +
                ", fubanben='" + fubanben + '\'' +
                ", isRuning='" + isRuning + '\'' +
                ", isGrants=" + isGrants +
                ", clickflag=" + clickflag +
                ", stateflag=" + stateflag +
                '}';
    }
}
