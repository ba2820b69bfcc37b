/*
 * getBytesByFile loads a whole file into memory and returns null on any read error. sendtest reads
 * pichuli.txt from Appstore.folderPath line by line and passes each trimmed line to
 * ControlBL.touchuanSend. It then shows a toast in Chinese or English with the number of lines
 * sent; if the file is missing, the toast shows its path instead.
 */
package com.belvira.tools;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.state.Appstore;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

/**
 * 读文件：整个文件读成字节；批处理：把批处理文件里的每一行作为透传命令发给控制器。
 */
public class ReadXMLUtil {

	/** 批处理文件（配置目录下） */
	private static final String PICHULI_FILE = "pichuli.txt";

	/**
	 * 读整个文件，读不到返回 null
	 */
	public static byte[] getBytesByFile(String pathStr) {
		File file = new File(pathStr);
		try {
			InputStream is = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 批处理：逐行发送配置目录下 pichuli.txt 中的透传命令，空行和 # 开头的行跳过
	 */
	public static void sendtest(Context context) {
		File file = new File(Appstore.folderPath, PICHULI_FILE);
		if (!file.exists()) {
			jichuActivity.showToast(context, (YuyanUtil.GetIsZhong(context) ? "没有批处理文件：" : "No batch file: ")
					+ file.getAbsolutePath());
			return;
		}
		int count = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			ControlBL controlBL = ControlBL.getInstance(context);
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Skipped lines are not counted, so the toast counts only commands handed to
				// touchuanSend.
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				controlBL.touchuanSend(line, null);
				count++;
			}
			reader.close();
		} catch (Exception e) {
			// A read error stops the sending, but the toast still shows how many lines went out
			// before it.
			e.printStackTrace();
		}
		jichuActivity.showToast(context, (YuyanUtil.GetIsZhong(context) ? "已发送批处理命令：" : "Batch commands sent: ") + count);
	}
}
