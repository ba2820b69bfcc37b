/*
 * Plain holder for one row of the report cache table: an int id, a name, an int type and a param
 * string, each stored and returned by accessors with no checks.
 */
package com.belvira.tuisong.entity;

/**
 * 上报缓存, 对应表 t_report_cache
 * 列: reportCacheId, name, type, Param, spare1, spare2
 */
public class ReportCacheEntity {
    private int reportCacheId;
    private String name;
    private int type;
    /**
     * Maps to the column written as Param in the table.
     */
    private String param;

    public int getReportCacheId() {
        return reportCacheId;
    }

    public void setReportCacheId(int reportCacheId) {
        this.reportCacheId = reportCacheId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
