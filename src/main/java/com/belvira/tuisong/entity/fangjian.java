/*
 * Holds one room row from the room table, plus three values that are kept only in memory. The
 * stored fields link the room to a house and a project by string ids, and they record a url, local
 * and server version strings, a datetime, a path and an upload flag. One constructor leaves every
 * field at its default; the other sets just the id.
 */
package com.belvira.tuisong.entity;

/**
 * 实体类说明: 房间(项目下的一个区域配置), 对应表 t_fangjian
 * 列: id, name, houseid, xiangmuid, url, version, servers_version, datetime, path, flag
 */
public class fangjian {
    private int id;
    private String name;
    private String houseid;
    private String xiangmuid;
    private String url;
    private String version;
    private String servers_version;
    private String datetime;
    private String path;
    //0 已上传  非0 待上传
    private int flag;
    //==不存数据库的字段==
    //快速查找到的开关地址
    public String uiAddr;
    //上传失败的提示
    public String message;
    //界面下载标识 1 需要下载
    private int uiXiazaiflag;

    /**
     * id starts at 0, flag at 0 and every string field at null.
     */
    public fangjian() {
    }

    /**
     * Sets only the id; for example fangjian(7) has id 7, flag 0 and every string null.
     */
    public fangjian(int id) {
        this.id = id;
    }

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

    public String getHouseid() {
        return houseid;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public String getXiangmuid() {
        return xiangmuid;
    }

    public void setXiangmuid(String xiangmuid) {
        this.xiangmuid = xiangmuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getServers_version() {
        return servers_version;
    }

    /**
     * Stored as given; no format is imposed on either version string.
     */
    public void setServers_version(String servers_version) {
        this.servers_version = servers_version;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUiXiazaiflag(int uiXiazaiflag) {
        this.uiXiazaiflag = uiXiazaiflag;
    }
}
