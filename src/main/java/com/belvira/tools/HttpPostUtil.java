/*
 * Makes one blocking POST per send call. The URL is split at the first '?': the part before it is
 * the address, the part after it is sent as a UTF-8 form body, and the whole response comes back
 * as bytes. Errors, including error statuses raised by getInputStream, propagate as exceptions.
 */
package com.belvira.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST 请求：地址中 "?" 后的查询作为表单内容发送，返回服务器回复的字节。
 */
public class HttpPostUtil {

	private String url;
	/** 超时（秒） */
	private int timeout = 10;

	public HttpPostUtil(String url) {
		this.url = url;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public byte[] send() throws Exception {
		String address = url;
		String query = "";
		// With no '?', the whole URL is the address and an empty body is posted. For path?x=1&y=2
		// the body is x=1&y=2.
		int index = url.indexOf('?');
		if (index >= 0) {
			address = url.substring(0, index);
			query = url.substring(index + 1);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			// timeout is in seconds, so the default 10 becomes 10000 ms for both connect and read.
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			byte[] body = query.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.flush();
			os.close();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
