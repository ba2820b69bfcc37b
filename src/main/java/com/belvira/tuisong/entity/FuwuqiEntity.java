/*
 * Wraps a single int server flag, given at construction and changeable later.
 */
package com.belvira.tuisong.entity;

public class FuwuqiEntity {
    private int serverflag;

    public int getServerflag() {
        return serverflag;
    }

    public void setServerflag(int serverflag) {
        this.serverflag = serverflag;
    }

    public FuwuqiEntity(int serverflag) {
        this.serverflag = serverflag;
    }
}
