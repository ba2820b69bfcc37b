/*
 * Sends one SCN configuration to every selected address as a step machine driven by dangqianbao.
 * Step 0 asks the devices to enter the accept state; steps 1 to zongbao each send one slice of
 * peizhi. fasong sends the current step and re-arms the 5-second timeout. A reply with code 0
 * advances the step through xiayibu, while a nonzero code or a second timeout on the same step
 * ends the run as a failure. All step changes run on the main looper, and the run flag stops late
 * replies and timeouts once jieshu has run.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.huilu;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.List;

/**
 * SCN 方式推送: 把整份 SCN 配置(SCNConfigNewUtil 生成, 副配置时用 getbyteByFu)发给所选的设备
 * 1. 让设备进入接收状态(actuatorEntersAcceptanceState, 版本 + 设备地址)
 * 2. 按 48 字节分包传配置(sendTransferProfile), 每包收到回复后发下一包
 * 每一步等待回复 5 秒, 超时重发一次; 结束后回调 TuisongListener 和 TuisongZongjieListener
 */
public class TuisongNew implements ControlBehavior.ActuatorEntersAcceptanceStateLinsener, ControlBehavior.TransferProfileLinsener {
	/** 每包字节数 */
	private static final int BAOCHANG = 48;
	private static final int CHAOSHI = 5000;

	private Context context;
	private ControlBL controlBL;
	private tuisong_tools.TuisongListener tuisongListener;
	private TuisongZongjieListener tuisongZongjieListener;
	private boolean isFupeizhi = false;

	private List<huilu> list;
	private List<String> addrList;
	private byte[] peizhi;
	private int zongbao;
	//当前包号, 0 表示还在等待进入接收状态
	private int dangqianbao;
	/**
	 * Resend count for the current step; it resets to 0 after each successful step, so every step
	 * gets exactly one resend.
	 */
	private int chongfa;
	private boolean run = false;
	private MYProgrssDialog progressDialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	public TuisongNew(Context context) {
		this.context = context;
		controlBL = ControlBL.getInstance(context);
	}

	public void setTuisongListener(tuisong_tools.TuisongListener tuisongListener) {
		this.tuisongListener = tuisongListener;
	}

	public void setTuisongZongjieListener(TuisongZongjieListener tuisongZongjieListener) {
		this.tuisongZongjieListener = tuisongZongjieListener;
	}

	/**
	 * @param isFupeizhi true 推送副配置
	 */
	public void setTuisongFupeizhi(boolean isFupeizhi) {
		this.isFupeizhi = isFupeizhi;
	}

	/**
	 * Empty and duplicate addresses are dropped, keeping the order in which they first appear.
	 */
	public void send(List<huilu> list) {
		this.list = list;
		addrList = new ArrayList<String>();
		if (list != null) {
			for (huilu h : list) {
				if (!StringTool.getIsNull(h.getDizhi()) && !addrList.contains(h.getDizhi())) {
					addrList.add(h.getDizhi());
				}
			}
		}
		SCNConfigNewUtil util = new SCNConfigNewUtil(context);
		peizhi = isFupeizhi ? util.getbyteByFu() : util.getbyte();
		// With nothing to send, failure is reported at once and no dialog is shown.
		if (addrList.size() == 0 || peizhi == null || peizhi.length == 0) {
			jieshu(false);
			return;
		}
		// Rounds up: 100 bytes give 2 with a remainder of 4, so 3 packets of 48, 48 and 4 bytes.
		zongbao = peizhi.length / BAOCHANG;
		if (peizhi.length % BAOCHANG > 0) {
			zongbao++;
		}
		run = true;
		dangqianbao = 0;
		chongfa = 0;
		progressDialog = MYProgrssDialog.createProgrssDialog(context);
		progressDialog.shows(progressDialog, context.getString(R.string.push_straight_control_information) + "...", 0, 0);
		fasong();
	}

	/**
	 * 发当前这一步, 并开始计时
	 */
	private void fasong() {
		// Removing before posting keeps at most one timeout pending.
		handler.removeCallbacks(chaoshiRunnable);
		handler.postDelayed(chaoshiRunnable, CHAOSHI);
		if (dangqianbao == 0) {
			controlBL.actuatorEntersAcceptanceState(SCNConfigNewUtil.FormatVer, addrList, 1, this);
		} else {
			// Step n covers bytes from (n-1)*48; for 100 bytes, step 3 starts at 96 and takes
			// min(48, 4) = 4 bytes.
			int start = (dangqianbao - 1) * BAOCHANG;
			int len = Math.min(BAOCHANG, peizhi.length - start);
			byte[] bao = new byte[len];
			System.arraycopy(peizhi, start, bao, 0, len);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.setMessage(context.getString(R.string.push_straight_control_information) + " " + dangqianbao + "/" + zongbao);
			}
			controlBL.sendTransferProfile(bao, zongbao, dangqianbao, 1, this);
		}
	}

	private Runnable chaoshiRunnable = new Runnable() {
		@Override
		public void run() {
			if (!run) {
				return;
			}
			// The first timeout on a step resends it; the second ends the run.
			if (chongfa < 1) {
				chongfa++;
				DebugLog.E_Z("SCN推送超时重发 " + dangqianbao);
				fasong();
			} else {
				jieshu(false);
			}
		}
	};

	/**
	 * 这一步完成, 发下一步
	 */
	private void xiayibu(final int code) {
		// Replies can arrive off the main thread, so the step change is posted to keep dangqianbao
		// and chongfa on the main looper.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!run) {
					return;
				}
				if (code != 0) {
					jieshu(false);
					return;
				}
				chongfa = 0;
				dangqianbao++;
				// Once the last packet is acknowledged, dangqianbao reaches zongbao + 1 and the
				// run succeeds.
				if (dangqianbao > zongbao) {
					jieshu(true);
				} else {
					fasong();
				}
			}
		});
	}

	@Override
	public void returnActuatorEnters(int code, Object data) {
		// An accept-state reply only counts while the code is waiting in step 0; replies arriving
		// later are ignored.
		if (dangqianbao == 0) {
			xiayibu(code);
		}
	}

	@Override
	public void returnTransferProfile(int code, Object data) {
		// Transfer replies only count during the packet steps, so a stray one during step 0 cannot
		// skip the accept step.
		if (dangqianbao > 0) {
			xiayibu(code);
		}
	}

	@Override
	public void returnQuren(int code, Object data) {
		// The confirmation is only logged and does not affect the steps.
		DebugLog.E_Z("SCN推送确认 " + code);
	}

	private void jieshu(boolean ischenggong) {
		// Cleared first so that any reply or timeout already posted returns without acting.
		run = false;
		handler.removeCallbacks(chaoshiRunnable);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Success reaches TuisongListener only on the success path, while TuisongZongjieListener
		// hears both outcomes.
		if (ischenggong) {
			Mytoast.show(context, context.getString(R.string.StrTuisongZhongjie));
			if (tuisongListener != null) {
				tuisongListener.Success(list);
			}
		} else {
			Mytoast.show(context, context.getString(R.string.StrTuisongTishi5));
		}
		if (tuisongZongjieListener != null) {
			tuisongZongjieListener.TuisongZongjie(ischenggong);
		}
	}
}
