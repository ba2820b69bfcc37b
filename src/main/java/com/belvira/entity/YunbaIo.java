/*
 * Settings for a push-messaging server connection: identity (name, appkey, alias, state), topics,
 * auto-registration, server address and port, local-server credentials, user credentials and Wi-Fi
 * parameters. Most values are private with getter/setter pairs. publicTopic, the local_* fields,
 * the Wifi* fields, wifidata and serverdata are public and are read and written directly.
 */
package com.belvira.entity;

/**
 * 推送管理服务器
 */
public class YunbaIo {

    /**
     * Display name of the server entry.
     */
    private String name;
    /**
     * Application key, passed through as an opaque string.
     */
    private String appkey;
    /**
     * General topic, kept separate from the publish and subscribe topics below.
     */
    private String topic;
    /***
     * 别名
     */
    private String serveralias;

    /***
     * 在线状态
     */
    private String state;
    /***
     * 默认为1
     */
    private int auto_reg=1;
    /***
     * 注册key
     */
    private String reg_key;
    /***
     * 注册地址
     */
    private String reg_addr;
    /***
     * 服务器地址
     */
    private String addr;
    /***
     * 服务器端口
     */
    private int port;
    /**
     * Public with no accessor, so it is set by direct field assignment.
     */
    public String publicTopic;
    /***
     * 本地服务端地址
     */
    public String local_srv_addr;
    /***
     * 本地用户名
     */
    public String local_user_name;
    /***
     * 本地用户key
     */
    public String local_user_key;

    /***
     * 用户名
     */
    private String user_name;
    /***
     * 密钥
     */
    private String user_key;
    /**
     * Topic used for publishing, separate from subscribe_topic.
     */
    private String publish_topic;
    private String subscribe_topic;

    /**
     * An integer mode with accessors; no value is interpreted in this class.
     */
    private int srv_mode;


    /**
     * The Wi-Fi fields are public and not covered by accessors, so code reads and writes them
     * directly.
     */
    public String WifiSSID;
	public String WifiPwd;
	public int WifiMode;
	public String WifiBSSID;
	
	/**
	 * Raw strings kept as received; they are not parsed within this class.
	 */
	public String wifidata;
	public String serverdata;


    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getAuto_reg() {
        return auto_reg;
    }

    public void setAuto_reg(int auto_reg) {
        this.auto_reg = auto_reg;
    }

    public String getReg_key() {
        return reg_key;
    }

    public void setReg_key(String reg_key) {
        this.reg_key = reg_key;
    }

    public String getReg_addr() {
        return reg_addr;
    }

    public void setReg_addr(String reg_addr) {
        this.reg_addr = reg_addr;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getServeralias() {
        return serveralias;
    }

    public void setServeralias(String serveralias) {
        this.serveralias = serveralias;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_key() {
        return user_key;
    }

    public void setUser_key(String user_key) {
        this.user_key = user_key;
    }

    public String getPublish_topic() {
        return publish_topic;
    }

    public void setPublish_topic(String publish_topic) {
        this.publish_topic = publish_topic;
    }

    public String getSubscribe_topic() {
        return subscribe_topic;
    }

    public void setSubscribe_topic(String subscribe_topic) {
        this.subscribe_topic = subscribe_topic;
    }

    public int getSrv_mode() {
        return srv_mode;
    }

    public void setSrv_mode(int srv_mode) {
        this.srv_mode = srv_mode;
    }

    /**
     * Lists every field, both private and public, in a fixed order that differs from declaration
     * order: addr appears after the local_* fields.
     */
    @Override
    public String toString() {
        return "YunbaIo{" +
                "name='" + name + '\'' +
                ", appkey='" + appkey + '\'' +
                ", topic='" + topic + '\'' +
                ", serveralias='" + serveralias + '\'' +
                ", state='" + state + '\'' +
                ", auto_reg=" + auto_reg +
                ", reg_key='" + reg_key + '\'' +
                ", reg_addr='" + reg_addr + '\'' +
                ", port=" + port +
                ", publicTopic='" + publicTopic + '\'' +
                ", local_srv_addr='" + local_srv_addr + '\'' +
                ", local_user_name='" + local_user_name + '\'' +
                ", local_user_key='" + local_user_key + '\'' +
                ", addr='" + addr + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_key='" + user_key + '\'' +
                ", publish_topic='" + publish_topic + '\'' +
                ", subscribe_topic='" + subscribe_topic + '\'' +
                ", srv_mode=" + srv_mode +
                ", WifiSSID='" + WifiSSID + '\'' +
                ", WifiPwd='" + WifiPwd + '\'' +
                ", WifiMode=" + WifiMode +
                ", WifiBSSID='" + WifiBSSID + '\'' +
                ", wifidata='" + wifidata + '\'' +
                ", serverdata='" + serverdata + '\'' +
                '}';
    }
}
