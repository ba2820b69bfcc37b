/*
 * Converts between a YunbaIo configuration and binary gateway frames, and parses a hex-encoded
 * gateway info reply into a map keyed by tag numbers. getbyte builds a frame from a short header
 * and length-prefixed UTF-8 strings. Which strings it writes, and in what order, depends on the
 * server mode and the auto-register flag; it then puts a 2-byte length in front and appends a
 * 2-byte sum checksum. analyticalConfiguration reads a hex string with a similar layout, and
 * getStrData moves a read cursor through each length-prefixed field. jiexiIPSSID runs a recursive
 * tag/length/value scan that writes into the instance fields maps and numpozbuf, then turns
 * selected tags into text or dotted versions; concurrent calls on one instance would overwrite
 * each other's state.
 */
package com.belvira.tuisong.tools;

import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.ByteUitlEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送上位机公用方法
 *
 */
public class GatewayServerUtil {
    /**
     * Charset for encoding every outgoing string field and for decoding incoming ones in the
     * byte-array getStrData.
     */
    final static String  CNAME = "UTF-8";


    /**
     * Returns null for a null argument and an empty array if anything throws. The frame is [length
     * 2 bytes][01][00][auto_reg][mode fields][checksum 2 bytes]. The length counts the bytes
     * between the length prefix and the checksum. The checksum covers the length prefix plus those
     * bytes.
     */
    public byte[]  getbyte(YunbaIo	yunbaIo ){

        byte[] messageByte = null;

        if(yunbaIo == null){
            DebugLog.E_Z("-----yunbaIo is null -----");
            return messageByte;
        }

        DebugLog.E_Z("---"+yunbaIo.toString());

        try {

            String sendmsg = new StringBuffer().toString();
            // hexStringToBytes returns null for an empty string, so messageByte starts as null,
            // and getbytes treats null as "nothing yet".
            messageByte = hexStringToBytes(sendmsg);

            //-----内容-----

            sendmsg = new StringBuffer()
                    .append(jianchaNum(Integer.toHexString(1), 2))
                    .append("00")//预留
                    .append(jianchaNum(Integer.toHexString(yunbaIo.getAuto_reg()), 2)).toString();

            // The three header bytes are appended here. jianchaNum keeps only the last two hex
            // digits, so an auto_reg of 0x1A3 would be written as A3.
            messageByte = getbytes(messageByte, hexStringToBytes(sendmsg));

            byte[] reg_key;
            if(yunbaIo.getReg_key() != null)
                reg_key = yunbaIo.getReg_key().getBytes(CNAME);
            else
                reg_key = null;
            // Each string field gets a one-byte length taken from its UTF-8 byte count; only the
            // low byte survives (300 = 0x12C becomes 0x2C). A null field writes length 00 and
            // getbytes skips the null data, so null and "" produce the same bytes.
            byte[] reg_key_length = hexStringToBytes(jianchaNum(Integer.toHexString(reg_key == null ? 0 : reg_key.length), 2));

            byte[] reg_addr;
            if(yunbaIo.getReg_addr() != null)
                reg_addr = yunbaIo.getReg_addr().getBytes(CNAME);
            else
                reg_addr = null;
            byte[] reg_addr_length = hexStringToBytes(jianchaNum(Integer.toHexString(reg_addr == null ? 0 : reg_addr.length), 2));

            byte[] subscribe_topic;
            if(yunbaIo.getSubscribe_topic() != null)
                subscribe_topic = yunbaIo.getSubscribe_topic().getBytes(CNAME);
            else
                subscribe_topic = null;
            byte[] subscribe_topic_length = hexStringToBytes(jianchaNum(Integer.toHexString(subscribe_topic == null ? 0 : subscribe_topic.length), 2));

            byte[] publish_topic;
            if(yunbaIo.getPublish_topic() != null)
                publish_topic = yunbaIo.getPublish_topic().getBytes(CNAME);
            else
                publish_topic = null;
            byte[] publish_topic_length = hexStringToBytes(jianchaNum(Integer.toHexString(publish_topic == null ? 0 : publish_topic.length), 2));

            byte[] addr;
            if(yunbaIo.getAddr() != null)
                addr = yunbaIo.getAddr().getBytes(CNAME);
            else
                addr = null;
            byte[] addr_length = hexStringToBytes(jianchaNum(Integer.toHexString(addr == null ? 0 : addr.length), 2));

            byte[] user_name;
            if(yunbaIo.getUser_name() != null)
                user_name = yunbaIo.getUser_name().getBytes(CNAME);
            else
                user_name = null;
            byte[] user_name_length = hexStringToBytes(jianchaNum(Integer.toHexString(user_name == null ? 0 : user_name.length), 2));

            byte[] user_key;
            if(yunbaIo.getUser_key() != null)
                user_key = yunbaIo.getUser_key().getBytes(CNAME);
            else
                user_key = null;
            byte[] user_key_length = hexStringToBytes(jianchaNum(Integer.toHexString(user_key == null ? 0 : user_key.length), 2));


            // publicTopic and the three local_* values are read as fields, not through getters,
            // but are encoded the same way.
            byte[] publicTopic;
            if(yunbaIo.publicTopic != null)
                publicTopic = yunbaIo.publicTopic.getBytes(CNAME);
            else
                publicTopic = null;
            byte[] publicTopic_key_length = hexStringToBytes(jianchaNum(Integer.toHexString(publicTopic == null ? 0 : publicTopic.length), 2));

            byte[] local_srv_addr;
            if(yunbaIo.local_srv_addr != null)
                local_srv_addr = yunbaIo.local_srv_addr.getBytes(CNAME);
            else
                local_srv_addr = null;
            byte[] local_srv_addr_length = hexStringToBytes(jianchaNum(Integer.toHexString(local_srv_addr == null ? 0 : local_srv_addr.length), 2));

            byte[] local_user_name;
            if(yunbaIo.local_user_name != null)
                local_user_name = yunbaIo.local_user_name.getBytes(CNAME);
            else
                local_user_name = null;
            byte[] local_user_name_length = hexStringToBytes(jianchaNum(Integer.toHexString(local_user_name == null ? 0 : local_user_name.length), 2));

            byte[] local_user_key;
            if(yunbaIo.local_user_key != null)
                local_user_key = yunbaIo.local_user_key.getBytes(CNAME);
            else
                local_user_key = null;
            byte[] local_user_key_length = hexStringToBytes(jianchaNum(Integer.toHexString(local_user_key == null ? 0 : local_user_key.length), 2));


            //-----内容-----
            switch (yunbaIo.getSrv_mode()) {
                case 2: {
                    // Mode 2 writes a fixed 2-byte value, 10020 = 0x2724, then only addr and
                    // publicTopic; every other prepared field is left out.
                    messageByte = getbytes(messageByte, hexStringToBytes(jianchaNum(Integer.toHexString(10020), 4)));

                    //mqttServer
                    messageByte = getbytes(messageByte, addr_length);
                    messageByte = getbytes(messageByte, addr);

                    //  公共订阅
                    messageByte = getbytes(messageByte, publicTopic_key_length);
                    messageByte = getbytes(messageByte, publicTopic);
                    break;
                }
                // Modes 0 and 1 share one layout. Any other mode value matches no case, so the
                // body is just the 3-byte header.
                case 0:
                case 1: {

                    //注册服务器数据
                    if (yunbaIo.getAuto_reg() == 0) {
                        // With auto_reg 0 the login fields addr, user_name and user_key are sent;
                        // any nonzero auto_reg sends reg_key and reg_addr instead.
                        messageByte = getbytes(messageByte, addr_length);
                        messageByte = getbytes(messageByte, addr);
                        messageByte = getbytes(messageByte, user_name_length);
                        messageByte = getbytes(messageByte, user_name);
                        messageByte = getbytes(messageByte, user_key_length);
                        messageByte = getbytes(messageByte, user_key);
                    } else {
                        messageByte = getbytes(messageByte, reg_key_length);
                        messageByte = getbytes(messageByte, reg_key);
                        messageByte = getbytes(messageByte, reg_addr_length);
                        messageByte = getbytes(messageByte, reg_addr);
                    }
                    //	mqtt服务数据

                    messageByte = getbytes(messageByte, subscribe_topic_length);
                    // The topic and local-server fields follow in a fixed order for both
                    // registration variants, each as length byte plus data.
                    messageByte = getbytes(messageByte, subscribe_topic);

                    messageByte = getbytes(messageByte, publish_topic_length);
                    messageByte = getbytes(messageByte, publish_topic);

                    //  公共订阅
                    messageByte = getbytes(messageByte, publicTopic_key_length);
                    messageByte = getbytes(messageByte, publicTopic);

                    //  本地服务器
                    messageByte = getbytes(messageByte, local_srv_addr_length);
                    messageByte = getbytes(messageByte, local_srv_addr);

                    //  本地服务器用户名
                    messageByte = getbytes(messageByte, local_user_name_length);
                    messageByte = getbytes(messageByte, local_user_name);

                    //	本地服务器用户密码
                    messageByte = getbytes(messageByte, local_user_key_length);
                    messageByte = getbytes(messageByte, local_user_key);
                    break;
                }
            }

            // Body length is taken before the prefix is added, e.g. 37 bytes gives "25", padded to
            // "0025" and written as 00 25; above 65535 only the low 16 bits remain.
            String conlen = "" + Integer.toHexString(messageByte.length);

            // The length goes in front, so the checksum computed next includes the two length
            // bytes.
            messageByte = getbytes(hexStringToBytes(jianchaNum(conlen, 4)), messageByte);
            byte[] jiaoyan = jiaoYan(messageByte);
            messageByte = getbytes(messageByte, jiaoyan);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed encoding, gives an empty array rather than null,
            // so callers can tell it apart from a null input.
            return new byte[0];
        }
        return messageByte;
    }

