/*
 * Starts a sensor search on the default controller and waits up to 14 seconds for ControlBL to
 * answer. send checks that a controller with an address exists, starts the timeout, prepares
 * ControlBL's connection and map, registers this object as the search listener, and shows a
 * progress dialog. Both search callbacks and the timeout post to handler. The handler stops the
 * timer and closes the dialog, then either hands the result to is_OK_faxian_Listener or shows a
 * timeout prompt whose confirm calls send again. run and currentCount are shared by send, the
 * runnable and the handler.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsSearchResultChannel;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.view.tianjiachangyong_dialog_view;

/**
 * 1.加载地图 2.查找传感器
 */
public class kaiguan_tools implements ControlBL.OnSearchSersorListener{
	private Context context;
	private MYProgrssDialog progressDialog;
	private ControlBL controlBL;

	private boolean run = false;

	private int currentCount = 0;
	/**
	 * 点击的控制器号
	 */
	private int controllerId = 0;
	private ControllerManager ControllerManager;
	private ShowView ShowView = null;
	public kaiguan_tools(Context Context) {
	
		context = Context;
		ShowView = new ShowView(Context);
		progressDialog = MYProgrssDialog.createProgrssDialog(Context);
	
		ControllerManager = new ControllerManager();
		controlBL = ControlBL.getInstance(Context);
	}

	private Handler timeoutHandler = new Handler();
	private Runnable myRunnable = new Runnable() {//Runnable接口实现定时任务
		public void run() {//所执行的方法
			if (!run){
				currentCount = 0;
				return;
			}

			// 14 ticks × 1000 ms delay gives the 14-second limit before message 2 is sent.
			if (currentCount >= 14) {// 14秒超时
				currentCount = 0;
				handler.sendEmptyMessage(2);
				return;
			}
			timeoutHandler.postDelayed(this, 1000);
			currentCount++;

		}
	};

	public void send() {
		String s = "";

		Controller controller = ControllerManager.GetDefaultController();
		// Without a default controller, or with an empty address, nothing is started and only a
		// toast is shown.
		if (null == controller
				|| commonTool.getIsNull(controller.getAddress())) {

			jichuActivity.showToast(context, s
					+ context.getString(R.string.str_search_controller));
			
			return;
		}
		// run is set before the runnable is posted so its first tick keeps rescheduling.
		run = true;
		currentCount = 0;
		timeoutHandler.post(myRunnable);
		controlBL.AddInitConnection();
		controlBL.GenerateMap();
		// The listener is registered before the search call so the reply to this search reaches
		// searchedSersor.
		controlBL.setOnSearchSersorListener(this);
		controllerId = controller.getControllerId();
		controlBL.searchSersorByJson(controllerId);
		s = "";
		// The dialog is shown after the search starts; every handled message dismisses it.
		progressDialog.shows(progressDialog, s
				+ context.getString(R.string.msg_kaiguan_tishi), 3, 0);
	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				// Any message ends the wait: the timer stops at its next tick and the dialog
				// closes before dispatch.
				currentCount = 0;
				run = false;
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					if(is_OK_faxian_Listener!=null){
						is_OK_faxian_Listener.is_OK(msg.obj);
					}

					break;
				case 1:
				// A failed search and a timeout are treated alike and both open the timeout
				// prompt.
				case 2:
					showtishi();
					break;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	private void showtishi() {
		// The prompt shows the timeout text for both the failure and the timeout case.
		final tianjiachangyong_dialog_view remindDialog = new tianjiachangyong_dialog_view(
				context, "" + context.getString(R.string.over_time), 5);
		remindDialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (ShowView.dlg != null && ShowView.dlg.isShowing())
					ShowView.dlg.dismiss();
			}

			@Override
			public void queding() {
				// Confirm closes the prompt and calls send, which resets the counter and searches
				// again.
				if (ShowView.dlg != null && ShowView.dlg.isShowing())
					ShowView.dlg.dismiss();
				send();
			}
		});
		ShowView.showDialog(remindDialog);
	}

	@Override
	public void searchedSersor(String result, int sensorType,
			String sensorName, String sensorAddress, String isCC,
			JsonArgsSearchResultChannel channel, int isLockSensor) {
		// Only result is passed on to is_OK_faxian_Listener; the other sensor fields are dropped.
		Message set = Message.obtain();
		set.what = 0;
		set.obj = result;
		handler.sendMessage(set);
	}

	@Override
	public void searchedSersorFail() {
		// Failure carries no payload; the handler only needs what.
		Message set = Message.obtain();
		set.what = 1;
		handler.sendMessage(set);
	}

	private is_OK_faxian_Listener is_OK_faxian_Listener;
	public void setIs_OK_faxian_Listener(
			is_OK_faxian_Listener is_OK_faxian_Listener) {
		this.is_OK_faxian_Listener = is_OK_faxian_Listener;
	}

	public interface is_OK_faxian_Listener{
		public void is_OK(Object is);
	}
}
