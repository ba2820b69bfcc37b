/*
 * Checks a remote server for a newer app version, asks the user whether to update, downloads the
 * APK with a progress dialog and opens the system installer. JianChaBanBen posts to one of two
 * version endpoints on a background thread and registers this object as the HttpUrlConn listener.
 * uploadSucsess and uploadFail then parse the reply, compare versions with isup and post message
 * codes to the Handler. The Handler drives the UI steps: it shows the update dialog through show,
 * advances the progress bar, and calls installApk after the download completes. The fields
 * messagestr, url, urls and total carry data between the worker threads and the dialogs. setType
 * and setIsshowtishi take effect only if they are called before JianChaBanBen.
 */
package com.belvira.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.BLESPPUtils;
import com.belvira.lanya.tools.BluetoothLeClass;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.state.Appstore;
import com.belvira.state.YT;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查新版本apk
 */
public class downLoadApk_Util implements HttpUrlConn.UploadLinsener {

	private Activity activity;
	private ProgressDialog pd;
	private PhoneTools tools;
	/**
	 * Running byte count written by the download thread; it is reset to 0 at the start, on
	 * completion and on error.
	 */
	private int total;
	/**
	 * Download location; show() may replace its file name once with the url from the server reply.
	 */
	private String urls = "https://www.update-server.example/app/download/edzk.apk";
	/**
	 * When true, the check shows a progress dialog and toasts for "already latest" and for network
	 * failure; when false those outcomes are silent, but the update dialog still appears.
	 */
	boolean isshowtishi=false;
	private MYProgrssDialog myProgrssDialog;
	
