/*
 * A serializable bean for one light mode of a channel. It holds the mode number, a dash-separated
 * colour config string, and open and close delays. getColors and getAllColors split the config
 * into colour strings for display, and getColors remaps each six-hex-digit colour according to the
 * channel id. getYanshiStr turns a delay count into seconds or minutes text, taking the minute
 * label from an app string resource.
 */
package com.belvira.icontrol.entities;

import android.content.Context;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.uiduotongdao.ChannelColorUtil;

import java.io.Serializable;

public class RGBLightMoshiEntity implements Serializable {

    private int RGBLightModeId;
    private int ChannelId;
    private int ModeId;
    private String Cofig;
    private int Delay;
    private int CloseDelay;
    private int Type;
    private String spare1;
    private String spare2;
    public int UItype;
    /**
     * A boxed Boolean that starts as false.
     */
    public Boolean isClick = false;

    public String getName() {
        // Built from the mode number, so ModeId 3 gives "灯光模式3".
        return "灯光模式" + ModeId;
    }

    public int getRGBLightModeId() {
        return RGBLightModeId;
    }

    public void setRGBLightModeId(int rGBLightModeId) {
        RGBLightModeId = rGBLightModeId;
    }

    public int getChannelId() {
        return ChannelId;
    }

    public void setChannelId(int channelId) {
        ChannelId = channelId;
    }

    public int getModeId() {
        return ModeId;
    }

    public void setModeId(int modeId) {
        ModeId = modeId;
    }

    public String getCofig() {
        return Cofig;
    }

    public void setCofig(String cofig) {
        Cofig = cofig;
    }

    public int getDelay() {
        return Delay;
    }

    public void setDelay(int delay) {
        Delay = delay;
    }

    public int getCloseDelay() {
        return CloseDelay;
    }

    public void setCloseDelay(int closeDelay) {
        CloseDelay = closeDelay;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getSpare1() {
        return spare1;
    }

    public void setSpare1(String spare1) {
        this.spare1 = spare1;
    }

    public String getSpare2() {
        return spare2;
    }

    public void setSpare2(String spare2) {
        this.spare2 = spare2;
    }

    public String[] getColors() {
        // The result always has three slots. They all stay null when Cofig is null or splits into
        // fewer than three parts. Each of the first three parts must be at least six characters
        // long for the substring calls.
        String[] buffer = new String[3];
        if (Cofig == null) {
            return buffer;
        }
        String conig = Cofig;
        String[] colors = conig.split("-");

        if (colors.length < 3) {
            return buffer;
        }

        int length = buffer.length;
        for (int i = 0; i < length; i++) {

            String color = colors[i].substring(0, 6);
            String vv = colors[i].substring(6);
            // On channel 97 the colour is replaced by a fixed value, so "FF0000AB" becomes
            // "78B8EFAB". On 98 it is converted through ChannelColorUtil, and on 99 the part is
            // kept whole. With any other channel id the slot stays null.
            switch (getChannelId()) {
                case 97:
                    DebugLog.E_Z(getName() + "=ddd=" + color);
                    String mColor = "78B8EF";
                    buffer[i] = mColor + vv;
                    break;
                case 98:
                    DebugLog.E_Z(getName() + "=ssss=" + color);
                    // parseInt with radix 16 throws NumberFormatException if the six characters
                    // are not hex digits.
                    buffer[i] = ChannelColorUtil.getColorhex(Integer.parseInt(color,16)) + vv;
                    break;
                case 99:
                    buffer[i] = colors[i];
                    break;
            }
        }
        return buffer;
    }

    public String[] getAllColors() {
        // Returns every dash-separated part unchecked and unmapped, or an empty array when Cofig
        // is null.
        String[] buffer = new String[0];
        if (Cofig == null) {
            return buffer;
        }
        String conig = Cofig;
        String[] colors = conig.split("-");

        return colors;
    }

    public String getYanshiStr(int openOrClose){//得到 延时秒的格式
        // openOrClose 1 reads CloseDelay and any other value reads Delay. The count is shown in
        // tenths of a second, so 600 is one minute.
        int delayValue = Delay;
        if (openOrClose == 1) {
            delayValue = CloseDelay;
        }
        Context ctx = YtlAppliction.getInstance().getBaseContext();

        StringBuilder sb = new StringBuilder();
        // Below 600 the text is seconds with one decimal, dropped when it is zero: 125 gives
        // "12.5s" and 120 gives "12s".
        if (delayValue < 600) {
            sb.append(delayValue / 10);
            int lastV = delayValue % 10;
            if (lastV != 0) {
                sb.append(".");
                sb.append(lastV);
            }
            sb.append("s");
        }else{
            // From 600 upward the text is whole minutes and then the remaining seconds. For 1325
            // that is 2, the minute label, then "12.5s". Exact minutes such as 1200 get no seconds
            // part.
            String miniute = ctx.getString(R.string.act_infrared_setting_minute);
            sb.append(delayValue / 600);
            sb.append(miniute);
            int lastV = delayValue % 600;
            if(lastV!=0){
                sb.append(lastV / 10);
                int lastV2 = lastV % 10;
                if(lastV2 != 0){
                    sb.append(".");
                    sb.append(lastV2);
                }
                sb.append("s");
            }
        }
        return sb.toString();
    }


}
