/*
 * Maps numeric device type codes to help-page addresses and opens them. getUrl(int) sorts a code
 * into a URLTYPE, getUrl(URLTYPE) turns that into a fixed HTTPS string, and StartView sends an
 * ACTION_VIEW intent for it. Classification checks predicates from SensorType, ChannelType and
 * MY_Seguan_Tools plus literal codes in a fixed order, and the first match wins. Codes that match
 * nothing yield null, and callers must check for it before chaining into getUrl(URLTYPE), because
 * a switch on a null enum throws NullPointerException.
 */
package com.belvira.newui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.MY_Seguan_Tools;

public class YindaoUrlUtil {

    public  static void StartView( Context context , URLTYPE urltype )
    {
        // startActivity throws unless an app can handle the VIEW intent, and since no
        // FLAG_ACTIVITY_NEW_TASK is added, the context should be an Activity.
        Uri uri = Uri.parse(getUrl(urltype));
        Intent intent3 = new Intent();
        intent3.setAction("android.intent.action.VIEW");
        intent3.setData(uri);
        context.startActivity(intent3);

    }

    /**
     * Each constant needs a matching case in getUrl(URLTYPE); a constant added without one reaches
     * the default branch and throws IllegalStateException.
     */
    public enum URLTYPE{
        Configurator_URL,
        Actuator_URL,
        WirelessSwitch_URL,
        Menci_URL,
        Duolu_URL,
        Chuanglian_URL,
        SmartSwitch_URL,
        Gateway_URL,
        Qudong_URL,
        Kongtiao_URL,
        HongwaiZhuanfa_URL,
        Beiguang_URL,
        HongwaiChuanganqi_URL,
        ChuanglianDianji_URL,
        YuyinKaiguan_URL,
    }


    public static String getUrl(URLTYPE urltype){
        String str;
        switch (urltype) {
            case Configurator_URL:
                str = "https://docs.example/share/configurator";
                break;
            case Actuator_URL:
                str = "https://docs.example/share/actuator";
                break;
            case WirelessSwitch_URL:
                str = "https://docs.example/share/wireless-switch";
                break;
            case Menci_URL:
                str = "https://docs.example/share/menci";
                break;
            case Duolu_URL:
                str = "https://docs.example/share/duolu";
                break;
            case Chuanglian_URL:
                str = "https://docs.example/share/chuanglian";
                break;
            case SmartSwitch_URL:
                str = "https://docs.example/share/smart-switch";
                break;
            case Gateway_URL:
                str = "https://docs.example/share/gateway";
                break;
            case Qudong_URL:
                str = "https://docs.example/share/qudong";
                break;
            case Kongtiao_URL:
                str = "https://docs.example/share/kongtiao";
                break;
            case HongwaiZhuanfa_URL:
                str = "https://docs.example/share/hongwai-zhuanfa";
                break;
            case Beiguang_URL:
                str = "https://docs.example/share/beiguang";
                break;
            case HongwaiChuanganqi_URL:
                str = "https://docs.example/share/hongwai-chuanganqi";
                break;
            case ChuanglianDianji_URL:
                str = "https://docs.example/share/chuanglian-dianji";
                break;
            case YuyinKaiguan_URL:
                str = "https://docs.example/share/yuyin-kaiguan";
                break;
            default:
                // Reached only when a constant has no case above.
                throw new IllegalStateException("Unexpected value: " + urltype);
        }
        return str;

    }


    /**
     * Order matters where predicates overlap; for example, a code accepted by both
     * SensorType.isHongwai and ChannelType.isHongwai gets the sensor page, because that check runs
     * first.
     */
    public static URLTYPE getUrl(int ldzabh){
        URLTYPE url;
        // The literal 304 shares the page chosen for codes accepted by SensorType.isBeiguang.
        if (SensorType.isBeiguang( ldzabh) || 304 == ldzabh){
            url = URLTYPE.Beiguang_URL;
        }else if (SensorType.isHongwai( ldzabh) ){//红外传感器
            url = URLTYPE.HongwaiChuanganqi_URL;
        }else if (266 == ldzabh ){//门磁
            url = URLTYPE.Menci_URL;
        }else if (290 == ldzabh){//智能开关
            url = URLTYPE.SmartSwitch_URL;
        }else if (1537 == ldzabh){//语音开关
            url = URLTYPE.YuyinKaiguan_URL;
        }else if (261 == ldzabh
                || 265 == ldzabh
                || 264 == ldzabh){//无线面板
            url = URLTYPE.WirelessSwitch_URL;
        }else if (ChannelType.isHongwai( ldzabh) ){//红外转发
            url = URLTYPE.HongwaiZhuanfa_URL;
        }else if (ChannelType.isWenkong( ldzabh)){//空调
            url = URLTYPE.Kongtiao_URL;
        }else if (MY_Seguan_Tools.isSeGuang(  Integer.toHexString(ldzabh) ) || ChannelType.isTiaoguang( ldzabh) || 4104 == ldzabh){
            url = URLTYPE.Qudong_URL;
        }else if (4103 == ldzabh){//窗帘
            url = URLTYPE.Chuanglian_URL;
        }else if (4113 == ldzabh || 4116 == ldzabh){
            url = URLTYPE.ChuanglianDianji_URL;
        }else if (7169 == ldzabh){
            url = URLTYPE.Duolu_URL;
        }else if (4097 == ldzabh || 4353 == ldzabh){
            url = URLTYPE.Actuator_URL;
        }else if (ChannelType.isWangguanType( ldzabh)){//网关
            url = URLTYPE.Gateway_URL;
        }else {
            // Unmatched codes give null rather than a fallback page.
            url = null;
        }
        return url;
    }


}
