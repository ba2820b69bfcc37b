/*
 * Carries one loop configuration record: channel and sub-channel, packet counters, host and sensor
 * addresses, a sensor parameter, event logic, control type, two states and a delay, plus public
 * runtime flags and display strings. Apart from plain accessors and toString, biduipeizhi is the
 * only logic. It tests whether a sensor report matches this record by id, parameter, first state
 * and delay. The class is Serializable, so its non-transient fields, public ones included, take
 * part in Java serialization.
 */
package com.belvira.tuisong.entity;

import java.io.Serializable;

public class LoopConfigEntity implements Serializable {
    private String chan_addr;
    private int sub_chan;
    private String init_state;
    private int pkt_cnt;
    private int pkt_num;
    private String host_addr;
    private String sensor_addr;
    private String sensor_param;
    private String eventlogic;
    private String ctrl_type;
    private String state1;
    private String state2;
    private String delay;
    public String name;
    /**
     * The runtime flags start as normal, host and non-virtual, with error code 0, and nothing in
     * this class changes them.
     */
    public boolean isnormal = true;  //是否正常
    public boolean iszhuji = true;  //是否主机
    public int errorcode = 0;   //错误代码
    public String ctrlString;
    public String jianwei;
    public boolean isxuni = false;  //是否虚拟场景
    /**
     * Compared with the sensor id passed to biduipeizhi; it has no accessor and toString leaves it
     * out.
     */
    public int sernsorid;
    public String tiaojianStr;
    public String statename;
    public String statename2;
    public int xunitype;

    public String getChan_addr() {
        return chan_addr;
    }

    public void setChan_addr(String chan_addr) {
        this.chan_addr = chan_addr;
    }

    public int getSub_chan() {
        return sub_chan;
    }

    public void setSub_chan(int sub_chan) {
        this.sub_chan = sub_chan;
    }

    public String getInit_state() {
        return init_state;
    }

    public void setInit_state(String init_state) {
        this.init_state = init_state;
    }

    public int getPkt_cnt() {
        return pkt_cnt;
    }

    public void setPkt_cnt(int pkt_cnt) {
        this.pkt_cnt = pkt_cnt;
    }

    public int getPkt_num() {
        return pkt_num;
    }

    public void setPkt_num(int pkt_num) {
        this.pkt_num = pkt_num;
    }

    public String getHost_addr() {
        return host_addr;
    }

    public void setHost_addr(String host_addr) {
        this.host_addr = host_addr;
    }

    public String getSensor_addr() {
        return sensor_addr;
    }

    public void setSensor_addr(String sensor_addr) {
        this.sensor_addr = sensor_addr;
    }

    public String getSensor_param() {
        return sensor_param;
    }

    public void setSensor_param(String sensor_param) {
        this.sensor_param = sensor_param;
    }

    public String getEventlogic() {
        return eventlogic;
    }

    public void setEventlogic(String eventlogic) {
        this.eventlogic = eventlogic;
    }

    public String getCtrl_type() {
        return ctrl_type;
    }

    public void setCtrl_type(String ctrl_type) {
        this.ctrl_type = ctrl_type;
    }

    public String getState1() {
        return state1;
    }

    public void setState1(String state1) {
        this.state1 = state1;
    }

    public String getState2() {
        return state2;
    }

    public void setState2(String state2) {
        this.state2 = state2;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    /**
     * Returns true only when every check passes: sernsorid equals sensorid, sensor_param equals
     * sensorparam ignoring case, state is non-null and equals state1 ignoring case, and at least
     * one of the delay argument and the delay field is null; every other case falls through to
     * false. For example, with sernsorid 5, sensor_param "0", state1 "1" and delay null, the call
     * (5, "00", "1", "500") returns true.
     */
    public boolean biduipeizhi(int sensorid,String sensorparam,String state,String delay){
        if(sernsorid==sensorid){
            // A stored "0" is rewritten to "00" in the field itself before the comparison, so the
            // change persists and later reads and toString see "00".
            if("0".equalsIgnoreCase(sensor_param)){
                sensor_param = "00";
            }
            // sensor_param must be non-null once the ids match, because equalsIgnoreCase is called
            // on it.
            if(sensor_param.equalsIgnoreCase(sensorparam)) {
                if(state != null) {
                    if(this.state1 != null && this.state1.equalsIgnoreCase(state)){
                        if(delay==null || this.delay==null){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "LoopConfigEntity{" +
                "chan_addr='" + chan_addr + '\'' +
                ", sub_chan=" + sub_chan +
                ", init_state='" + init_state + '\'' +
                ", pkt_cnt=" + pkt_cnt +
                ", pkt_num=" + pkt_num +
                ", host_addr='" + host_addr + '\'' +
                ", sensor_addr='" + sensor_addr + '\'' +
                ", sensor_param='" + sensor_param + '\'' +
                ", eventlogic='" + eventlogic + '\'' +
                ", ctrl_type='" + ctrl_type + '\'' +
                ", state1='" + state1 + '\'' +
                ", state2='" + state2 + '\'' +
                ", delay='" + delay + '\'' +
                ", name='" + name + '\'' +
                ", isnormal=" + isnormal +
                ", iszhuji=" + iszhuji +
                ", errorcode=" + errorcode +
                ", ctrlString='" + ctrlString + '\'' +
                ", jianwei='" + jianwei + '\'' +
                ", isxuni=" + isxuni +
                ", statename='" + statename + '\'' +
                ", statename2='" + statename2 + '\'' +
                '}';
    }
}