	/**
	 * The progress dialog is created once here and reused by every download.
	 */
	public downLoadApk_Util(Activity context) {
		activity = context;
		pd = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

		tools = PhoneTools.getInstance(context);
		tools.getAppVersionCode();

		fileurl=context.getFilesDir().getAbsolutePath();
	}
	public void setIsshowtishi(boolean isshowtishi) {
		this.isshowtishi = isshowtishi;
	}
	public void JianChaBanBen() {
		// Without a network the check returns silently, with no toast even when isshowtishi is
		// true.
		boolean isNetworkAvailable = tools.isNetworkAvailable(activity);
		if (!isNetworkAvailable){
			return;
		}
		if (isshowtishi) {
			myProgrssDialog=MYProgrssDialog.createProgrssDialog(activity);
			myProgrssDialog.shows(myProgrssDialog,activity.getResources().getString(R.string.tishi_zhengzaichaxun_banben), 0, 0);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Clears any earlier release note so a stale message is not shown in the update
				// dialog.
				messagestr=null;
				HttpUrlConn upload = new HttpUrlConn();
				HashMap<String, String> param = new HashMap<>();
				param.put("type", "4");
				HashMap<String, String> keyvalue = new HashMap<>();
				// Routes the server reply to uploadSucsess or uploadFail below.
				upload.setUploadlinsener(downLoadApk_Util.this);
				// type 1, the default, selects the authorize-controller endpoint; any other value
				// selects the user endpoint.
				if (type==1) {
					upload.getHttpUrlConnInstances(
							"https://www.update-server.example/app/authorizecontroller/getversions.action",
							param, keyvalue, new ConfigParamters(true,
									true, false, "POST"));
				}else {
					upload.getHttpUrlConnInstances(
							"https://www.update-server.example/app/user/getversions.action",
							param, keyvalue, new ConfigParamters(true,
									true, false, "POST"));
				}
			}
		}).start();
	}

	public void downLoadApk() {
		// Resetting total keeps a repeated download from continuing the previous count.
		total=0;
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置水平进度条
		pd.setMessage(activity.getResources().getString(R.string.download_the_update));// 设置对话框的信息
		pd.setMax(100);
		pd.setProgress(0);// 设置当前的进度值
		pd.setCancelable(false);
		pd.show();
		new Thread() {
			public void run() {
				// If external storage is not mounted, DownloadError is reported without
				// connecting.
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					try {

						DebugLog.E_Z("urls="+urls);
						// 去连接网站取得资料

						URL url = new URL(urls);
						HttpURLConnection huc = (HttpURLConnection) url
								.openConnection();
						huc.setConnectTimeout(5000);
						int total1 = huc.getContentLength();
						// From here progress values are raw byte counts. HttpURLConnection returns
						// -1 when the server sends no length.
						pd.setMax(total1);// 设置进度条的总长度
						// 如果要连接网络的资源就要使用InpuStream取得连接中的数据
						InputStream is = huc.getInputStream();
						String sdpath=null;
						// On API 24 and above the file goes into an app-specific updateApp folder;
						// below that it goes to the storage root. installApk must build the same
						// path.
						if (android.os.Build.VERSION.SDK_INT >= 24) {
							sdpath=activity.getExternalFilesDir(null).getAbsolutePath()+ File.separator+ "/updateApp";
							File f2 = new File(sdpath);
							if (!f2.exists()) {
								f2.mkdirs();
							}
						}else {
							sdpath = android.os.Environment.getExternalStorageDirectory() + "/";
						}

						DebugLog.E_Z("sdpath=="+sdpath);
						// 判断这里有没有存在这个档案
						File dir = new File(sdpath + "/Sexy.apk");
						// An existing file is deleted and recreated so no old bytes remain. The
						// second createNewFile then returns false without effect.
						if (dir.exists()) {
							dir.delete(); // 如果存在就把档案删除
							dir.createNewFile(); // 创建档案
						}
						dir.createNewFile(); // 创建档案
						FileOutputStream fos = new FileOutputStream(dir);

						BufferedInputStream bis = new BufferedInputStream(is); // 缓存的概念
						byte[] b = new byte[50 * 1024];
						int count = 0;
						try {
							// Each read of up to 50 KB posts the running total. For example, reads
							// of 51200, 51200 and 1000 bytes post 51200, 102400 and 103400.
							while ((count = bis.read(b)) != -1) {
								fos.write(b, 0, count);
								total += count;
								Message msg = Message.obtain();
								msg.what = Downloading;
								msg.obj = total;
								handler.sendMessage(msg);
							}
						} finally {
							// The streams close even when a read fails; the exception then reaches
							// the outer catch, which reports DownloadError.
							fos.close(); // 关闭档案
							bis.close();
							is.close();
							huc.disconnect();
						}

						// Downloaded is sent only after the file is closed, so the installer sees
						// complete data.
						handler.sendEmptyMessage(Downloaded); // 档案下载完成发送给handler一个讯息
						total = 0;
					} catch (Exception ex) {
						ex.printStackTrace();
						handler.sendEmptyMessage(DownloadError);
						total = 0;
					}
				} else {
					handler.sendEmptyMessage(DownloadError);
				}
			}
		}.start();
	}

	/**
	 * Message codes for the handler; they only need to differ from one another.
	 */
	private final static int Downloaded = 0x3333;
	private final static int Downloading = 0x2222;
	private final static int DownloadError = 0x4444;
	private final static int tishi_biaoxian_yijing_xinshebei = 0x5555;
	private final static int gengduo_xiazai_banben = 0x5556;
	private final static int tishi_biaoxian_bulongdian = 0x5557;
	/**
	 * Handler(Callback) binds to the Looper of the thread that constructs this object, so
	 * construction must happen on a thread with a Looper, normally the UI thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {
					case Downloading:
						// msg.obj holds the autoboxed value of total posted by the download loop.
						pd.setProgress((Integer) msg.obj); // 改变进度
						break;

					case Downloaded:
						pd.dismiss(); // 关闭进度条的画面
						installApk();
						break;

					case DownloadError:
						if (pd != null)
							pd.dismiss();
						// The failure toast appears whatever isshowtishi is set to.
						jichuActivity.showToast(activity, activity.getResources()
								.getString(R.string.str_download_new_version_fail));
						break;
					case gengduo_xiazai_banben:
						if (isshowtishi){
							if (null != myProgrssDialog) {
								myProgrssDialog.dismiss();
							}
							Mytoast.show(activity,activity.getResources().getString(R.string.tishi_zuixinbanben));
						}

						break;
					// The update dialog is shown even when isshowtishi is false; only the progress
					// dismissal depends on it.
					case tishi_biaoxian_yijing_xinshebei:
						if (isshowtishi) {
							if (null != myProgrssDialog) {
								myProgrssDialog.dismiss();
							}
						}
						String versions = (String) msg.obj;
						show(versions);
						break;
					case tishi_biaoxian_bulongdian:
						if (isshowtishi) {
							if (null != myProgrssDialog) {
								myProgrssDialog.dismiss();
							}
							Mytoast.show(activity,activity.getResources().getString(R.string.check_your_network));
						}

						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false lets Handler.handleMessage run as well, and that method does nothing
			// in a plain Handler.
			return false;
		}
	});

	/** 安装Apk文件 */
	private void installApk() {
		// Bluetooth links are closed before the installer takes over.
		BLEdisconnect();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		String url="";

		// The version split (23 and below, otherwise above) matches downLoadApk's choice of
		// folder.
		if (android.os.Build.VERSION.SDK_INT <= 23) {
			url=Environment.getExternalStorageDirectory() + "/Sexy.apk";
		}else {
			url=activity.getExternalFilesDir(null).getAbsolutePath()+ File.separator+ "/updateApp/Sexy.apk";
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 设置intent的data和Type属性。
		if (android.os.Build.VERSION.SDK_INT>=24) {
			// The authority must match the FileProvider declared for this package with the
			// ".fileprovider" suffix.
			Uri apkUri = FileProvider.getUriForFile(activity.getApplication(), activity.getApplication().getPackageName()+".fileprovider", new File(url));
			DebugLog.E_Z("url--"+url);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			//Android 7.0以上要添加为Uri读权限
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}else {
			intent.setDataAndType(Uri.fromFile(new File(url)),
					"application/vnd.android.package-archive");
		}
		// 启动
		activity.startActivity(intent);
	}


	private void BLEdisconnect() {
		Context context = YtlAppliction.getInstance().getBaseContext();
		// The stored BLEType selects the stack to shut down: 0 closes a BluetoothLeClass
		// connection, and any other value destroys the BLESPPUtils instance.
		Appstore.BLEType = SharedPreferencesTool.getInt(context, "BLEType", 0);
		if (Appstore.BLEType==0) {
			BluetoothLeClass mBLE = new BluetoothLeClass(context);
			mBLE.disconnect();
			mBLE.close();
		}else {
			BLESPPUtils ble = BLESPPUtils.getInstance(context);
			ble.onDestroy();
		}
		Bluetoothtools.BluetoothType = 0;
	}
	private int type=1;

	public void setType(int type) {
		this.type = type;
	}

	private void show(String versions) {
		try {
			// show() runs first, and the custom view set by setContentView below then replaces the
			// window content that AlertDialog installs.
			final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MY_dialogCustom)).create();
			dlg.show();
			dlg.setCancelable(false);
			Window window = dlg.getWindow();
			// 对话框居中显示
			window.setGravity(Gravity.CENTER);

			tianjiachangyong_dialog_view dialog2 = new tianjiachangyong_dialog_view(activity, activity.getString(
					R.string.str_release_new_version) +" "+ versions + "，" + activity.getString(R.string.str_want_download_newver),5);
			// A non-empty server message replaces the dialog's body text.
			if (!StringTool.getIsNull(messagestr)) {
				dialog2.setcontext(""+messagestr);
			}
			dialog2.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

				@Override
				public void quxiao() {
					dlg.dismiss();
				}

				@Override
				public void queding() {
					dlg.dismiss();
					// If the server gave a url, it replaces the file-name part of urls; for
					// example, a url of "v3.apk" makes urls end in v3.apk. After that, urls no
					// longer contains "edzk.apk", so later confirmations reuse that address.
					if (!commonTool.getIsNull(url)&&urls.contains("edzk.apk")) {
						urls=urls.replace("edzk.apk",url);
						downLoadApk();
					}else {
						downLoadApk();
					}
				}
			});
			// 设置窗口的大小
			// 获得窗体的属性
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// 设置窗口的属性
			window.setAttributes(wl);
			window.setContentView(dialog2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uploadSucsess(String response) {
		YT.L(""+response);
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);

				// A missing version key makes get throw JSONException, which is reported like a
				// network failure.
				String version = (String) jsonObject.get("version");
				if (jsonObject.has("message")){
					messagestr=jsonObject.getString("message");
				}

				// url is optional; when it is absent, the value from an earlier check stays.
				try {
					url=jsonObject.getString("url");
				}catch (JSONException e){}

				// An empty version counts as a failed check.
				if (!commonTool.getIsNull(version)) {
					if (isup(version,tools.getAppVersionCode())) {
						Message msg = Message.obtain();
						msg.what=tishi_biaoxian_yijing_xinshebei;
						msg.obj= version;
						handler
								.sendMessage(msg);
					}else {
						handler
								.sendEmptyMessage(gengduo_xiazai_banben);
					}
				}else {
					handler.sendEmptyMessage(tishi_biaoxian_bulongdian);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(tishi_biaoxian_bulongdian);
			}
		}else {
			handler.sendEmptyMessage(tishi_biaoxian_bulongdian);
		}
	}

	@Override
	public void uploadFail(int what, String filepath) {
		// A failed request gets the same network-failure message as an unreadable reply.
		handler.sendEmptyMessage(tishi_biaoxian_bulongdian);
	}

	@Override
	public void uploading(double writenbytes) {

	}

	private String messagestr=null;
	private String url;
	private String fileurl;

	/**
	 * Returns true when string1 is newer than string2, and false for equal strings. Example:
	 * "1.2.10" against "1.2.9" compares 1=1 and 2=2, then 10>9, giving true. "1.3.1" against "1.3"
	 * gives true because string1 has an extra part. "1.3" against "1.3.1" gives false. Non-numeric
	 * parts throw NumberFormatException.
	 */
	public boolean isup(String string1,String string2){
		boolean isup=false;
		if (!string1.equals(string2)) {

			if (string1.contains(".")&&string2.contains(".")) {
				// Dots become "-" before splitting because split takes a regex, in which "."
				// matches any character.
				string1=string1.replace(".", "-");
				string2=string2.replace(".", "-");

				String[] versionsnew=string1.split("-");
				String[] versionsold=string2.split("-");

				int length=0;
				if(versionsnew.length>=versionsold.length){
					length=versionsnew.length;
				}else {
					length=versionsold.length;
				}
				System.err.println(versionsnew.length+"=="+versionsold.length+"====="+length);

				if (length>0) {
					for (int i = 0; i < length; i++) {
						if (i<versionsold.length) {
							if (i<versionsnew.length) {
								if (Integer.parseInt(versionsnew[i])>Integer.parseInt(versionsold[i])) {
									isup=true;
									return isup;
								}else if (Integer.parseInt(versionsnew[i])<Integer.parseInt(versionsold[i])) {
									return false;
								}
							}

						}else {
							isup=true;
						}
					}
				}

			}else {
				// Handles the case where only one side has a dot by comparing its leading number.
				// For example, "3.1" against "3" gives 3>=3, which is true, and "3" against "2.9"
				// gives 3>2, which is also true.
				if (string1.contains(".")&&Integer.parseInt(string1.substring(0, string1.indexOf(".")))>=Integer.parseInt(string2)) {
					isup=true;
				}
				if (string2.contains(".")) {
					String substring = string2.substring(0, string2.indexOf("."));
					if (Integer.parseInt(string1)>Integer.parseInt(substring)) {
						isup=true;
					}
				}
			}
		}
		return isup;
	}

}
