/*
 * Starts a LAN controller search through ControlBL and waits for whichever comes first: the first
 * reply or a 5-second timeout. Both paths run on the main looper and check the run flag, so only
 * the first of them acts. A reply may add the found controller as the new default in
 * ControllerManager before searched_OK receives its address.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.datainterface.OnSearchControllerListener;
import com.belvira.icontrol.entities.Controller;

/**
 * 在局域网中搜索控制器(网关): 第一个回复的控制器在没有默认控制器时保存为默认控制器, 然后回调 searched_OK;
 * 5 秒内没有回复时回调 over_time
 */
public class SearchedController_Tools implements OnSearchControllerListener {
	private static final int CHAOSHI = 5000;

	private Context context;
	private ControlBL controlBL;
	private ControllerManager controllerManager;
	private searched_Listener searched_Listener;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * True from send until the first reply or the timeout, whichever clears it first.
	 */
	private boolean run = false;

	public interface searched_Listener {
		void over_time();

		void searched_OK(String str);
	}

	/**
	 * context 实现了 searched_Listener 时作为监听
	 */
	public SearchedController_Tools(Context context) {
		this.context = context;
		controllerManager = new ControllerManager();
		// A context that implements the listener is used automatically; setSearched_Listener can
		// replace it afterwards.
		if (context instanceof searched_Listener) {
			searched_Listener = (searched_Listener) context;
		}
	}

	public void setSearched_Listener(searched_Listener searched_Listener) {
		this.searched_Listener = searched_Listener;
	}

	private Runnable chaoshiRunnable = new Runnable() {
		@Override
		public void run() {
			if (run) {
				run = false;
				if (searched_Listener != null) {
					searched_Listener.over_time();
				}
			}
		}
	};

	/**
	 * 开始搜索
	 */
	public void send() {
		run = true;
		controlBL = ControlBL.getInstance(context);
		// The connection is initialised before the listener is registered and the search is sent.
		controlBL.AddInitConnection();
		controlBL.setSearchControllerListener(this);
		controlBL.SearchControllerByJson();
		handler.postDelayed(chaoshiRunnable, CHAOSHI);
	}

	@Override
	public void searchedController(final Controller controller) {
		// The reply can arrive on another thread, so it is posted to the main looper where run and
		// the timeout are handled.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!run || controller == null) {
					return;
				}
				run = false;
				handler.removeCallbacks(chaoshiRunnable);
				Controller moren = controllerManager.GetDefaultController();
				// A new default is only added when there is no default or its id is 0; otherwise
				// the stored default is kept.
				if (moren == null || moren.getControllerId() == 0) {
					Controller xin = new Controller();
					// The id is one above the largest existing id, so a maximum of 3 gives 4.
					xin.setControllerId(controllerManager.GetMaxId() + 1);
					// String concatenation turns a null name or address into the text "null".
					xin.setName("" + controller.getName());
					xin.setAddress("" + controller.getAddress());
					xin.setIpAddress(controller.getIpAddress());
					xin.setPort(controller.getPort());
					xin.setFirmwareVersion(controller.getFirmwareVersion());
					xin.setDefault(true);
					// The new entry gets fixed connect and setting passwords.
					xin.setConnectPassword("172168");
					xin.setSettingPassword("172168");
					controllerManager.AddController(xin);
					controlBL.AddInitConnection();
				}
				if (searched_Listener != null) {
					// Reports the replying controller's address whether or not it was saved as the
					// default.
					searched_Listener.searched_OK(controller.getAddress());
				}
			}
		});
	}
}
