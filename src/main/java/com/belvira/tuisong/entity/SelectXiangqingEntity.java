/*
 * Holds one entry of a select box: a display name, its index in the source list, an int type and
 * an optional address, all only stored and returned.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 选择框(SelectXiangqingView)中的一项
 */
public class SelectXiangqingEntity {
    //显示的名称
    private String name;
    //在原列表中的位置
    private int position;
    private int type;
    //有地址时可查看详情
    private String addr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // No range check; the index is kept exactly as given.
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
