/*
 * Runs one delete or enable/disable request for a control mode through the gateway, with a
 * progress dialog and a timeout. Each entry method shows the dialog, starts a 6-second timer,
 * registers this object as the gateway listener on its SmartSwitchUtil and then sends the request.
 * The gateway's sendShebei callback and the timer both post to the handler. The handler closes the
 * dialog, cancels the timer, shows a toast and reports 0 for success or 1 for failure to the
 * ShanchuMoshiListener. qiyongflag, set by the entry method, picks the success toast.
 */
package com.belvira.tuisong.uikongzhimoshi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belvira.R;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.listener.GatewayShebeiListener;
import com.belvira.tuisong.uikongzhimoshi.listener.ShanchuMoshiListener;
import com.belvira.ui.Mytoast;

import java.util.Timer;
import java.util.TimerTask;

public class MoshiShanchuUtil implements GatewayShebeiListener {

	private Context context;
	private SmartSwitchUtil smartSwitchUtil;
	private MYProgrssDialog progrssDialog;

	public MoshiShanchuUtil(Context context) {
		this.context = context;
		smartSwitchUtil = new SmartSwitchUtil(context);
	}
	/**
	 * Replaced on every request, so only the timer of the latest request can be cancelled.
	 */
	private Timer timer;
	/**
	 * Timeout in seconds; 6 * 1000 gives a 6000 ms delay before message 2 is posted.
	 */
	private int MaxNum = 6;
	/**
	 * False for a delete and true for enable/disable; read only by handler case 1 to pick the
	 * success toast.
	 */
	private boolean qiyongflag = false;

	public void shanchu(String gate,int type,int conid) {
		// With no gateway, the listener gets failure code 1 at once, and no dialog, timer or
		// request is started.
		if (StringTool.getIsNull(gate)) {
			if (shanchuMoshiListener != null) {
				shanchuMoshiListener.ShanchuMoshi(1);
			}
			return;
		}
		qiyongflag = false;
		progrssDialog = MYProgrssDialog.createProgrssDialog(context);
		progrssDialog.shows(progrssDialog, context.getResources().getString(R.string.StrShezhiKongzhiMoshi), 0, 0);
		timer = new Timer();
		// The timer task runs on the Timer's own thread, so it posts message 2 instead of touching
		// the dialog itself.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(2);
			}
		}, MaxNum * 1000);
		// Set before sending so that the reply to this request reaches this instance.
		smartSwitchUtil.setGatewayShebeiListener(this);
		smartSwitchUtil.sendUPList(gate, type, null, conid);
	}

	public void QiyongGuanbi(ConModelEntity entity, boolean qi) {
		if (StringTool.getIsNull(entity.getGateway())) {
			if (shanchuMoshiListener != null) {
				shanchuMoshiListener.ShanchuMoshi(1);
			}
			return;
		}
		qiyongflag = true;
		progrssDialog = MYProgrssDialog.createProgrssDialog(context);
		progrssDialog.shows(progrssDialog, context.getResources().getString(R.string.StrShezhiKongzhiMoshi), 0, 0);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(2);
			}
		}, MaxNum * 1000);
		smartSwitchUtil.setGatewayShebeiListener(this);
		// Enabling sends the entity. For model type 17, spare3 is cleared to "" when enabling and
		// set to "1" when disabling. Disabling any other type sends a null entity.
		if (qi) {
			if (entity.getModelType() == 17) {
				entity.setSpare3("");
			}
			smartSwitchUtil.sendUPList(entity.getGateway(), entity.getModelType(), entity, entity.getControlmodelid());
		} else {
			if (entity.getModelType() == 17) {
				entity.setSpare3("1");
				smartSwitchUtil.sendUPList(entity.getGateway(), entity.getModelType(), entity, entity.getControlmodelid());
			} else
				smartSwitchUtil.sendUPList(entity.getGateway(), entity.getModelType(), null, entity.getControlmodelid());
		}
	}

	public void setShanchuMoshiListener(ShanchuMoshiListener shanchuMoshiListener) {
		this.shanchuMoshiListener = shanchuMoshiListener;
	}

	private ShanchuMoshiListener shanchuMoshiListener;

	@Override
	public void sendShebei(int SendFlag, Object arg2) {
		// Flag 0 maps to success (message 1) and flag 8 to failure (message 2). Any other flag is
		// ignored, which leaves the timer to report the outcome.
		switch (SendFlag) {
			case 0:
				handler.sendEmptyMessage(1);
				break;
			case 8:
				handler.sendEmptyMessage(2);
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (progrssDialog != null)
						progrssDialog.dismiss();
					if (timer != null) {
						timer.cancel();
					}
					if (qiyongflag) {
						Mytoast.show(context, context.getResources().getString(R.string.str_setup_succeed));
					} else {
						Mytoast.show(context, context.getResources().getString(R.string.StTShanchuchenggong));
					}

					if (shanchuMoshiListener != null) {
						shanchuMoshiListener.ShanchuMoshi(0);
					}
					break;
				case 2:
					if (progrssDialog != null)
						progrssDialog.dismiss();
					if (timer != null) {
						timer.cancel();
					}
					// Covers both the 6-second timeout and gateway flag 8; both show the same
					// timeout toast.
					Mytoast.show(context, context.getResources().getString(R.string.over_time));
					if (shanchuMoshiListener != null) {
						shanchuMoshiListener.ShanchuMoshi(1);
					}
					break;
			}
		}
	};

	@Override
	public void ChaxunShebei(int SendFlag, Object arg2) {
	}
}