    /**
     * 解析配置数据为 YunbaIo
     *
     * @param jmStr :需要解析的数据
     */

    public YunbaIo	analyticalConfiguration(String jmStr)  {

        // Returns null for null or empty input. Input shorter than the first five bytes makes
        // System.arraycopy throw out of this method. The hex string is converted to bytes once,
        // and numpos is the cursor that each step moves forward.
        DebugLog.E_Z("-peizhi--"+jmStr);

        if(jmStr == null || "".equals(jmStr))
            return	null;

        YunbaIo yun = new YunbaIo();
        int numpos = 0;
        byte[] messageByte = hexStringToBytes(jmStr);
        byte[] temp;

        // The first two bytes are copied but not used.
        temp  = new byte[2];//启动指令
        System.arraycopy(messageByte, numpos, temp, 0, temp.length);
        numpos += temp.length;

        temp  = new byte[1];//服务器类型
        System.arraycopy(messageByte, numpos, temp, 0, temp.length);
        numpos += temp.length;
        String srv_mode = bytesToHexString(temp);

        temp  = new byte[1];//预留
        System.arraycopy(messageByte, numpos, temp, 0, temp.length);
        numpos += temp.length;
        String reserve = bytesToHexString(temp);

        // The mode byte only chooses the branch: 2 takes its own layout and any other value takes
        // the default one.
        int mode = Integer.parseInt(srv_mode, 16);
        yun.setSrv_mode(mode);
        switch (mode) {

            default: {

                temp  = new byte[1];
                System.arraycopy(messageByte, numpos, temp, 0, temp.length);
                numpos += temp.length;
                String autoreg = bytesToHexString(temp);	//注册标志
                int auto_reg =  Integer.parseInt(autoreg, 16);
                yun.setAuto_reg(auto_reg);
                // Reads auto_reg, then the same choice of login fields that getbyte writes: addr,
                // user_name and user_key when it is 0, or reg_key and reg_addr otherwise.
                if(auto_reg == 0){

                    ByteUitlEntity byteUitlEntity = getStrData(messageByte	,numpos);
                    // For these fields the returned position is taken as is. A field that runs
                    // past the end returns an entity whose position and text were never set by
                    // getStrData.
                    numpos = byteUitlEntity.getNumPos();
                    yun.setAddr(byteUitlEntity.getDatastr());

                    byteUitlEntity = getStrData(messageByte	,numpos);
                    numpos = byteUitlEntity.getNumPos();
                    yun.setUser_name(byteUitlEntity.getDatastr());

                    byteUitlEntity = getStrData(messageByte	,numpos);
                    numpos = byteUitlEntity.getNumPos();
                    yun.setUser_key(byteUitlEntity.getDatastr());
                }else{

                    ByteUitlEntity byteUitlEntity = getStrData(messageByte	,numpos);
                    numpos = byteUitlEntity.getNumPos();
                    yun.setReg_key(byteUitlEntity.getDatastr());

                    byteUitlEntity = getStrData(messageByte	,numpos);
                    numpos = byteUitlEntity.getNumPos();
                    yun.setReg_addr(byteUitlEntity.getDatastr());
                }

                //数据解析
                ByteUitlEntity byteUitlEntity = getStrData(messageByte	,numpos);
                numpos = byteUitlEntity.getNumPos();
                yun.setSubscribe_topic(byteUitlEntity.getDatastr());

                byteUitlEntity = getStrData(messageByte	,numpos);
                numpos = byteUitlEntity.getNumPos();
                yun.setPublish_topic(byteUitlEntity.getDatastr());

                byteUitlEntity = getStrData(messageByte	,numpos);
                numpos = byteUitlEntity.getNumPos();
                yun.publicTopic = byteUitlEntity.getDatastr();

                DebugLog.E_Z("===公共订阅=="+byteUitlEntity.getDatastr());

                byteUitlEntity = getStrData(messageByte	,numpos);
                // The local-server fields only move the cursor forward. If a field is missing and
                // the entity's position is below the cursor, later reads start from the current
                // cursor.
                if(byteUitlEntity.getNumPos() >= numpos )
                    numpos = byteUitlEntity.getNumPos();
                yun.local_srv_addr = byteUitlEntity.getDatastr();

                byteUitlEntity = getStrData(messageByte	,numpos);
                if(byteUitlEntity.getNumPos() >= numpos )
                    numpos = byteUitlEntity.getNumPos();
                yun.local_user_name = byteUitlEntity.getDatastr();

                byteUitlEntity = getStrData(messageByte	,numpos);
                if(byteUitlEntity.getNumPos() >= numpos )
                    numpos = byteUitlEntity.getNumPos();
                yun.local_user_key = byteUitlEntity.getDatastr();

                // The mode read from the frame is replaced here. An empty subscribe topic (per
                // StringTool.getIsNull) or one without the fixed prefix gives mode 1, and a topic
                // containing the prefix gives mode 0.
                String sub = yun.getSubscribe_topic();
                if(StringTool.getIsNull(sub))
                    yun.setSrv_mode(1);
                else if(sub.contains("$baidu/iot/general/ed_"))
                    yun.setSrv_mode(0);
                else
                    yun.setSrv_mode(1);
                break;
            }
            case 2: {
                // Two bytes are skipped before addr and publicTopic are read, the same position
                // where getbyte's mode 2 puts its fixed 0x2724.
                temp  = new byte[2];
                System.arraycopy(messageByte, numpos, temp, 0, temp.length);
                numpos += temp.length;
                //数据解析

                ByteUitlEntity byteUitlEntity = getStrData(messageByte	,numpos);
                numpos = byteUitlEntity.getNumPos();
                yun.setAddr(byteUitlEntity.getDatastr());

                byteUitlEntity = getStrData(messageByte	,numpos);
                numpos = byteUitlEntity.getNumPos();
                yun.publicTopic = byteUitlEntity.getDatastr();
                break;
            }

        }

        // A reg_addr of exactly "tc" is expanded to a fixed full server address; any other value
        // is kept as read.
        if("tc".equals(yun.getReg_addr())){
            yun.setReg_addr("tcp://www.server.example:80");
        }
        return yun;
    }

