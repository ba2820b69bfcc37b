/*
 * Holds the status of an actuator as hex text fields and decodes a status word into separate
 * flags. setsys_s parses the word, reduces it to its lowest eight bits through jianchaNum, and
 * reads each flag from a fixed bit position, starting from the most significant bit. getIntType
 * gives the type field as a number.
 */
package com.belvira.tuisong.entity;

import com.belvira.tools.StringTool;

/**
 * 执行器状态
 */
public class ZhixingqiZhuangtaientity {
    private String addr;
    private String state;
    private String type;
    private String version;
    public String Spe_fun;
    /**
     * 出厂
     * 0，未出厂
     * 1，已出厂
     */
    private int chuchang;

    /**
     * A null or empty type gives 0; otherwise the type is read as hex, so "1a" gives 26, and
     * non-hex text throws NumberFormatException.
     */
    public int getIntType(){
        int IntType=0;
        if (!StringTool.getIsNull(type)){
            IntType=Integer.parseInt(type,16);
        }
        return IntType;
    }

    private int isscn;

    /**
     * 转发状态
     * 00 不转发
     * 01 主动仅转发 仅转发指令
     * 10 主动转发 所有
     * 11 被动转发
     */
    private int zhuanfa;

    public int getFuzaiGuzhuangJiancha() {
        return FuzaiGuzhuangJiancha;
    }

    public void setFuzaiGuzhuangJiancha(int fuzaiGuzhuangJiancha) {
        FuzaiGuzhuangJiancha = fuzaiGuzhuangJiancha;
    }

    //负载故障检查 =1需要检查  0不需要检查
    private int FuzaiGuzhuangJiancha;
    //负载故障状态 0正常  1故障
    private int FuzaiGuzhuang;

    public int getFuzaiGuzhuang() {
        return FuzaiGuzhuang;
    }

    public void setFuzaiGuzhuang(int fuzaiGuzhuang) {
        FuzaiGuzhuang = fuzaiGuzhuang;
    }

    public int getJidianqiZhanlianFlag() {
        return JidianqiZhanlianFlag;
    }

    public void setJidianqiZhanlianFlag(int jidianqiZhanlianFlag) {
        JidianqiZhanlianFlag = jidianqiZhanlianFlag;
    }

    //继电器是否粘连 1粘连  0正常
    private int JidianqiZhanlianFlag;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getChuchang() {
        return chuchang;
    }

    public void setChuchang(int chuchang) {
        this.chuchang = chuchang;
    }

    public int getIsscn() {
        return isscn;
    }

    public void setIsscn(int isscn) {
        this.isscn = isscn;
    }

    public int getZhuanfa() {
        return zhuanfa;
    }

    public void setZhuanfa(int zhuanfa) {
        this.zhuanfa = zhuanfa;
    }

    //4000
    public void setsys_s(String sys_sent) {
        if (sys_sent != null && !"".equals(sys_sent)) {

            // Hex "4000" is 16384, which is binary "100000000000000"; only the last eight digits,
            // "00000000", are kept, so every flag comes out 0.
            int value = Integer.parseInt(sys_sent, 16);
            String string=Integer.toBinaryString(value);
            // Padding or cutting to exactly eight digits means the length check below always
            // passes, and any higher bits are discarded.
            string=jianchaNum(string,8);
            // The bit string, and below it the whole state, are written to standard output on
            // every decode.
            System.out.println(string);
            if (string.length()>=8){
                // For "c5", binary "11000101", chuchang and isscn are 1, the next three flags are
                // 0, and zhuanfa is 1.
                String chuc=string.substring(0, 1);
                String isnn=string.substring(1, 2);

                chuchang=Integer.parseInt(chuc);
                isscn=Integer.parseInt(isnn);

                //负载故障 1 故障 0 正常
                FuzaiGuzhuang=Integer.parseInt(string.substring(2, 3));
                //负载故障检查  是否需要负载故障遥检1 需要  0 不需要
                FuzaiGuzhuangJiancha=Integer.parseInt(string.substring(3, 4));
                //继电器粘连 1 粘连  0正常
                JidianqiZhanlianFlag=Integer.parseInt(string.substring(4, 5));
                // The two bits are parsed as a decimal number, so zhuanfa holds 0, 1, 10 or 11,
                // matching the codes listed on the field; the bit at position 5 is not read.
                zhuanfa=Integer.parseInt(string.substring(6, 8));
            }
            System.out.println(toString());
        }
    }

    /**
     * Left-pads with "0" up to keyLen, or keeps only the rightmost keyLen characters, so "101"
     * becomes "00000101"; null or the text "null" becomes all zeros.
     */
    private String jianchaNum(String number, int keyLen){
        if (number==null||"null".equalsIgnoreCase(number)){
            number="";
        }
        int len=number.length();
        if (len<keyLen){
            int len2=keyLen-len;
            for (int j=0;j<len2;j++){
                number="0"+number;
            }
        }else if (len>keyLen){
            number=number.substring(len-keyLen);
        }
        return  number;
    }
    @Override
    public String toString() {
        return "ZhixingqiZhuangtaientity{" +
                "addr='" + addr + '\'' +
                ", state='" + state + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", Spe_fun='" + Spe_fun + '\'' +
                ", chuchang=" + chuchang +
                ", isscn=" + isscn +
                ", zhuanfa=" + zhuanfa +
                ", FuzaiGuzhuangJiancha=" + FuzaiGuzhuangJiancha +
                ", FuzaiGuzhuang=" + FuzaiGuzhuang +
                ", JidianqiZhanlianFlag=" + JidianqiZhanlianFlag +
                '}';
    }

    /**
     * Runs the decoder once on a sample word and prints the result.
     */
    public static void main(String[] args)  throws Exception {
        ZhixingqiZhuangtaientity entity=new ZhixingqiZhuangtaientity();
        entity.setsys_s("4000");
    }
}
