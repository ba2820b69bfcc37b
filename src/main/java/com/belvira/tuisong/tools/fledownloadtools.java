/*
 * Downloads a response from a URL on a FileDownloadThread, shows a progress dialog, and runs a 10
 * ms polling timeout while it waits. The download callback is_ok parses the JSON reply and posts
 * message 0 (success), 1 (failure) or 9 (re-login), and the timeout runnable posts 2. The handler
 * does all UI work and calls the two optional listeners. run and currentCount are shared by bign,
 * the timeout runnable and the handler: bign starts them, and any handled message stops the timer.
 * Setters and listeners must be set before bign() to affect a run.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.state.YT;
import com.belvira.tools.FileDownloadThread;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MeThread;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.view.DengluView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * is_ok
 * 文件下载 取码
 * 
 *
 */

public class fledownloadtools implements MeThread.on_isokListener{

	private Context Context;
	private MYProgrssDialog progressDialog;
	/** 文件下载线程,用于下载控制台信息 */
	private FileDownloadThread FileDownloadThread = null;
	private MYisokListener MYisokListener;
	private MYsingleListener MYsingleListener;
	private String filename;
	
	/**
	 * When non-null, bign passes this file to the two-argument FileDownloadThread constructor;
	 * otherwise it uses the one-argument constructor.
	 */
	private File file;
	
	public void setIsshowToast(boolean isshowToast) {
		this.isshowToast = isshowToast;
	}

	public void setIsshowBOX(boolean isshowBOX) {
		this.isshowBOX = isshowBOX;
	}

	/**
	 * Both default to true. isshowBOX controls whether bign shows the dialog and whether success
	 * dismisses it; isshowToast only gates the success toast.
	 */
	private boolean isshowBOX=true,isshowToast=true;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * instances must be created on a thread that has one.
	 */
	private Handler timeoutHandler = new Handler();

	/**
	 * Timer ticks counted by myRunnable; reset by bign, by the runnable itself and by every
	 * handled message.
	 */
	private int currentCount = 0;

	/**
	 * True while a download is pending; clearing it makes the next tick of myRunnable stop
	 * rescheduling itself.
	 */
	private boolean run = false;
	
