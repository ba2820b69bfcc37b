/*
 * Builds a complete multipart/form-data body in memory, then streams it to the connection in
 * 4096-byte slices, reporting progress after each slice. Text parameters come first, then the job
 * JSON if set, then byte-array files, and a closing boundary ends the body. The call blocks on the
 * calling thread. On HTTP 200 the response is decoded as UTF-8 and passed to uploadSucsess. Any
 * other code goes to uploadFail with the status and its message, and any exception goes to
 * uploadFail with -1.
 */
package com.belvira.tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 表单上传（multipart/form-data）：文字参数、文件（字节）和 job（JSON 文字，作为 "job" 字段），
 * 结果交给 UploadLinsener：uploading 进度（百分比），uploadSucsess 服务器回复，uploadFail 失败。
 */
public class HttpUrlConn {

	public interface UploadLinsener {
		void uploadSucsess(String respose);

		void uploadFail(int what, String msg);

		void uploading(double progress);
	}

	/**
	 * Applied to both connect and read, 30 seconds each.
	 */
	private static final int TIMEOUT = 30 * 1000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/** 附加的 JSON，非空时作为 "job" 字段发送 */
	public JSONObject job;

	private UploadLinsener uploadlinsener;

	public void setUploadlinsener(UploadLinsener uploadlinsener) {
		this.uploadlinsener = uploadlinsener;
	}

	/**
	 * 发送表单；在调用它的线程里完成
	 *
	 * @param url    地址
	 * @param params 文字参数
	 * @param files  文件：字段名对应 byte[]
	 * @param cp     连接参数
	 */
	public void getHttpUrlConnInstances(String url, Map<String, String> params, Map<String, ?> files,
			ConfigParamters cp) {
		HttpURLConnection conn = null;
		// A random UUID serves as the boundary, so it is unlikely to occur inside field or file
		// data.
		String boundary = UUID.randomUUID().toString();
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(cp.isDoInput());
			conn.setDoOutput(cp.isDoOutput());
			conn.setUseCaches(cp.isUseCaches());
			conn.setRequestMethod(cp.getRequestMethod());
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					writeField(out, boundary, entry.getKey(), entry.getValue());
				}
			}
			if (job != null) {
				writeField(out, boundary, "job", job.toString());
			}
			if (files != null) {
				for (Map.Entry<String, ?> entry : files.entrySet()) {
					Object value = entry.getValue();
					// Entries whose value is not a byte[] are skipped without error. The field
					// name also serves as the filename.
					if (!(value instanceof byte[])) {
						continue;
					}
					out.writeBytes(PREFIX + boundary + LINE_END);
					out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
							+ entry.getKey() + "\"" + LINE_END);
					out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
					out.write((byte[]) value);
					out.writeBytes(LINE_END);
				}
			}
			// The final boundary has -- on both sides, which tells the server that no more parts
			// follow.
			out.writeBytes(PREFIX + boundary + PREFIX + LINE_END);
			out.flush();

			// The whole body is built first so its exact length is known for
			// setFixedLengthStreamingMode, which lets the request stream without being buffered by
			// the connection. The body is never empty, because the closing boundary is always
			// written.
			byte[] data = body.toByteArray();
			conn.setFixedLengthStreamingMode(data.length);
			DataOutputStream os = new DataOutputStream(conn.getOutputStream());
			int step = 4096;
			for (int off = 0; off < data.length; off += step) {
				int len = Math.min(step, data.length - off);
				os.write(data, off, len);
				if (uploadlinsener != null) {
					// Percent of bytes written so far. A 10000-byte body reports 40.96 after the
					// first 4096 bytes and 100.0 after the last slice.
					uploadlinsener.uploading((off + len) * 100.0 / data.length);
				}
			}
			os.flush();
			os.close();

			int code = conn.getResponseCode();
			// Only 200 counts as success; other 2xx codes such as 201 are reported through
			// uploadFail.
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream res = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while ((n = is.read(buf)) != -1) {
					res.write(buf, 0, n);
				}
				is.close();
				if (uploadlinsener != null) {
					uploadlinsener.uploadSucsess(new String(res.toByteArray(), "UTF-8"));
				}
			} else {
				if (uploadlinsener != null) {
					uploadlinsener.uploadFail(code, conn.getResponseMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (uploadlinsener != null) {
				uploadlinsener.uploadFail(-1, "" + e.getMessage());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void writeField(DataOutputStream out, String boundary, String name, String value) throws Exception {
		out.writeBytes(PREFIX + boundary + LINE_END);
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
		out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
		// Concatenating with "" sends a null value as the text null.
		out.write(("" + value).getBytes("UTF-8"));
		out.writeBytes(LINE_END);
	}
}
