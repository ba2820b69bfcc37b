/*
 * Holds a node's scene and mode status and decodes it from a one-byte hex status value. setsys_s
 * turns the hex text into an 8-bit binary string through jianchaNum. It splits the top four bits
 * into two-character flags and the low four bits into a two-digit scene number, then prints the
 * result; main runs that path on a sample value.
 */
package com.belvira.tuisong.entity;

import com.belvira.icontrol.entities.Channel;

import java.util.List;

public class SCNentity {
    private String addr;            //节点地址

    private String scn_flag;            //1:表示场景执行中 0:表示场景执行完或未执行(SYS_S)

    private String status;              //1:表示模式生效中 0:表示模式失效中(SYS_S)

    private String main_addr;           //主机地址

    private String con_f;               //当前正在执行的场景编号(SYS_S)

    private String run_s;               //运行状态(SYS_S)
    private List<Channel> errorlist;      //故障模块列表
    private String con_ver;     //配置文件版本

    public String zhuanfastr;   //转发端

    public String Push_status;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getScn_flag() {
        return scn_flag;
    }

    public void setScn_flag(String scn_flag) {
        this.scn_flag = scn_flag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMain_addr() {
        return main_addr;
    }

    public void setMain_addr(String main_addr) {
        this.main_addr = main_addr;
    }

    public String getCon_f() {
        return con_f;
    }

    public void setCon_f(String con_f) {
        this.con_f = con_f;
    }

    public String getRun_s() {
        return run_s;
    }

    public void setRun_s(String run_s) {
        this.run_s = run_s;
    }

    public List<Channel> getErrorlist() {
        return errorlist;
    }

    public void setErrorlist(List<Channel> errorlist) {
        this.errorlist = errorlist;
    }

    public String getCon_ver() {
        return con_ver;
    }

    public void setCon_ver(String con_ver) {
        this.con_ver = con_ver;
    }


    /**
     * Null or empty input leaves every field as it was, and text that is not hex makes
     * Integer.parseInt throw NumberFormatException. For "A0", 160 gives "10100000", so scn_flag is
     * "01", status "00", run_s "01" and Push_status "00", and the low bits "0000" give con_f "00".
     */
    public void setsys_s(String sys_s){
        if(sys_s == null || "".equals(sys_s)){
            return;
        }
        int i = Integer.parseInt(sys_s,16);    //16进制转2进制
        sys_s = Integer.toBinaryString(i);
        // Values above 0xFF yield more than 8 binary digits, and jianchaNum keeps only the last 8,
        // so only the low byte is decoded. Smaller values are left-padded; for example 0x05
        // becomes "00000101".
        sys_s = jianchaNum(sys_s,8);
        if(8 == sys_s.length()){
            scn_flag = "0" + sys_s.substring(0,1);
            status = "0" + sys_s.substring(1,2);
            run_s = "0" + sys_s.substring(2,3);
            Push_status = "0" + sys_s.substring(3,4);

            // The low four bits give 0 to 15, which jianchaNum pads to two digits; for example
            // "1011" becomes "11" and "0011" becomes "03".
            con_f = Integer.parseInt(sys_s.substring(4),2)+""; //2进制转10进制
            con_f = jianchaNum(con_f,2);
        }
        System.out.println(toString());
    }

    /**
     * Forces the text to exactly num characters: shorter input is left-padded with zeros, and
     * longer input keeps its rightmost num characters. Null or the literal "null" becomes all
     * zeros. For example ("5", 2) gives "05" and ("123", 2) gives "23".
     */
    private String jianchaNum(String subaddr, int num) {
        if (subaddr == null || "null".equalsIgnoreCase(subaddr)) {
            subaddr = "";
        }
        int subarrlength = subaddr.length();
        if (subarrlength < num) {
            for (int i = 0; i < num - subarrlength; i++) {
                subaddr = "0" + subaddr;
            }
        } else if (subarrlength > num) {
            subaddr = subaddr.substring(subarrlength - num);
        }
        return subaddr;
    }

    /**
     * Push_status is not included in the printed text.
     */
    @Override
    public String toString() {
        return "SCNentity{" +
                "addr='" + addr + '\'' +
                ", scn_flag='" + scn_flag + '\'' +
                ", status='" + status + '\'' +
                ", main_addr='" + main_addr + '\'' +
                ", con_f='" + con_f + '\'' +
                ", run_s='" + run_s + '\'' +
                ", errorlist=" + errorlist +
                ", con_ver='"+con_ver+'\'' +
                ", zhuanfastr='"+zhuanfastr+'\'' +
                '}';
    }

    public static void main(String[] args) throws Exception{
        String sys_s = "A0";
        SCNentity scNentity = new SCNentity();
        scNentity.setsys_s(sys_s);
    }
}
