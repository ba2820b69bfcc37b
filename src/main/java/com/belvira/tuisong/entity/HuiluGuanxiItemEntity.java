/*
 * Holds the name and type code of one result item in a relation block. getTextColor maps the type
 * to a colour resource read through the YtlAppliction instance. Types 3, 10, 11 and 12 use the
 * same colour resources that HuiluGuanxiEntity gives those codes.
 */
package com.belvira.tuisong.entity;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.utilities.YtlAppliction;

/**
 * 互斥关系积木数据的结果
 */
public class HuiluGuanxiItemEntity {
    private String name;
    private int type;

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

    @SuppressLint("ResourceType")
    public int getTextColor(){
        YtlAppliction con= YtlAppliction.getInstance();
        Context ac=con.getApplicationContext();
        int MColor=ac.getResources().getColor(R.color.bi_99A3B5);
        switch (type){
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

    public HuiluGuanxiItemEntity(int type,String name){
        this.type=type;
        this.name=name;
    }
}
