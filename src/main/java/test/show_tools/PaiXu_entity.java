/*
 * Serializable row state for one sortable item: the name that Paixucomparator orders by, an id and
 * type, plus flags and values for panel, light, progress and address.
 */
package test.show_tools;

import java.io.Serializable;

public class PaiXu_entity implements Serializable {
    public String name;
    public int id;
    public int type;
    public boolean isopen = false;//打开面板
    public boolean isjindutiao = false;//进度条出现
    public boolean iskai = false;// 灯是开还是关
    public int seekBarnum = 0;//进度条的百分比
    public boolean isGroup = false;// 是否是组别
    public boolean  isChannel;//是否是通道
    public String  address;// 地址
    public int addressFlag = 0;// 地址标志
}
