package com.belvira.tuisong.entity;

/**
 * 实体类说明: 项目下载的结果
 * code 0 下载完成, 其他 未完成, msg 为提示内容
 */
public class DownloadEntity {
    private int code;
    private String msg;

    public DownloadEntity(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