    /**
     * Reads one unsigned length byte (0–255) at numPos, then that many bytes decoded as UTF-8.
     * Example: bytes 03 61 62 63 at position 0 give "abc" and a new position of 4. If the length
     * byte or the data would pass the array end, nothing is set on the returned entity.
     */
    private ByteUitlEntity getStrData(byte[] data,int numPos){
        ByteUitlEntity byteUitlEntity = new ByteUitlEntity();
        byte[] da =  new byte[1];
        if(data.length >= numPos + da.length){
            System.arraycopy(data, numPos, da, 0, da.length);
            numPos += da.length;
            // The byte goes through hex text so that it reads as unsigned: FF parses to 255, not
            // -1.
            int length = Integer.parseInt( bytesToHexString(da), 16);
            da =  new byte[length];
            if(data.length >= numPos + da.length){
                System.arraycopy(data, numPos, da, 0, da.length);
                numPos += da.length;
                String datastr = null;
                try {
                    datastr = new String(da, CNAME);
                    DebugLog.E_Z(length+"--"+datastr);
                } catch (UnsupportedEncodingException e) {
                    // On a decoding failure datastr stays null, but the position is still moved
                    // past the field.
                    e.printStackTrace();
                }
                byteUitlEntity.setDatastr(datastr);
                byteUitlEntity.setNumPos(numPos);
            }
        }

        return byteUitlEntity;
    }

