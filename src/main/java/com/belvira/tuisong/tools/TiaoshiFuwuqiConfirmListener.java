/*
 * Handles the confirm and cancel buttons of a server-choice dialog: cancel only dismisses, while
 * confirm dismisses and then stores a control-server URL under "BENDISERVER" plus the project id.
 * With isJianhua false, a cached HUANCUNADDR host is turned into an address on port 8081; without
 * one, the setServerBendi edit dialog opens and the save callback waits for its confirmation. With
 * isJianhua true, a fixed cloud address is stored. In each saving path baocunListener, when
 * present, receives 0.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.R;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.view.tianjiachangyong_dialog_view;

/**调试服务器回调**/
    class TiaoshiFuwuqiConfirmListener implements tianjiachangyong_dialog_view.on_click_Listener{
    	final ShowDialog showDialog;
    	final boolean isJianhua;
    	final Context context;
    	final BaocunListener baocunListener;
    	TiaoshiFuwuqiConfirmListener( ShowDialog showDialog,boolean isJianhua,Context context,BaocunListener baocunListener) {
    		this.showDialog=showDialog;
    		this.isJianhua=isJianhua;
    		this.context=context;
    		this.baocunListener=baocunListener;
		}

		@Override
		public void quxiao() {
			if(showDialog!=null)
				showDialog.dismiss();
		}

		@Override
		public void queding() {
			if(showDialog!=null)
				showDialog.dismiss();
			if(!isJianhua)
			{
			String ip=SharedPreferencesTool.getString(context, "HUANCUNADDR", null);
			if(!StringTool.getIsNull(ip))
			{
				String xiangmuid=SharedPreferencesTool.getString(context, "projectId", "");
				String url="http://"+ip+":8081/ControlServer";
				SharedPreferencesTool.putString(context, "BENDISERVER"+xiangmuid,url);
				jichuActivity.showToast(context, context.getResources().getString(R.string.str_setup_succeed));
				if(baocunListener!=null)
				{
					baocunListener.baocun(0);
				}
			}else{
				// Nothing is stored here; setServerBendi writes the preference itself, and baocun
				// is called only from quedingClick, so cancelling gives the caller no callback.
				TiaoshiFuwuqiUtil.setServerBendi(context, new TishiClickListener() {
					
					@Override
					public void quxiaoClick() {
					}
					
					@Override
					public void quedingClick(Object obj) {
						if(baocunListener!=null)
						{
							baocunListener.baocun(0);
						}
					}
				});
			}
			}else{
			String xiangmuid=SharedPreferencesTool.getString(context, "projectId", "");
			String url="http://cloud.server.example/ControlServer/";
			SharedPreferencesTool.putString(context, "BENDISERVER"+xiangmuid,url);
			jichuActivity.showToast(context, context.getResources().getString(R.string.str_setup_succeed));
			if(baocunListener!=null)
			{
				baocunListener.baocun(0);
			}
			}
		}
    }
