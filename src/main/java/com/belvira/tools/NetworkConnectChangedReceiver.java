/*
 * Reacts to Wi-Fi and connectivity broadcasts, but only the connectivity change has an effect.
 * When the network carried in that broadcast is connected and its type name is MOBILE, it calls
 * setyuanchengkai on the static shouyeActivity.activity, if that field is set. A connectivity
 * broadcast whose network is not connected only logs a message.
 */
package com.belvira.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import com.belvira.Activity.shouyeActivity;

public class NetworkConnectChangedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {

    	// Wifi的打开与关闭
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
        {
            intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }

        // Wifi的连接状态
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
        {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra)
            {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                networkInfo.getState();
            }
        }

        // 网络连接的变化
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            
            
            // The network comes from the broadcast's EXTRA_NETWORK_INFO extra, and nothing happens
            // when that extra is absent.
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);//获取当前的连接网络
            
            if (info != null)
            {
                if (NetworkInfo.State.CONNECTED ==info.getState())// 判断当前网络是否已经连接
                {
					// Type names are compared ignoring case, and a connected Wi-Fi network
					// triggers nothing.
					if(!info.getTypeName().equalsIgnoreCase("WIFI")){
						if(info.getTypeName().equalsIgnoreCase("MOBILE")){
							// The call is skipped while the static activity field is null.
							if(shouyeActivity.activity!=null){
								shouyeActivity.activity.setyuanchengkai();
							}
						}
					}
				}else{
					// Any state other than CONNECTED logs here, whatever the network type.
					Log.e("wifi_zhang","断开wifi");
				}
            }
        }
    }
}
