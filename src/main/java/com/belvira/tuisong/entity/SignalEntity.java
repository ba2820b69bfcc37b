/*
 * Holds the link statistics for one device: packet counters and average, maximum and minimum
 * signal strength, both to the host and to a neighbour node. It also carries names, type flags and
 * child lists for building a relay tree. Strength values arrive as text such as "-70dBm". getRssi,
 * getRssi2, getint_avg_rssi and getint_fwavg_rssi parse them to integers, with -999 meaning
 * missing or unreadable, and the first two also store their choice in the public rssi field.
 * getDev_faults decodes the hex fault field into two bit flags, and setSignalEntity copies some of
 * another instance's fields.
 */
package com.belvira.tuisong.entity;

import com.belvira.tuisong.tools.TouchuanUtil;

import java.util.List;

public class SignalEntity {
    public String addr;
    private String fw_dev;  // 空中相邻节点1

    private String dev_addr;			//设备地址
    private String dev_sign;			//设备标志
    private int pkt_cnt;				//接收到的SCI反馈包数量
    private int pkt_num;				//统计周期内发送总次数
    private String avg_rssi;			//设备的模块1到主机的平均场强指示
    private String max_rssi;			//设备的模块1到主机的最大场强指示
    private String min_rssi;			//设备的模块1到主机的最小场强指示

    private String fw_avg_rssi;		//设备的模块1到邻居的平均场强指示
    private String fw_max_rssi;		//设备的模块1到邻居的最大场强指示
    private String fw_min_rssi;		//设备的模块1到邻居的最小场强指示

    public String dev_name;


    public String fw_name;

    public String leixing; //0设备   1中继 2空中中继

    public int PassagewayFlag;//判断是否启用上媒体通道
    public int type;
    public int mtype;
    public int rssi;
    /**
     * Starts at 0, and this class never changes it.
     */
    public int diguiNum = 0;

    /**
     * This class does not set either list, so both stay null until a caller fills them and an
     * instance can then act as a node with child SignalEntity entries.
     */
    public List<SignalEntity> diguiList;
    public List<SignalEntity> fw_list; //一级空中相邻节点2
    public boolean isZihuifu;
    public String Dev_fault;            //故障标志，十六进制

    public int errorflag; //故障

    public String getFw_dev() {
        return fw_dev;
    }

    public void setFw_dev(String fw_dev) {
        this.fw_dev = fw_dev;
    }

    public String getDev_addr() {
        return dev_addr;
    }

