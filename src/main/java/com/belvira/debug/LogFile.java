/*
 * Builds log text and writes it both to the debug log and to files under the HurryTime or
 * TextByEnzd folders at the external storage root. Each writer checks that storage is mounted,
 * creates its folder if it is missing, and prints and swallows I/O errors, so a failed write never
 * reaches the caller. tologfile writes a new file named by the time on each call, while
 * tologfile2, tologfile3 and the two toShengchan methods each append to a fixed file.
 * getAppVersionCodes supplies the version name that the first two writers put in front of their
 * text.
 */
package com.belvira.debug;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.tools.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogFile {
	public static void tologfile(Context context, String str) {
		// Holds a block of app version, local time, SDK, model and release lines, followed by the
		// caller's text.
		StringBuffer logStr = new StringBuffer();
		String versionCodes = getAppVersionCodes(context);
		String sdk = Build.VERSION.SDK;
		String model = Build.MODEL;
		String release=Build.VERSION.RELEASE;
		Calendar calendar = Calendar.getInstance();
		// MONTH is zero-based, hence the +1; minute is not padded, so 14:05 on 12 January gives
		// 1月12日  14:5 after the year.
		String timer = calendar.get(Calendar.YEAR)+"年"
				+ (calendar.get(Calendar.MONTH) + 1)+"月"
				+calendar.get(Calendar.DAY_OF_MONTH)+"日  "
				+ calendar.get(Calendar.HOUR_OF_DAY)+":"
				+calendar.get(Calendar.MINUTE);
		logStr.append("软件版本="+versionCodes+"\n"+timer+"\n");
		logStr.append("sdk="+sdk+"\n");
		logStr.append("model="+model+"\n");
		logStr.append("release="+release+"\n");
		logStr.append("log="+str);
		DebugLog.E_Z(""+logStr.toString());
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				 String sd = Environment.getExternalStorageDirectory()
					+ "/";
				String addpath=sd+"HurryTime";
				File destDir = new File(addpath);
				// mkdir creates only this one level; if it fails, the FileOutputStream below
				// throws and the IOException handler prints the error.
				if (!destDir.exists()) {
					destDir.mkdir();	// 在 sd 根目录下创建 HurryTime 目录
				}
				// Fields are zero-padded to two digits, so Jan 12 14:05:09 gives
				// Debuglog_011214_0509.txt. The stream does not append, so a matching name is
				// overwritten.
				File file = new File(addpath, "Debuglog_"
						+ String.format(Locale.US, "%02d%02d%02d_%02d%02d",
						(calendar.get(Calendar.MONTH)+1),	// 注意月份是从0开始，所以要加1
						calendar.get(Calendar.DAY_OF_MONTH),
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE),
						calendar.get(Calendar.SECOND)) + ".txt");
				FileOutputStream fout = new FileOutputStream(file);
				// getBytes uses the platform default charset, which sets how the Chinese labels
				// are encoded.
				fout.write(logStr.toString().getBytes());

				fout.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 写入日志log
	 * @param str
	 */
	public static void tologfile2(String str) {
		tologfile2(str,0);
	}
/**
 * Builds one tab-separated line of version, process id, formatted date and content, ends it with
 * CRLF, and appends it to HurryTime/Debuglog_.txt.
 */
public static void tologfile2(String str,int type) {
		
	// type 为 0~3 时不写入
	if(type!=0&&type!=1&&type!=2&&type!=3){
	
		
		StringBuffer logStr = new StringBuffer();
		String content = str;
		String versionCodes = getAppVersionCodes(YtlAppliction.getInstance().getApplicationContext());
		int pid = android.os.Process.myPid();//获取进程id
		Date date = new Date();
		String dateString = DateUtil.startDate2byLogstr(date);
		logStr.append("(V"+versionCodes+")\t");
		logStr.append("pid:"+pid+"\t");
		logStr.append(dateString+"\t"+"log="+content+"\r\n");
		DebugLog.E_Z(""+logStr.toString());
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				 String sd = Environment.getExternalStorageDirectory()
					+ "/";
				String addpath=sd+"HurryTime";
				File destDir = new File(addpath);
				if (!destDir.exists()) {
					destDir.mkdir();	// 在 sd 根目录下创建 HurryTime 目录
				}
				File file = new File(addpath, "Debuglog_"
						+ ".txt");
				// true opens the file in append mode, so each call adds a line to the same file.
				FileOutputStream fout = new FileOutputStream(file,true);
				fout.write(logStr.toString().getBytes());

				fout.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}}
	

	}
