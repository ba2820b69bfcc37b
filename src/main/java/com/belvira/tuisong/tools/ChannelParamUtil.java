/*
 * Reads and sets four flag bits kept in a channel's hex param, and asks the user about channels of
 * type 4112 that have none of them set. setParam sets one bit and writes lowercase hex back,
 * gengxinParam applies it to type-4112 channels and saves through ChannelManager, while
 * getParamByMap and getPeizhiFlag read bits back; jianchaNum pads or trims the binary strings to a
 * fixed width. isTishixuanzeHuilu collects unflagged channels without hongwai records, and
 * PanduanTishi shows them in a dialog whose answer returns later through ZhongDuanHuidiaoListener.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.listener.ZhongDuanHuidiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.view.TIshixuanzeHongwaiView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelParamUtil {

    /**
     * Flags 1 to 4 set binary positions 7 down to 4, the lowest four bits, and any other flag sets
     * position 7. Example: param "3" with flag 3 becomes "00000011", then "00000111", then "7".
     * Only the low 8 bits survive, so "1FF" with flag 1 comes back as "ff". A param that is not
     * hex is caught and left as it was; the same channel object is changed in place and returned.
     */
    public static Channel setParam(Channel channel, int flag){
        if(channel != null) {
            try{
                String param = channel.getParam();
                String paramBinary;
                if(!StringTool.getIsNull(param)){
                    paramBinary = Integer.toBinaryString(Integer.parseInt(param,16));
                    paramBinary = jianchaNum(paramBinary,8);
                }else{
                    paramBinary = jianchaNum("0",8);
                }
                StringBuffer buffer = new StringBuffer(paramBinary);
                int index = 4;
                switch (flag){
                    case 1:
                        index=7;
                        break;
                    case 2:
                        index=6;
                        break;
                    case 3:
                        index=5;
                        break;
                    case 4:
                        index=4;
                        break;
                    default:
                        index=7;
                        break;
                }
                buffer.replace(index, index + 1, "1");
                paramBinary = buffer.toString();
                int param1 = Integer.parseInt(paramBinary,2);
                String hex = Integer.toHexString(param1);
                channel.setParam(hex);
                DebugLog.E_Z(channel.getChannelId()+"-param-"+channel.getParam());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return channel;
    }

    /**
     * Key i+1 gets the piece TouchuanUtil.mySubstring takes at position 7-i with length 1, the
     * same positions setParam sets for flags 1 to 4. An empty param gives an empty map, and a
     * non-hex one throws NumberFormatException to the caller.
     */
    public static Map<Integer,String> getParamByMap(String param){
        HashMap<Integer, String> map = new HashMap<>();
        if(!StringTool.getIsNull(param)){
            String paramBinary;
            if(!StringTool.getIsNull(param)){
                paramBinary = Integer.toBinaryString(Integer.parseInt(param,16));
                paramBinary = jianchaNum(paramBinary,8);
            }else{
                paramBinary = jianchaNum("0",8);
            }
            String commonAn;
            for(int i=0;i<4;i++){
                commonAn = TouchuanUtil.mySubstring(paramBinary,7-i,1);
                map.put(i+1,commonAn);
            }
        }
        return map;
    }

    /**
     * Parses the string as binary and returns lowercase hex without padding, so "00000111" gives
     * "7"; a null or empty string is returned unchanged.
     */
    public static String putParamByHex(String paramBinary){
        String hex = paramBinary;
        if(!StringTool.getIsNull(paramBinary)){
            int param1 = Integer.parseInt(paramBinary,2);
            hex = Integer.toHexString(param1);
        }
        return hex;
    }

    /**
     * Channels of other types, a null channel and failures are passed over silently; the param is
     * still changed in memory when mChannelManager is null, but nothing is saved.
     */
    public static void gengxinParam(Channel channel, ChannelManager mChannelManager, int flag){
        try {
            if (null != channel) {
                int chantyp=channel.getChannelType();
                if(chantyp==4112) {
                    Channel mChannel=setParam(channel,flag);
                    if (null != mChannelManager) {
                        mChannelManager.UpdateChannel(mChannel);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the lowest four bits of the hex param as a binary string: "3" gives "0011" and
     * "1F" gives "1111". A null or empty param, or one that fails to parse, is returned as passed
     * in.
     */
    public static String getPeizhiFlag(String param){
        DebugLog.E_Z("param=="+param);
        if(!StringTool.getIsNull(param)){
            try {
                param = Integer.toBinaryString(Integer.parseInt(param,16));
                param =jianchaNum(param,4);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return param;
    }

    /**
     * Left-pads with "0" or keeps only the rightmost digit characters: ("101", 8) gives "00000101"
     * and a 9-character string loses its first character. Null or the text "null" becomes "" and
     * so turns into all zeros.
     */
    public static String jianchaNum(String num, int digit) {
        if (null == num || "null".equalsIgnoreCase(num)) {
            num = "";
        }
        try {
            int intNum = num.length();
            if (intNum < digit) {
                for (int i = 0; i < (digit - intNum); i++) {
                    num = "0" + num;
                }
            } else if (intNum > digit) {
                num = num.substring(intNum - digit);
            }

        } catch (Exception e) {
        }
        return num;
    }

    public static List<Channel> isTishixuanzeHuilu(Context context){
        // 查询类型为4112的所有回路
        List<Channel> channels = new ArrayList<>();
        ChannelManager mChannelManager = new ChannelManager();
        List<Channel> channelList = mChannelManager.GetChannels(4112);
        HongwaiManager hongwaiManager = new HongwaiManager();
        if (channelList.size()>0){
            for (int i = 0; i < channelList.size(); i++) {
                // Only the low four bits count here, so a param of "10" reads as "0000" and the
                // channel still qualifies if its address has no hongwai records.
                String param = ChannelParamUtil.getPeizhiFlag(channelList.get(i).getParam());
                // 配置标志为空或为0000
                if (StringTool.getIsNull(param) || "0000".equals(param)) {
                    // 查询该地址下的红外记录
                    List<hongwai> list = hongwaiManager.GetHONGwaiByaddr(channelList.get(i).getAddress());
                    if (null == list || list.size() == 0) {
                        channels.add(channelList.get(i));
                    }
                }
            }
        }
        return channels;
    }

    /**
     * True only means the dialog was shown; the user's choice arrives afterwards through
     * jixunzhixing, so a caller wanting the answer must wait for that callback rather than use the
     * return value.
     */
    public static boolean PanduanTishi(Context context, ZhongDuanHuidiaoListener zhongDuanHuidiaoListener) {
        List<Channel> channels=isTishixuanzeHuilu(context);
        if (channels.size()>0){
            tishiHongwaianjian(context,channels,zhongDuanHuidiaoListener);
            return true;
        }
        return false;
    }

    /**
     * Both buttons close the dialog before calling the listener, queding with 1 and quxiao with 0,
     * and a null listener means the buttons only close the dialog.
     */
    public static void tishiHongwaianjian(final Context context,  List<Channel> channels, final ZhongDuanHuidiaoListener zhongDuanHuidiaoListener) {
        final ShowDialog showDialog = new ShowDialog(context);
        TIshixuanzeHongwaiView sensorView = new TIshixuanzeHongwaiView(context);
        sensorView.setChannels(channels);
        sensorView.setQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object object) {
                if(showDialog!=null){
                    showDialog.dismiss();
                }
                if (zhongDuanHuidiaoListener!=null){
                    // 继续执行的回调
                    zhongDuanHuidiaoListener.jixunzhixing(1);
                }

            }

            @Override
            public void quxiao() {
                if(showDialog!=null){
                    showDialog.dismiss();
                }
                if (zhongDuanHuidiaoListener!=null){
                    // 中断
                    zhongDuanHuidiaoListener.jixunzhixing(0);
                }
            }
        } );
        showDialog.setView(sensorView);
    }
}