    public void setDev_addr(String dev_addr) {
        this.dev_addr = dev_addr;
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

    public String getAvg_rssi() {
        return avg_rssi;
    }

    public void setAvg_rssi(String avg_rssi) {
        this.avg_rssi = avg_rssi;
    }

    public String getMax_rssi() {
        return max_rssi;
    }

    public void setMax_rssi(String max_rssi) {
        this.max_rssi = max_rssi;
    }

    public String getMin_rssi() {
        return min_rssi;
    }

    public void setMin_rssi(String min_rssi) {
        this.min_rssi = min_rssi;
    }

    public String getFw_avg_rssi() {
        return fw_avg_rssi;
    }

    public void setFw_avg_rssi(String fw_avg_rssi) {
        this.fw_avg_rssi = fw_avg_rssi;
    }

    public String getFw_max_rssi() {
        return fw_max_rssi;
    }

    public void setFw_max_rssi(String fw_max_rssi) {
        this.fw_max_rssi = fw_max_rssi;
    }

    public String getFw_min_rssi() {
        return fw_min_rssi;
    }

    public void setFw_min_rssi(String fw_min_rssi) {
        this.fw_min_rssi = fw_min_rssi;
    }

    public String getDev_sign() {
        return dev_sign;
    }

    public void setDev_sign(String dev_sign) {
        this.dev_sign = dev_sign;
    }

    /**
     * Returns a two-element array: index 0 holds bit 0 and index 1 holds bit 1 of the hex
     * Dev_fault value, and null or empty input returns {0, 0}. For example, "03" gives binary "11"
     * and {1, 1}, while "02" gives "10" and {0, 1}. The second slice relies on the padded string
     * having at least two characters.
     */
    public int[] getDev_faults(){
        int[] faults = new int[2];
        if (Dev_fault == null || "".equals(Dev_fault)){
            return faults;
        }
        String s = Integer.toBinaryString(Integer.parseInt(Dev_fault, 16));    //先转为2进制,再补位
        s = TouchuanUtil.puJianchaNum(s, 8);
        String dengFlag = s.substring(s.length()-1);
        String zndFlag = s.substring(s.length()-2, s.length()-1);

        faults[0] = Integer.parseInt(dengFlag, 2);
        faults[1] = Integer.parseInt(zndFlag, 2);
        return faults;
    }

    /**
     * Parses the direct and neighbour averages separately, each falling back to -999 when null or
     * unparseable (the exception is only printed). It then uses whichever value is present, or the
     * larger, less negative one when both are; the result is -999 when neither parses. For
     * example, avg_rssi "-80dBm" and fw_avg_rssi "-65dbm" give -65. The result is also written to
     * rssi, so this getter changes state.
     */
    public int getRssi(){
         int i = -999;
        int i1 = -999;
        if (avg_rssi != null) {
            String s1 = avg_rssi;
            // Only "dBm" or "dbm" is stripped; another spelling such as "DBM" leaves text that
            // fails to parse, so that side counts as missing.
            if (s1.contains("dBm")) {
                s1 = avg_rssi.replace("dBm", "");
            }else if (s1.contains("dbm")){
                s1 = avg_rssi.replace("dbm", "");
            }
            try {
                i1 = Integer.parseInt(s1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

         int i2 = -999;

        if (fw_avg_rssi != null) {
            String s1 = fw_avg_rssi;
            if (s1.contains("dBm")) {
                s1 = fw_avg_rssi.replace("dBm","");
            }else if (s1.contains("dbm")){
                s1 = fw_avg_rssi.replace("dbm", "");
            }
            try {
                i2 = Integer.parseInt(s1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        if (i1 == -999) {
            i = i2;
        }else if (i2 == -999) {
            i = i1;
        }else if (i1 < i2) {
            i = i2;
        }else {
            i = i1;
        }

        rssi = i;
        return i;
    }

    /**
     * Parses the same way as getRssi, but the neighbour value replaces the direct one only under
     * the threshold below. With -80 direct and -60 neighbour the result is -60, while with -90
     * direct and -60 neighbour it stays -90. A parsed value of exactly -999 cannot be told apart
     * from a missing one.
     */
    public int getRssi2(){
        int i = -999;
        int i1 = -999;
        if (avg_rssi != null) {
            String s1 = avg_rssi;
            if (s1.contains("dBm")) {
                s1 = avg_rssi.replace("dBm", "");
            }else if (s1.contains("dbm")){
                s1 = avg_rssi.replace("dbm", "");
            }
            try {
                i1 = Integer.parseInt(s1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int i2 = -999;
        if (fw_avg_rssi != null) {
            String s1 = fw_avg_rssi;
            if (s1.contains("dBm")) {
                s1 = fw_avg_rssi.replace("dBm","");
            }else if (s1.contains("dbm")){
                s1 = fw_avg_rssi.replace("dbm", "");
            }
            try {
                i2 = Integer.parseInt(s1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 直连信号不弱于 -85 时才改用邻居信号
        if (i1 == -999) {
            i = i2;
        }else if (i2 == -999) {
            i = i1;
        }else if (i1 >= -85 && i1 < i2){
            i = i2;
        }else {
            i = i1;
        }
        rssi = i;
        return i;
    }

    public SignalEntity() {
    }

    /**
     * The five-argument form sets both averages, so getRssi can compare them. The three-argument
     * form leaves fw_avg_rssi null, and getRssi then returns the direct average alone.
     */
    public SignalEntity(String devAddr, String avg_rssi, String fw_avg_rssi,String dev_name, String addr) {
        this.dev_addr = devAddr;
        this.avg_rssi = avg_rssi;
        this.fw_avg_rssi = fw_avg_rssi;
        this.dev_name = dev_name;
        this.addr = addr;
    }

    public SignalEntity(String devAddr, String avg_rssi, String dev_name) {
        this.dev_addr = devAddr;
        this.avg_rssi = avg_rssi;
        this.dev_name = dev_name;
    }


    /**
     * Each of these parses one side only, with the same suffix handling and -999 fallback as
     * getRssi, but unlike getRssi it leaves the rssi field untouched.
     */
    public int getint_avg_rssi() {
        int i = -999;
        if (avg_rssi != null) {
            String s1 = avg_rssi;
            if (s1.contains("dBm")) {
                s1 = avg_rssi.replace("dBm", "");
            }else if (s1.contains("dbm")){
                s1 = avg_rssi.replace("dbm", "");
            }
            try {
                i = Integer.parseInt(s1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }
    public int getint_fwavg_rssi() {
        int i = -999;
        if (fw_avg_rssi != null) {
            String s1 = fw_avg_rssi;
            if (s1.contains("dBm")) {
                s1 = fw_avg_rssi.replace("dBm", "");
            }else if (s1.contains("dbm")){
                s1 = fw_avg_rssi.replace("dbm", "");
            }
            try {
                i = Integer.parseInt(s1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }
    /**
     * rssi shows the last value stored by getRssi or getRssi2, or 0 if neither has run; fw_dev,
     * fw_name and the lists are not printed.
     */
    @Override
    public String toString() {
        return "SignalEntity{" +
                "dev_addr='" + dev_addr + '\'' +
                ", dev_sign='" + dev_sign + '\'' +
                ", pkt_cnt=" + pkt_cnt +
                ", pkt_num=" + pkt_num +
                ", avg_rssi='" + avg_rssi + '\'' +
                ", max_rssi='" + max_rssi + '\'' +
                ", min_rssi='" + min_rssi + '\'' +
                ", fw_avg_rssi='" + fw_avg_rssi + '\'' +
                ", fw_max_rssi='" + fw_max_rssi + '\'' +
                ", fw_min_rssi='" + fw_min_rssi + '\'' +
                ", dev_name='" + dev_name + '\'' +
                ", addr='" + addr + '\'' +
                ", leixing='" + leixing + '\'' +
                ", rssi=" + rssi +
                '}';
    }

    /**
     * Copies the measurement, name, address, leixing and rssi fields from e by direct field
     * access, so e must be non-null. fw_dev, fw_name, Dev_fault, the numeric type and flag fields,
     * and both lists keep their current values.
     */
    public void setSignalEntity(SignalEntity e) {
        this.dev_addr = e.dev_addr;
        this.dev_sign = e.dev_sign;
        this.pkt_cnt = e.pkt_cnt;
        this.pkt_num = e.pkt_num;
        this.avg_rssi = e.avg_rssi;
        this.max_rssi = e.max_rssi;
        this.min_rssi = e.min_rssi;

        this.fw_avg_rssi = e.fw_avg_rssi;
        this.fw_max_rssi = e.fw_max_rssi;
        this.fw_min_rssi = e.fw_min_rssi;
        this.dev_name = e.dev_name;
        this.addr = e.addr;

        this.leixing = e.leixing;
        this.rssi = e.rssi;
    }
}
