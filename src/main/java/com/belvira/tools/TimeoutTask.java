/*
 * An AsyncTask that shows a wait dialog, then either runs a caller's background work or waits up
 * to a given number of seconds, and finally dismisses the dialog and notifies listeners. The first
 * execute argument is either the work value or the second count. The volatile run flag is shared
 * between the waiting thread and callers, so setRun(false) ends the wait early.
 */
package com.belvira.tools;

import android.content.Context;
import android.os.AsyncTask;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;

public class TimeoutTask extends AsyncTask<Integer, String, String> {

	private Context context;
	private TimeoutListener TimeoutListener;
	private doInBackgroundListener doInBackgroundListener;
	public MYProgrssDialog progressDialog;
	private boolean isshow = true;
	public int animtype = 0;
	public boolean iswaiprogressDialog = false;
	/**
	 * 是否取消提示框 isdismiss==true；不取消；反之则反
	 */
	public boolean isdismiss = false;
	/**
	 * 默认的提示文字
	 */
	private String title;
	private volatile boolean run;
	private int num=0;

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	public TimeoutTask(Context context) {
		super();
		this.context = context;
		title = context.getResources().getString(R.string.str_please_wait) + "...";
	}

	public void setProgressDialog(MYProgrssDialog progressDialog) {
		this.progressDialog = progressDialog;
		iswaiprogressDialog = true;
	}

	public void setTitle(String title) {

		this.title = title;
	}

	@Override
	protected String doInBackground(Integer... params) {
		// A doInBackgroundListener replaces the timed wait entirely; either way, params needs at
		// least one element.
		if (doInBackgroundListener != null) {
			doInBackgroundListener.doInBackground(params[0]);
			return "1";
		}

		return overtime(params[0]);
	}

	@Override
	protected void onPreExecute() {
		if (isshow) {
			// With isshow set, a dialog given through setProgressDialog is kept as is and not
			// shown; otherwise a new one is created and shown with title.
			if (!iswaiprogressDialog || progressDialog == null) {
				progressDialog = MYProgrssDialog.createProgrssDialog(context);
				progressDialog.shows(progressDialog, title, 0, 0);
			}

		}

	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
	public void setNum(int num){
		this.num=num;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (isshow) {
				if (!isdismiss) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
			if (TimeoutListener != null) {
				// Overtime receives run as it is at this moment, and the timed path sets it to
				// false before returning.
				TimeoutListener.Overtime(run);
			}
			if (doInBackgroundListener != null) {
				doInBackgroundListener.onPostExecute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String overtime(int mun) {
		run = true;
		
		num=0;
		// Checks run and then sleeps one second per pass, so execute(5) waits about five seconds
		// and setRun(false) stops the wait within a second. An interrupt is ignored but still
		// counts as a pass. num is reset here, so setNum only matters while waiting.
		while (num < mun) {
			DebugLog.E_Z(num+"=run num=="+mun+"=="+run);
				
			try {
				if (!run) {
					break;
				} else {
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
			}
			num++;
		}
		run = false;
		return "1";
	}

	public void setTimeoutLisenenr(TimeoutListener TimeoutListener) {
		this.TimeoutListener = TimeoutListener;
	}

	public interface TimeoutListener {
		void Overtime(boolean run);
	}

	public void setDoInBackgroundLisenenr(doInBackgroundListener doInBackgroundListener) {
		this.doInBackgroundListener = doInBackgroundListener;
	}

	public interface doInBackgroundListener {
		void doInBackground(int value);

		void onPostExecute();
	}
}
