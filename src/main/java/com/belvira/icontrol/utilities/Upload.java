/*
 * Gathers per-controller upload results reported by ControlBL and decides when a configuration
 * upload ends. Successful and failed addresses build up in two lists; when their total reaches the
 * controller count, the result text goes to the screen listener on the main thread. The first
 * failure instead asks the listener to upload again, and the retrying flag keeps earlier successes
 * through the next setdata. A resume request restarts sending for the matching controllers on a
 * new thread.
 */
package com.belvira.icontrol.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.datainterface.OnUploadConfigListener;
import com.belvira.icontrol.entities.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传配置文件到各控制器的协调者（单例）。
 * 
 * ControlBL 把上传结果交给它（setOnUploadConfigListener(upload)），它按控制器汇总：
 * 控制器要求续传（code 12）时从所要的包续传；控制器失败时让界面重新上传一次（只传给尚未成功的
 * 控制器，见 GetXinmima）；所有控制器都有结果后，关闭进度框并通知界面，结果文字由 getMes 取得。
 */
public class Upload implements OnUploadConfigListener {

	/**
	 * 界面的上传超时检测开关：getstop 让检测继续，getgo 让检测停止
	 */
	public interface Go_ON {
		void getgo();

		void getstop();
	}

	// 失败后重新上传的次数上限
	private static final int MAX_RETRY = 1;

	/**
	 * One shared instance across screens; getInstance swaps in the newest context and controller
	 * list but keeps results and listeners.
	 */
	private static Upload upload;

	private Context context;
	private ControlBL controlBL;
	// 结果通知的界面
	private OnUploadConfigListener handler;
	private Go_ON go_on;
	/**
	 * Bound to the main looper so listener callbacks run on the UI thread whatever thread reports
	 * a result.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	// 要上传的控制器
	private List<Controller> controllers = new ArrayList<Controller>();
	private byte[] data;
	private int serial_id;

	// 上传成功的控制器地址
	private List<String> successList = new ArrayList<String>();
	// 上传失败的控制器地址
	private List<String> failList = new ArrayList<String>();
	private int retryCount = 0;
	// 正由本类发起重新上传（重新上传时保留已成功的控制器）
	private boolean retrying = false;
	private String mes;

	private Upload(Context context, List<Controller> controllers) {
		this.context = context;
		if (controllers != null) {
			this.controllers = controllers;
		}
		clear();
	}

	/**
	 * @param owner 上传的界面：Activity（Context）或 View
	 * @param controllers 要上传的控制器
	 */
	public static Upload getInstance(Object owner, List<Controller> controllers) {
		// An owner that is neither a Context nor a View leaves context unchanged, or null on first
		// creation.
		Context context = null;
		if (owner instanceof Context) {
			context = (Context) owner;
		} else if (owner instanceof View) {
			context = ((View) owner).getContext();
		}
		if (upload == null) {
			upload = new Upload(context, controllers);
		} else {
			if (context != null) {
				upload.context = context;
			}
			if (controllers != null) {
				upload.controllers = controllers;
			}
		}
		return upload;
	}

	public void setGo_ON(Go_ON go_on) {
		this.go_on = go_on;
	}

	/**
	 * 开始新的上传前清除上一次的结果
	 */
	public void clear() {
		successList.clear();
		failList.clear();
		retryCount = 0;
		// The time-out text is the default, so an upload that never hears back from all
		// controllers reports a time-out.
		mes = context == null ? "" : context.getString(R.string.over_time);
	}

	/**
	 * 新的上传从这里开始，上一次的结果被清除；本类发起的重新上传则保留已成功的控制器
	 */
	public void setdata(byte[] data) {
		this.data = data;
		// The flag is consumed once, so only the first setdata after a retry keeps the old
		// results.
		if (retrying) {
			retrying = false;
		} else {
			clear();
		}
	}

	public void setserial_id(int serial_id) {
		this.serial_id = serial_id;
	}

	public void setcontext(Context context, ControlBL controlBL) {
		this.context = context;
		this.controlBL = controlBL;
	}

	public void setHandler(OnUploadConfigListener handler, List<Controller> controllers) {
		this.handler = handler;
		if (controllers != null) {
			this.controllers = controllers;
		}
	}

	/**
	 * 结果文字：全部成功、超时（默认）或失败
	 */
	public String getMes() {
		return mes;
	}

	public List<String> getsuccessList() {
		return successList;
	}

	/**
	 * 还要上传的控制器（尚未成功的），从数据库重新读取以带上最新的密码
	 */
	public List<Controller> GetXinmima() {
		List<Controller> result = new ArrayList<Controller>();
		ControllerManager controllerManager = new ControllerManager();
		for (Controller controller : controllers) {
			// Controllers already in successList are skipped; one with a null address is always
			// kept.
			if (controller.getAddress() != null && successList.contains(controller.getAddress())) {
				continue;
			}
			Controller current = controllerManager.GetControllerByAddress(controller.getAddress());
			// Falls back to the held object when the database has no controller at that address.
			result.add(current != null ? current : controller);
		}
		return result;
	}

	@Override
	public void uploadComplete(String address) {
		if (address != null && !successList.contains(address)) {
			successList.add(address);
		}
		// Removing from failList keeps an address from being counted in both lists when it
		// succeeds after failing.
		failList.remove(address);
		checkFinish();
	}

	@Override
	public void uploadFail(String address, int code) {
		if (address != null && !failList.contains(address)) {
			failList.add(address);
		}
		mes = context.getString(R.string.str_setup_fail) + " (" + code + ")";

		// With MAX_RETRY 1, only the first failure in an upload triggers a re-upload; later ones
		// go on to checkFinish.
		if (retryCount < MAX_RETRY && handler != null) {
			// 失败的控制器再上传一次
			retryCount++;
			retrying = true;
			failList.clear();
			if (go_on != null) {
				go_on.getstop();
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.uploadFile();
				}
			});
			return;
		}
		checkFinish();
	}

	/**
	 * 控制器要求从 packetNum（从0计）续传
	 */
	@Override
	public void update_12(final int id, final int packetNum) {
		if (go_on != null) {
			go_on.getstop();
		}
		if (controlBL != null && data != null) {
			final List<Controller> resumeList = new ArrayList<Controller>();
			for (Controller controller : controllers) {
				// Matches by controller id, not address, so each held controller with that id
				// resumes.
				if (controller.getControllerId() == id) {
					resumeList.add(controller);
				}
			}
			if (resumeList.size() > 0) {
				new Thread() {
					@Override
					public void run() {
						// Passes packetNum for both packet arguments, where UploadAnddownload
						// passes 0 and 0.
						controlBL.uploadConfigFileByJson(resumeList, data, packetNum, packetNum);
					}
				}.start();
			}
		}
		if (handler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.update_12(id, packetNum);
				}
			});
		}
	}

	@Override
	public void uploadFile() {
		if (handler != null) {
			handler.uploadFile();
		}
	}

	@Override
	public void closeProgress() {
		if (handler != null) {
			handler.closeProgress();
		}
	}

	/**
	 * 所有控制器都有结果时结束上传
	 */
	private void checkFinish() {
		// With 3 controllers, 2 successes and 1 failure finish the upload with the failure text
		// left in mes; 2 successes alone keep waiting.
		if (successList.size() + failList.size() < controllers.size()) {
			return;
		}
		if (failList.size() == 0) {
			mes = context.getString(R.string.str_configuration_up_succeed);
		}
		if (go_on != null) {
			go_on.getgo();
		}
		if (handler != null) {
			final String result = mes;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.closeProgress();
					handler.uploadComplete(result);
				}
			});
		}
	}
}
