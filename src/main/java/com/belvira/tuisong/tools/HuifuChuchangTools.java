/*
 * Works through a list of devices one at a time. Each address gets an empty-configuration command
 * through ControlBL, then the code waits for either a reply or a 4-second Timer before moving on.
 * After the last device it closes the progress dialog and shows a toast naming the failed devices.
 * position is the shared cursor: both the timer and the reply post to the main looper and check
 * it, so only one of them advances a given step.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.datainterface.EmptyConfigurationListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.huilu;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 恢复出厂: 逐个清空设备(回路)中的配置
 * 每个设备等待回复 4 秒, 全部结束后提示失败的设备
 */
public class HuifuChuchangTools implements EmptyConfigurationListener {
	private static final int CHAOSHI = 4000;

	private Context context;
	private List<huilu> list;
	/**
	 * Filled in list order and cleared by each qingKong, so it only reflects the latest run.
	 */
	private List<huilu> shibaiList = new ArrayList<>();
	private ControlBL controlBL;
	private MYProgrssDialog progressDialog;
	/**
	 * Timer and reply callbacks are both posted to this handler, so position and shibaiList are
	 * changed on the main looper one at a time.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Timer timer;
	/**
	 * -1 means not started; xiayige increments it before using it, so the first device is at index
	 * 0.
	 */
	private int position = -1;

	public HuifuChuchangTools(Context context, List<huilu> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<huilu>() : list;
		controlBL = ControlBL.getInstance(context);
	}

	/**
	 * 开始清空
	 */
	public void qingKong() {
		// With an empty list no dialog is shown and no toast appears.
		if (list.size() == 0) {
			return;
		}
		progressDialog = MYProgrssDialog.createProgrssDialog(context);
		progressDialog.shows(progressDialog, YuyanUtil.GetIsZhong(context) ? "正在恢复出厂..." : "Restoring factory settings...", 0, 0);
		position = -1;
		shibaiList.clear();
		xiayige();
	}

	private void xiayige() {
		// Cancels the timer of the previous device so it can no longer mark that device as failed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		position++;
		if (position >= list.size()) {
			jieshu();
			return;
		}
		final huilu item = list.get(position);
		// A device without an address counts as failed without sending anything, and the code
		// moves straight on through recursion.
		if (StringTool.getIsNull(item.getDizhi())) {
			shibaiList.add(item);
			xiayige();
			return;
		}
		// Captures the step index; if a reply has already advanced position, a later timeout sees
		// the mismatch and does nothing.
		final int dangqian = position;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dangqian == position) {
							shibaiList.add(item);
							xiayige();
						}
					}
				});
			}
		}, CHAOSHI);
		// The listener is set again for every device before the command goes out, so the reply for
		// this address reaches returnEmptyconfig.
		controlBL.setEmptyConfigurationListener(this);
		controlBL.emptyConfiguration(item.getDizhi());
	}

	@Override
	public void returnEmptyconfig(final int packetType, Object object) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Replies that arrive before a run starts, or after jieshu when position equals
				// the list size, are ignored.
				if (position < 0 || position >= list.size()) {
					return;
				}
				if (timer != null) {
					timer.cancel();
				}
				// A packetType of 0 counts as success and any other value as failure.
				if (packetType != 0) {
					shibaiList.add(list.get(position));
				}
				xiayige();
			}
		});
	}

	private void jieshu() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		boolean zhong = YuyanUtil.GetIsZhong(context);
		if (shibaiList.size() == 0) {
			Mytoast.show(context, zhong ? "恢复出厂完成" : "Factory reset finished");
		} else {
			StringBuilder sb = new StringBuilder();
			for (huilu h : shibaiList) {
				// Names are wrapped in quotes with no separator, so two failures read “A”“B”.
				sb.append("“").append(h.getName()).append("”");
			}
			Mytoast.show(context, (zhong ? "恢复出厂失败: " : "Factory reset failed: ") + sb.toString());
		}
	}
}
