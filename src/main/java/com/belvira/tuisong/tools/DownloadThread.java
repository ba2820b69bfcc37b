/*
 * Downloads one house's XML from the server into the files directory, under the default project's
 * name, as <name>.xml, then stores that path and the current time on the matching room row. The
 * exitm's state flag marks progress: 1 while running, 2 after the row is updated, 3 after an
 * IOException. The listener, set with setOnListener before start(), is called in finally once the
 * streams are closed, whatever the outcome, so it must read the flag to tell success from failure.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class DownloadThread extends Thread {
	private exitm exitm;
	/**
	 * Always 1, so the write offset blockSize*(threadId-1) is 0 and the file is written from its
	 * start.
	 */
	private int threadId=1;
	private FangjianManager fangjianManager;
	private XiangmuManager xiangmuManager;
	private int blockSize;
	private OnListener onListener;

	public DownloadThread(exitm m)
	{
		super();
		this.exitm=m;
		fangjianManager=new FangjianManager();
		xiangmuManager=new XiangmuManager();
	}

	@Override
	public void run()
	{
		super.run();
		exitm.setStateflag(1);

		Context context= YtlAppliction.getInstance().getApplicationContext();
		String url=TiaoshiFuwuqiUtil.getFuwuqiURL(context) +"project/HouseDownload_Id.action?houseId="+exitm.ID+"&"+ MYhttptools.totoken(context);
		BufferedInputStream bis = null;
		RandomAccessFile fos = null;
		byte[] buf = new byte[1024];
		StringBuffer sb = new StringBuffer();
		xiangmu xiangmu=xiangmuManager.select_ByDefault();
		String file="";
		// An id of 0 means there is no default project, and the file then goes straight into the
		// root directory.
		if (xiangmu.getId()!=0)
		{
			file=xiangmu.getName();
		}
		File f=new File(File_Urltools.getFILEURL()+file);
		if (!f.exists()) {
			f.mkdirs();
		}
		File target=new File(File_Urltools.getFILEURL()+file,exitm.name+".xml");
		try {
            /*
             * 根据url建立URLConnection对象并设置其属性
             */
			URL url1 = new URL(url);
			URLConnection conn = url1.openConnection();
			conn.setAllowUserInteraction(true);

			// May be -1 when the server sends no length; with threadId 1 the offset is still 0.
			blockSize = conn.getContentLength();
			int id = (blockSize * (threadId - 1));
			/*
             * 建立输入流，从URLConnection对象获取
             */
			bis = new BufferedInputStream(conn.getInputStream());

			/*
			 * 建立一个RandomAccessFile对象，本对象直接以"rw"读写方式连接，
			 * 对下载到的xml文件直接写入，同时线程对象的ID号决定写入起始位置
			 */
			fos = new RandomAccessFile(target, "rw");
			fos.seek(id);
			/*
			 * bis对象读取服务器发来的文件信息，fos写入本地文件
			 */
			int size = -1;
			while ((size = bis.read(buf, 0, buf.length)) != -1) {
				fos.write(buf, 0, size);
				sb.append(new String(buf, 0, size));

			}
			// Cuts off bytes left from an older, longer copy: a 5000-byte file rewritten with 3000
			// bytes ends at 3000.
			fos.setLength(fos.getFilePointer());

			fangjian fangjian=new fangjian();
			fangjian.setHouseid(exitm.ID+"");
			fangjian.setPath(target.getPath());
			fangjian.setDatetime(DateUtil.date2str(new Date()));
			fangjianManager.UpdateFangjianByHouseid(fangjian);
			exitm.setStateflag(2);
		} catch (IOException e) {
			e.printStackTrace();
			exitm.setStateflag(3);
		}finally {
			if(bis != null){
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (onListener!=null)
			{
				onListener.onDownloadFile(exitm);
			}


		}
	}

	public interface OnListener
	{
		void onDownloadFile(exitm m);
	}
	public void setOnListener(OnListener onListener)
	{
		this.onListener=onListener;
	}

}