/**
 * 写入手机信息到log
 * @param str
 */
public static void tologfile3(String str) {
	
	
		
		// Unlike the other writers, this one does not echo to DebugLog; its first line ends in \n
		// and its second in \r\n.
		StringBuffer logStr = new StringBuffer();
		String content = str;
		 String sdk = Build.VERSION.SDK;
		 String model = Build.MODEL;
		Date date = new Date();
		String dateString = DateUtil.startDate2byLogstr(date);
		logStr.append("sdk="+sdk+"\t");
		logStr.append("model="+model+"\n");
		logStr.append(dateString+"\t"+"log="+content+"\r\n");
		
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				 String sd = Environment.getExternalStorageDirectory()
					+ "/";
				String addpath=sd+"HurryTime";
				File destDir = new File(addpath);
				if (!destDir.exists()) {
					destDir.mkdir();	// 在 sd 根目录下创建 HurryTime 目录
				}
				// A fixed file in HurryTime, appended to and kept apart from the Debuglog_.txt
				// that tologfile2 writes.
				File file = new File(addpath, "Debuglog_"+"数据打印"
						+ ".txt");
				FileOutputStream fout = new FileOutputStream(file,true);
				fout.write(logStr.toString().getBytes());

				fout.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	

	}
 
	 /**
	  * Returns the package versionName, not the version code; any lookup exception leaves it as
	  * "", and a null versionName becomes the text "null" through the +"" concatenation.
	  */
	 public static String getAppVersionCodes(Context context) {
		   String versionName="";
		//Context.getPackageName()可以获得当前应用程序的包名 
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName+"";
			} catch (Exception e) {
				e.printStackTrace();
			}
	      return versionName;
	    }
/**
 * 用于生产LOG
 * @param content
 */
 public   static void toShengchanLog(String content) {
		
		
		
		StringBuffer logStr = new StringBuffer();
		

	
		Date date = new Date();
		// Each line is this timestamp, a tab, the content and CRLF.
		String dateString = DateUtil.startDate2str(date);
	
		logStr.append(dateString+"\t"+""+content+"\r\n");
		DebugLog.E_Z(""+logStr.toString());
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				 String sd = Environment.getExternalStorageDirectory()
					+ "/";
				// Production logs go to TextByEnzd, a different root folder from the one the debug
				// writers use.
				String addpath=sd+"TextByEnzd";
				File destDir = new File(addpath);
				if (!destDir.exists()) {
					destDir.mkdir();	// 在 sd 根目录下创建 TextByEnzd 目录
				}
				File file = new File(addpath, "Log.txt");
				FileOutputStream fout = new FileOutputStream(file,true);
				fout.write(logStr.toString().getBytes());

				fout.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	

	}
 public   static void toShengchanCSV(String content) {
		
		
		
		StringBuffer logStr = new StringBuffer();
		

	
		// Content is written as given, with no timestamp, separator or line end, so each caller
		// must add its own commas and newlines.
		logStr.append(""+content);
		DebugLog.E_Z(""+logStr.toString());
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sd = Environment.getExternalStorageDirectory()
				+ "/";
				String addpath=sd+"TextByEnzd";
				File destDir = new File(addpath);
				if (!destDir.exists()) {
					destDir.mkdir();	// 在 sd 根目录下创建 TextByEnzd 目录
				}
				
				File file = new File(addpath, "Log.csv");
				// Appends, so rows build up in Log.csv across calls and app runs.
				FileOutputStream fout = new FileOutputStream(file,true);
				fout.write(logStr.toString().getBytes());
				
				fout.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		
	}
}
