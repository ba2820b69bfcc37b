/*
 * Return pair for reading a string from bytes: the text and the offset where reading continues.
 * Both are set through setters, and numPos defaults to 0.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 从字节数据中读出的一段字符串, 以及读完后的位置
 */
public class ByteUitlEntity {
    //读出的字符串
    private String datastr;
    //下一段数据的位置
    private int numPos;

    public String getDatastr() {
        return datastr;
    }

    public void setDatastr(String datastr) {
        this.datastr = datastr;
    }

    public int getNumPos() {
        return numPos;
    }

    public void setNumPos(int numPos) {
        this.numPos = numPos;
    }
}
