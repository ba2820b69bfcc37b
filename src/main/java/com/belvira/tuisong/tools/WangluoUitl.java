/*
 * Diagnoses a network failure on a background thread and posts a Message to a Handler, with what
 * set to WANGLUOERROR_MSG and a text in obj. It first probes url and reports no network if that
 * fails. Otherwise it resolves the server host chosen by the ConfigManager flag and reports one of
 * three results: a DNS failure, an unreachable server, or a reachable server whose interface
 * fails. A test endpoint probe decides between the last two.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.PhoneTools;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class WangluoUitl {

    /**
     * Handlers compare msg.what against this value to recognise the result.
     */
    public static final int WANGLUOERROR_MSG = 2441;

    public static void wangluoYichang( final Context context, final String url, final Handler handler){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    boolean isOnline = isOnline(url);
                    Message msg = Message.obtain();
                    msg.what = WANGLUOERROR_MSG;
                    if(isOnline){       //手机联网了  继续检查是否网络连接服务器失败
                        String host = "";
                        if(ConfigManager.GetFuwuqiFlag()!=0) {
                            host = "server1.example";
                        }else {
                            host = "server2.example";
                        }
                        String []ips =  PhoneTools.parseHostGetIPAddress(host);
                        boolean isDNS = false;
                        if (ips != null&&ips.length>0) {
                            isDNS = true;
                            for (int i = 0; i < ips.length; i++) {
                                DebugLog.E_Z(host+"==dns解析=="+ips[i]);
                            }
                        }else {
                            isDNS = false;
                        }
                        if(!isDNS){
                            msg.obj = host+"\t"+context.getResources().getString(R.string.StrYichangDNSJiexi);
                        }else {
                            String testDataStr = TiaoshiFuwuqiUtil.getFuwuqiURL(context)+"admin/developers/testData.action";
                            DebugLog.E_Z("==="+testDataStr);
                            // The server counts as reachable when its test endpoint opens, so the
                            // message then points at the interface rather than the server.
                            if(!isOnline(testDataStr)){
                                msg.obj = "服务器目前无法访问，请稍后再试";
                            }else {
                                msg.obj = "服务器可以访问，但当前接口目前无法访问，请稍后再试";
                            }
                        }

                    }else {             //手机没与网络连接
                        msg.obj = context.getResources().getString(R.string.check_your_network);
                    }
                    // With a null handler, the diagnosis is computed and then dropped.
                    if(handler != null){
                        handler.sendMessage(msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }}).start();

    }

    public static void wangluoYichang( final Context context, final Handler handler){
        wangluoYichang( context, "https://www.baidu.com",  handler);
    }

    /**
     * Returns true only if opening and closing a stream to url throws nothing; a malformed URL or
     * any IO failure gives false. It blocks on network I/O, so callers run it off the UI thread,
     * as wangluoYichang does.
     */
    public static boolean isOnline(String url) {
        try {
            new URL(url).openStream().close();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    public static boolean isOnline() {
        return isOnline("https://www.baidu.com");
    }
}
