package com.belvira.tools;

import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.belvira.icontrol.utilities.DebugLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one URL into a file and hands the body, wrapped in JSON, to the listener, or a failure
 * (code 100, empty data) when the download or the file fails.
 */
public class FileDownloadThread extends Thread {
	/** 文件存放的网络地址 */
	private URL downloadUrl;
	/** 文件存放对象 */
	private File file;
	/** 数据块大小 */
	private int blockSize;
	/** 线程序号，用于计算开始下载的位置 */
	private int threadId;
	/** 下载的总状态 */
	private boolean isCompleted = false;
	/** 此线程下载的数据长度 */
	private int downloadLength = 0;

	public String controlleradd;
	/** 日志标签 */
	private static final String TAG = "FileDownloadThread";
	private DataOutputStream ds = null;
	private MeThread.on_isokListener isokListener;


	public FileDownloadThread(URL downloadUrl, File file, int blockSize, int threadId) {
		this.downloadUrl = downloadUrl;
		this.file = file;
		this.threadId = threadId;
		this.blockSize = blockSize;
	}
	public FileDownloadThread(URL downloadUrl ) {
		this.downloadUrl = downloadUrl;
		threadId=1;
		// Writes to a fixed file under external storage. If the directory is missing, opening it
		// fails with an IOException, which the listener gets as a failure.
		file=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/en","1234567.xml");
	}
	public FileDownloadThread(URL downloadUrl,File file) {
		this.downloadUrl = downloadUrl;
		threadId=1;
		this.file = file;
	}
	public void setIsokListener( MeThread.on_isokListener isok) {
		this.isokListener = isok;
	}
	@Override
	public void run() {
		BufferedInputStream bis = null;
		RandomAccessFile fos = null;
		URLConnection con = null;
		try {
			con = downloadUrl.openConnection();
			con.setAllowUserInteraction(true);
			// 数据块大小取内容长度
			boolean whole = blockSize <= 0;
			if (whole)
				blockSize = con.getContentLength();
			else
				con.setRequestProperty("Range", "bytes=" + (threadId - 1) * blockSize + "-" + (threadId * blockSize - 1));
			// With threadId 1, as set by the two shorter constructors, writing starts at offset 0.
			int  startPos = (threadId - 1)* blockSize;
			byte[] buf = new byte[1024];
			// 将下载的数据块写到文件中相应的位置
			// 使用java中的RandomAccessFile 对文件进行随机读写操作
			ByteArrayOutputStream str = new ByteArrayOutputStream();
			bis = new BufferedInputStream(con.getInputStream());
			// 开始读取数据
			int len = 0;
			
			try {
				if (file != null && whole) {
					// Any earlier file is deleted first because "rw" mode does not truncate, so
					// old bytes past the new length would remain. Delete failures are ignored.
					if (file.isFile() && file.exists()) // 文件已存在则删除
					{   
					    file.delete();      
					}   

					}
			}
			
			catch (Exception e) {
			
		}
			// 将文件指针移到开始下载的位置
			fos = new RandomAccessFile(file, "rw");
			fos.seek(startPos);

			while ((len = bis.read(buf, 0, 1024)) != -1) {
				fos.write(buf, 0, len);
				str.write(buf, 0, len);
				downloadLength += len;
			}
			 Map<String, Object> map = new HashMap<String, Object>();  
			 Map  data= new HashMap<String, Object>();

			DebugLog.E_Z("-str.toString()--"+str.toString());
			// The listener receives
			// {"result":{"from":controlleradd,"data":body,"request_id":2001}}, so controlleradd
			// should be set before start().
			data.put("from", controlleradd);
			data.put("data", str.toString());
			data.put("request_id", 2001);
			map.put("result", data);  
			
			  JSONObject aparams = new  JSONObject(map);
			  
		
			  String   jsonstr = aparams.toJSONString();
			if (isokListener != null)
				isokListener.is_ok( jsonstr.getBytes(),controlleradd);


			// Set only after the listener returns; an IOException leaves it false.
			isCompleted = true;
		} catch (IOException e) {
			e.printStackTrace();
			// A failed download reaches the listener as code 100 with empty data.
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("from", controlleradd);
			data.put("code", 100);
			data.put("data", "");
			data.put("request_id", 2001);
			map.put("result", data);
			if (isokListener != null)
				isokListener.is_ok(new JSONObject(map).toJSONString().getBytes(), controlleradd);
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载是否完成
	 * 
	 * @return 是否完成
	 */
	public boolean isCompleted() {
		return isCompleted;
	}

	/**
	 * 已经下载的内容大小
	 * 
	 * @return 已下载的字节数
	 */
	public int getDownloadLength() {
		return downloadLength;
	}
}
