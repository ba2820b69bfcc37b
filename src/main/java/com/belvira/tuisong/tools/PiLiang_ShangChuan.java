/*
 * Uploads room configuration files one after another. For each room it reads the file at its path,
 * gives the bytes to a new MYhttptools request, and waits for success, an error or a 70-second
 * main-thread timeout before moving to the next room. position is the shared cursor: every
 * callback captures its own step index and ignores itself once position has moved on. Each room
 * ends up in one of three lists, and all three go to Piliang_Linsener once the cursor passes the
 * end. The setters must be called before send.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.ShuaxinListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量上传房间配置: 逐个读取房间的配置文件(path)上传到服务器
 * 每个房间成功后回调 ShuaxinListener.shuaxin; 全部结束后回调 Piliang_Linsener.piliang_wancheng(成功, 失败, 停止),
 * 停止的房间(没有配置文件, 或服务器拒绝)在 message 中带原因
 */
public class PiLiang_ShangChuan {
	/** 一个房间的上传超时 */
	private static final long CHAOSHI = 70 * 1000L;

	private Context context;
	private List<fangjian> datas;
	private String projectId;
	private String projectName;
	private Piliang_Linsener piliang_Linsener;
	private ShuaxinListener shuaxinListener;

	/**
	 * These lists are passed to the listener by reference and cleared by the next send, which also
	 * empties any lists the listener kept.
	 */
	private ArrayList<fangjian> chenggongList = new ArrayList<fangjian>();
	private ArrayList<fangjian> shibaiList = new ArrayList<fangjian>();
	private ArrayList<fangjian> tingzhiList = new ArrayList<fangjian>();
	/**
	 * The timeout runnable is posted here; the upload callbacks are not posted, so they run on
	 * whatever thread MYhttptools calls them from.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private int position = -1;

	public interface Piliang_Linsener {
		void piliang_wancheng(List<fangjian> Scuess, List<fangjian> shangchuanshibai, List<fangjian> konggee_list);
	}

	public PiLiang_ShangChuan(Context context) {
		this.context = context;
	}

	public void setDatas(List<fangjian> datas) {
		this.datas = datas;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setPiliang_Linsener(Piliang_Linsener piliang_Linsener) {
		this.piliang_Linsener = piliang_Linsener;
	}

	public void setShuaxinListener(ShuaxinListener shuaxinListener) {
		this.shuaxinListener = shuaxinListener;
	}

	/**
	 * 开始上传
	 */
	public void send() {
		// The project id is only saved when it is non-empty; an empty value leaves the earlier
		// stored id in place.
		if (!StringTool.getIsNull(projectId)) {
			SharedPreferencesTool.putString(context, "projectId", projectId);
		}
		DebugLog.E_Z("批量上传到项目 " + projectName);
		chenggongList.clear();
		shibaiList.clear();
		tingzhiList.clear();
		position = -1;
		xiayige();
	}

	private void xiayige() {
		position++;
		// With null datas the run ends at once and the listener gets three empty lists.
		if (datas == null || position >= datas.size()) {
			if (piliang_Linsener != null) {
				piliang_Linsener.piliang_wancheng(chenggongList, shibaiList, tingzhiList);
			}
			return;
		}
		final fangjian f = datas.get(position);
		final int dangqian = position;
		byte[] data = duqu(f.getPath());
		// A missing path, a missing or unreadable file, or a zero-length file stops the room with
		// a message and skips the upload.
		if (data == null || data.length == 0) {
			f.message = YuyanUtil.GetIsZhong(context) ? "没有配置文件" : "No configuration file";
			tingzhiList.add(f);
			xiayige();
			return;
		}
		// A timeout counts as a failure, while a server error counts as stopped and carries a
		// message.
		final Runnable chaoshi = new Runnable() {
			@Override
			public void run() {
				if (dangqian == position) {
					shibaiList.add(f);
					xiayige();
				}
			}
		};
		MYhttptools myhttptools = new MYhttptools(context, TiaoshiFuwuqiUtil.getFuwuqiURL(context) + "file/upconfig.action");
		myhttptools.setShowShangchuan(false);
		myhttptools.setIsshowBOX(false);
		myhttptools.setIsshowtoast(false);
		myhttptools.setData(data);
		myhttptools.setUploadSucsessListener(new MYhttptools.uploadSucsessListener() {
			@Override
			public void uploadSucsess(fangjian fj) {
				// A callback for a step whose timeout has already moved the cursor is dropped, so
				// the room is not added twice.
				if (dangqian != position) {
					return;
				}
				handler.removeCallbacks(chaoshi);
				chenggongList.add(f);
				if (shuaxinListener != null) {
					shuaxinListener.shuaxin(f);
				}
				xiayige();
			}
		});
		myhttptools.setErrorListener(new MYhttptools.ErrorListener() {
			@Override
			public void Error(Object str, int code) {
				if (dangqian != position) {
					return;
				}
				handler.removeCallbacks(chaoshi);
				// The error object becomes the room's message, and null becomes an empty string.
				f.message = str == null ? "" : String.valueOf(str);
				tingzhiList.add(f);
				xiayige();
			}
		});
		// The timeout is armed before the upload starts, so a success or error delivered
		// synchronously inside shangchuan can already remove it.
		handler.postDelayed(chaoshi, CHAOSHI);
		try {
			// 与单个上传相同: flag 2 的房间按新建上传
			if (f.getFlag() == 2) {
				myhttptools.shangchuan(f, true);
			} else {
				myhttptools.shangchuan(f);
			}
		} catch (Exception e) {
			// A synchronous exception counts as failure and cancels the timeout, so the step is
			// not advanced a second time.
			e.printStackTrace();
			handler.removeCallbacks(chaoshi);
			shibaiList.add(f);
			xiayige();
		}
	}

	private byte[] duqu(String path) {
		if (StringTool.getIsNull(path)) {
			return null;
		}
		File file = new File(path);
		if (!file.exists() || !file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized to the file length; read may return fewer bytes than requested,
			// so it loops until the buffer is full or the stream ends.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				int len = in.read(data, off, data.length - off);
				if (len < 0) {
					break;
				}
				off += len;
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