    /**
     * 校验
     * @param contentData :数据
     * @return
     */
    public byte[] jiaoYan(byte[] contentData){
        // Adds all bytes as unsigned values and keeps the low 16 bits, written big-endian.
        // Example: 01 FF sum to 256, "100" becomes "0100", giving 01 00; 0x10002 keeps "0002".
        // Null input gives an empty array.
        if(contentData == null)
            return new byte[0];
        int val = 0;
        for (int i = 0; i < contentData.length; i++) {
            val += (contentData[i] & 0xff);
        }

        return hexStringToBytes(jianchaNum(""+Integer.toHexString(val),4));
    }
    //-----校验-----
    //前置0
    private	 String jianchaNum(String num,int length){
        // Pads with leading zeros, or keeps only the rightmost characters, to reach exactly length
        // characters: ("5",2) gives "05" and ("12c",2) gives "2c". Null or "null" counts as empty
        // and becomes all zeros.
        if(num == null || "null".equalsIgnoreCase(num))
            num = "";
        int i = num.length();
        if(i < length){
            for (int j = 0; j < length-i; j++) {
                num = "0"+num;
            }
        }else if(i > length){
            num = num.substring(i - length);
        }
        return num;
    }

    /**
     * Each byte becomes two uppercase hex digits, with a zero added for values below 0x10. Null or
     * empty input returns null, not "".
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv.toUpperCase());
        }
        return stringBuilder.toString();
    }
    /*
	 *	16进制转为字节数组
	 */
    public static byte[] hexStringToBytes(String hexString) {
        // Null or "" returns null, which getbytes then treats as no data. The text is uppercased
        // first so that lowercase output from Integer.toHexString maps correctly. An odd trailing
        // digit is dropped: "0A1" gives the single byte 0x0A.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            int by = charToByte(hexChars[pos]) << 4;
            d[i] = (byte) (by | charToByte(hexChars[pos + 1]));
        }
        return d;
    }
    private static byte charToByte(char c) {
        // The position in the digit string is the digit's value; callers uppercase the text first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    private String jianchaNum(String num){
        // Eight hex digits is four bytes once converted.
        return jianchaNum(num, 8);
    }

    /**
     * Concatenates into a new array. If one side is null, the other argument itself is returned,
     * not a copy; two nulls give null.
     */
    private byte[] getbytes(byte[] contentData,byte[] data){
        if(contentData == null){
            return data;
        }
        if(data == null){
            return contentData;
        }
        byte[] m = new byte[contentData.length+data.length];
        System.arraycopy(contentData, 0, m, 0, contentData.length);
        System.arraycopy(data, 0, m, contentData.length, data.length);
        return m;
    }

    public static YunbaIo getDelYunbaIo() {
        // Every field is left at YunbaIo's own defaults.
        return new YunbaIo();
    }

    public Map<Integer, String> jiexiIPSSID(String jmStr) {
        // Each map value is a 4-hex-digit byte count followed by that many data bytes in hex. Each
        // known tag below strips that prefix and decodes the data. Tags 5 and 9, and any unknown
        // tag, stay in the prefixed hex form. A non-hex count throws NumberFormatException out of
        // this method.
        Map<Integer,String> map = jiexuWangguanPeizhi(jmStr);
        if(map != null){

            if(map.containsKey(INTEGER_WANGGUAN_IP)){
                String Ipstr = map.get(INTEGER_WANGGUAN_IP);
                // Example: "0002" + "3132" gives a count of 2, so 4 hex characters "3132" are
                // kept, which then decode to the text "12".
                int len = Integer.parseInt(TouchuanUtil.mySubstring(Ipstr, 0, 4),16);
                Ipstr = TouchuanUtil.mySubstring(Ipstr, 4, len*2);

                DebugLog.E_Z("Ipstr--"+Ipstr);

                if(!StringTool.getIsNull(Ipstr)){
                    byte[] b = hexStringToBytes(Ipstr);
                    try {
                        // Decoded with the platform default charset, unlike the UTF-8 used
                        // elsewhere in this class.
                        Ipstr = new String(b);
                        map.put(INTEGER_WANGGUAN_IP, Ipstr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(map.containsKey(INTEGER_WANGGUAN_SSID)){
                String SSIDstr = map.get(INTEGER_WANGGUAN_SSID);
                int len = Integer.parseInt(TouchuanUtil.mySubstring(SSIDstr, 0, 4),16);
                SSIDstr = TouchuanUtil.mySubstring(SSIDstr, 4, len*2);
                DebugLog.E_Z("SSIDstr--"+SSIDstr);
                if(!StringTool.getIsNull(SSIDstr)){
                    byte[] b = hexStringToBytes(SSIDstr);
                    try {
                        SSIDstr = new String(b);
                        map.put(INTEGER_WANGGUAN_SSID, SSIDstr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(map.containsKey(INTEGER_WANGGUAN_VER)){
                String verstr = map.get(INTEGER_WANGGUAN_VER);
                int len = Integer.parseInt(TouchuanUtil.mySubstring(verstr, 0, 4),16);
                verstr = TouchuanUtil.mySubstring(verstr, 4, len*2);
                if(!StringTool.getIsNull(verstr)){
                    try {
                        String	num1 = TouchuanUtil.mySubstring(verstr, 0, 2);
                        String	num2 = TouchuanUtil.mySubstring(verstr, 2, 2);
                        String	num3 = TouchuanUtil.mySubstring(verstr, 4, 2);
                        String	num4 = TouchuanUtil.mySubstring(verstr, 6, 2);

                        StringBuffer sb = new StringBuffer();
                        sb.append(Integer.parseInt(num1,16)+".");
                        sb.append(Integer.parseInt(num2,16)+".");
                        sb.append(Integer.parseInt(num3,16)+".");
                        sb.append(""+Integer.parseInt(num4,16));
                        DebugLog.E_Z("-ver--"+sb.toString());
                        map.put(INTEGER_WANGGUAN_VER, sb.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(map.containsKey(INTEGER_WANGGUAN_MAC)){
                String macstr = map.get(INTEGER_WANGGUAN_MAC);
                int len = Integer.parseInt(TouchuanUtil.mySubstring(macstr, 0, 4),16);
                macstr = TouchuanUtil.mySubstring(macstr, 4, len*2);
                DebugLog.E_Z("macstr--"+macstr);
                if(!StringTool.getIsNull(macstr)){
                    byte[] b = hexStringToBytes(macstr);
                    try {
                        macstr = new String(b);
                        // Double quotes are removed and letters uppercased, so "\"ab:cd\"" is
                        // stored as "AB:CD".
                        if(macstr.contains("\"")){
                            macstr = macstr.replace("\"", "");
                        }
                        if(!StringTool.getIsNull(macstr)){
                            macstr = macstr.toUpperCase();
                        }
                        map.put(INTEGER_WANGGUAN_MAC, macstr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(map.containsKey(INTEGER_WANGGUAN_SCNKAIGUAN)){
                String kgstr = map.get(INTEGER_WANGGUAN_SCNKAIGUAN);
                int len = Integer.parseInt(TouchuanUtil.mySubstring(kgstr, 0, 4),16);
                kgstr = TouchuanUtil.mySubstring(kgstr, 4, len*2);
                if(!StringTool.getIsNull(kgstr)){
                    try {
                        // This tag keeps its data as hex text, only without the count prefix.
                        map.put(INTEGER_WANGGUAN_SCNKAIGUAN, kgstr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(map.containsKey(INTEGER_WANGGUAN_LEIXING)){
                String leixingstr = map.get(INTEGER_WANGGUAN_LEIXING);
                int len = Integer.parseInt(TouchuanUtil.mySubstring(leixingstr, 0, 4),16);
                leixingstr = TouchuanUtil.mySubstring(leixingstr, 4, len*2);
                if(!StringTool.getIsNull(leixingstr)){

                    // Also stored as raw hex data without the count prefix.
                    map.put(INTEGER_WANGGUAN_LEIXING, leixingstr);
                }
            }
            if(map.containsKey(INTEGER_WANGGUAN_VER_MOKUAI)){
                String verstr = map.get(INTEGER_WANGGUAN_VER_MOKUAI);
                // Decoded into a dotted four-part version the same way as tag 3.
                int len = Integer.parseInt(TouchuanUtil.mySubstring(verstr, 0, 4),16);
                verstr = TouchuanUtil.mySubstring(verstr, 4, len*2);
                if(!StringTool.getIsNull(verstr)){
                    try {
                        String	num1 = TouchuanUtil.mySubstring(verstr, 0, 2);
                        String	num2 = TouchuanUtil.mySubstring(verstr, 2, 2);
                        String	num3 = TouchuanUtil.mySubstring(verstr, 4, 2);
                        String	num4 = TouchuanUtil.mySubstring(verstr, 6, 2);

                        StringBuffer sb = new StringBuffer();
                        sb.append(Integer.parseInt(num1,16)+".");
                        sb.append(Integer.parseInt(num2,16)+".");
                        sb.append(Integer.parseInt(num3,16)+".");
                        sb.append(""+Integer.parseInt(num4,16));
                        DebugLog.E_Z("-ver模块--"+sb.toString());
                        map.put(INTEGER_WANGGUAN_VER_MOKUAI, sb.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return map;
    }





    /**
     * The result map of the latest jiexuWangguanPeizhi call. It is replaced by a new HashMap on
     * each call, so maps returned earlier are not changed by later parses.
     */
    private Map<Integer, String>  maps;
    private Map<Integer,String> jiexuWangguanPeizhi(String jmStr){
        // Drops four hex characters at each end, two bytes of header and two of trailer, and scans
        // what remains. Input of eight characters or fewer returns an empty map.
        if(jmStr == null )
            return null;

        maps = new HashMap<>();

        String str = jmStr;
        String mysubstring = TouchuanUtil.mySubstring(str, 0, 4);
        if(str.length() > 8){
            str = TouchuanUtil.mySubstring(str, 4, str.length()-4-4);
            wangguanPeizhi(str);
        }

        return maps;
    }
    /**
     * Set by the string getStrData to the hex index just past the value it read; wangguanPeizhi
     * reads it right after the call to find the next record.
     */
    private int	 numpozbuf;
    /**
     * Each record is a 2-hex-digit tag, a 4-hex-digit byte count and count×2 hex digits of data.
     * Example: "0100023132" stores 1 → "00023132" and continues at index 10. A repeated tag
     * overwrites the earlier value. The method recurses once per record while more than two
     * characters remain.
     */
    private String wangguanPeizhi(String jmStr){
        if(jmStr == null  || jmStr.length() <= 2)
            return null;

        String str = jmStr;
        String mysubstring;

        mysubstring = TouchuanUtil.mySubstring(str, 0, 2);
        String srv_info = getStrData(str,2,4,1);
        int	num = numpozbuf;
        DebugLog.E_Z("-Srv_info--"+srv_info);

        int  key = Integer.parseInt( mysubstring,16) ;
        maps.put(key, srv_info);

        int lengthstr = str.length() - num;
        if(lengthstr > 0){
            str = TouchuanUtil.mySubstring(str, num, str.length()-num);
            if(str.length() > 2)
                return wangguanPeizhi(str);
        }
        return null;
    }

    /**
     * posint and leti count hex characters, not bytes. The length field is read at posint and its
     * value doubled to get the data width. Type 0 returns the data decoded through
     * TouchuanUtil.hexStringToString; any other type returns the length field plus the data hex,
     * and wangguanPeizhi uses type 1.
     */
    private String getStrData(String str,int posint,int leti,int type){
        String lenstr = TouchuanUtil.mySubstring(str, posint, leti);
        String srv_info;
        posint = posint + leti;
        if(!commonTool.getIsNull(lenstr)){
            int len = Integer.parseInt(lenstr,16) * 2;
            srv_info = TouchuanUtil.mySubstring(str, posint, len);
            posint = posint + len ;
            numpozbuf = posint;
        }else{
            // With an empty length field the data is "" and numpozbuf keeps its previous value.
            srv_info="";
        }

        if(type == 0)
            return TouchuanUtil.hexStringToString(srv_info);
        return lenstr+srv_info;
    }


    /**
     * Tag numbers as they appear in the first byte of each record, used as keys of the parsed map.
     */
    public static final int INTEGER_WANGGUAN_IP = 1;
    public static final int INTEGER_WANGGUAN_SSID = 2;
    public static final int INTEGER_WANGGUAN_VER = 3;
    public static final int INTEGER_WANGGUAN_MAC = 4;
    public static final int INTEGER_WANGGUAN_SHANGBAO = 5;
    public static final int INTEGER_WANGGUAN_SCNKAIGUAN = 6;
    public static final int INTEGER_WANGGUAN_LEIXING = 7;
    public static final int INTEGER_WANGGUAN_VER_MOKUAI = 8;
    public static final int INTEGER_WANGGUAN_LIDIAN_ZHINENGSUO = 9;
}