	private String urlstr;
	
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				// Any outcome, a timeout included, ends the wait, so the timer is stopped here
				// before dispatching.
				currentCount = 0;
				run = false;
				switch (msg.what) {
				case 0:
					if(isshowToast)
						jichuActivity.showToast(Context,Context.getString(R.string.str_upload_succeed));
					boolean iserr = false;
					// A success listener takes ownership of the progress dialog, and iserr records
					// that so the dialog is left open for the listener to dismiss.
					if(MYisokListener!=null){
						MYisokListener.on_ok_zip(progressDialog);
						iserr = true;
					}
					if(MYsingleListener!=null){
						// String concatenation turns a filename that was never set into the text
						// "null" instead of passing null.
						MYsingleListener.on_ok(filename+"");
					}

					// 有成功回调时由回调方关闭进度框
					if(isshowBOX && !iserr){
						if (progressDialog.isShowing())
							progressDialog.dismiss();
					}

					break;
				case 1:
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					// Failure messages carry the text to show in obj: either the server's message
					// or the download-failed string.
					String reason = (String) msg.obj;
					jichuActivity.showToast(Context, reason);
					if(MYisokListener!=null)
						MYisokListener.on_err_zip();
					break;
				// Timeout from myRunnable; unlike case 1, no listener is told.
				case 2:
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					jichuActivity.showToast(Context,Context.getString(R.string.over_time));
					break;
				// Server code 9: show its message, then open the login dialog, whose confirm
				// restarts the download.
				case 9:
					jichuActivity.showToast(Context, (String) msg.obj);
					chongxindenglu();
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	private Runnable myRunnable = new Runnable() {//Runnable接口实现定时任务
		public void run() {//所执行的方法
			if (!run){
				currentCount = 0;
				return;
			}

			// 1000 ticks × 10 ms delay gives about 10 seconds before message 2 is sent.
			if (currentCount >= 1000) {// 10秒超时
				currentCount = 0;
				handler.sendEmptyMessage(2);
				return;
			}
			// Reschedules before counting, so the tick that finds the count at 1000 is the first
			// one that does not repost.
			timeoutHandler.postDelayed(this, 10);
			currentCount++;

		}
	};

	/**
	 * 
	 * @param Context
	 * @param urlstr 用于在线url取码
	 */
	public fledownloadtools(Context Context,String urlstr){
		init(Context,urlstr);

	}
	/**
	 * 
	 * @param Context
	 * @param urlstr 用于在线url取码
	 * @param file 文件路径
	 */
	public fledownloadtools(Context Context,String urlstr,File file){
		YT.L(urlstr);
		this.file = file;
		init(Context,urlstr);

	}



	private void init(Context Context,String urlstr){
		this.urlstr = urlstr;

		this.Context = Context;
		// The dialog is created once per instance and reused by every bign call, including retries
		// started from the login dialog.
		progressDialog = MYProgrssDialog.createProgrssDialog(Context);

	}


	/**
	 * 没有的话可以不设置
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	public MYProgrssDialog getProgressDialog() {
		// Handing out the dialog makes the caller its owner: bign no longer shows it and success
		// no longer dismisses it.
		isshowBOX = false;
		return progressDialog;
	}

	public void bign() {
		// run must be true before the runnable is posted, or its first tick would return at once
		// and no timeout would fire.
		run = true;
		currentCount = 0;
		if(isshowBOX)
		progressDialog
				.shows(progressDialog, Context.getResources().getString(
						R.string.StrZhengzaiXiazaipeizhi)
						+ ","
						+ Context.getResources().getString(
								R.string.str_please_wait)
						+ "...", 0, 0);

		timeoutHandler.post(myRunnable);
		try {
			URL url = new URL(urlstr);
			if(file!=null)
				FileDownloadThread = new FileDownloadThread(url,file);
			else
				FileDownloadThread = new FileDownloadThread(url);
			// The listener is set before start so the thread's reply reaches is_ok, which only
			// posts messages and leaves UI work to handler.
			FileDownloadThread.setIsokListener(this);
			FileDownloadThread.start();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	}

	/** 新账号登陆 */
	private void chongxindenglu() {
		final ShowDialog showDialog = new ShowDialog(Context);
		DengluView fm = new DengluView(Context);
		// The login dialog cannot be cancelled by the back key; only its own buttons close it.
		showDialog.setCancelable(false);
		fm.setTishiClickListener(new TishiClickListener() {

			@Override
			public void quxiaoClick() {
				if (showDialog != null)
					showDialog.dismiss();
			}

			@Override
			public void quedingClick(Object o) {
				// o is unboxed from an Integer; only 0 dismisses the dialog and calls bign again,
				// other values leave it open.
				int value = (int) o;
				if (0 == value) {
					if (showDialog != null)
						showDialog.dismiss();
					bign();
				}

			}

		});
		showDialog.setView(fm);
	}

	public void setMYisokListener(MYisokListener MYisokListener) {
		this.MYisokListener = MYisokListener;
	}

	public void setMYsingleListener(MYsingleListener MYsingleListener) {
		this.MYsingleListener = MYsingleListener;
	}

	public interface MYisokListener{
		void on_ok_zip(MYProgrssDialog progressdialog);//成功
		void on_err_zip();//失败
	}

	public interface MYsingleListener{
		void on_ok(String data);
	}

	@Override
	public void is_ok(byte[] bytes, String url) {

		try {
			// The reply is decoded with the platform default charset and must hold result.data as
			// a string.
			JSONObject jsob = new JSONObject(new String(bytes));
			JSONObject jsobresult = jsob.getJSONObject("result");
			String data = jsobresult.getString("data");
			// data is read as a nested status object only when it holds a "code" key; any other
			// non-empty data falls to the else branch and counts as success.
			if (data.contains("\"code\"") || data.length() == 0) {
				if(data.length() == 0){
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = Context.getResources().getString(R.string.str_configuration_download_fail);
					handler.sendMessage(msg);
				}else{
					
					data = "" + data;
					JSONObject object = new JSONObject(data);
					String code = object.getString("code");
					String message = object.getString("message");
					// Code "0" reports success, and a JSONException reports a failure, so the
					// dialog does not wait for the 10 s timeout.
					if (!"0".equalsIgnoreCase(code)) {

						// "9" asks for a re-login; any other non-zero code is shown as a failure
						// with the server's message.
						if ("9".equalsIgnoreCase(code)) {
							
							Message msg = Message.obtain();
						
							msg.what = 9;
							msg.obj = message;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							
							msg.what = 1;
							msg.obj = message;
							handler.sendMessage(msg);

						}
					} else {
						handler.sendEmptyMessage(0);
					}

				}
			}else{
				handler.sendEmptyMessage(0);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON or a missing result or data key ends the wait with the generic
			// download-failed text.
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = Context.getResources().getString(R.string.str_configuration_download_fail);
			handler.sendMessage(msg);
		}
	}
}
