/*
 * Builds requests to a tag-information server keyed by an EPC string, turns its JSON replies into
 * MsgEntity and FirwareEntity results, downloads firmware files into memory and submits logistics
 * reports. Each request URL is the base from getFuwuqiURL plus an action path, with the token and
 * other values as query parameters, and the token is masked as *** before logging. GetLogistics
 * either calls GetFirewareList directly or first fetches batch and signal data, which
 * GetFirewareList then copies into each firmware entry. Shangbao keeps a failed report URL in a
 * ReportCacheManager row keyed by the EPC, and PiShangbao later resends each stored URL, deleting
 * the row when the server answers code 0.
 */
package com.belvira.tuisong.uixitongzhuangtai.util;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.HttpPostUtil;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ReportCacheEntity;
import com.belvira.tuisong.sql.ReportCacheManager;
import com.belvira.tuisong.tools.DateUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.MsgEntity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShepinBiaoqianUtil {
	public static final String BiaoqianURL_TEST = "http://203.0.113.10:8080/api/";//测试服务器
	public static final String BiaoqianURL = "http://rfid.example:8080/api/";//正式服务器
	public static final String ENCSTR = "enc";
	public static final String RFIDQIANZHUI = "30132994E938";// 标签EPC的前缀,固定值
	public static final String ShengchanRFIDToken = "YOUR_RFID_TOKEN";// 授权码
	/**
	 * The action paths are appended to the base URL returned by getFuwuqiURL.
	 */
	public static final String FirewareListAction = "Fireware/listByEPC";// 根据EPC获取设备的所有固件列表
	public static final String WuliuAction = "Logistics/list";// 获取一个EPC标签的物流信息集合
	public static final String LogisticsAction = "Logistics/get";// 获取一个EPC标签的最新物流信息
	public static final String ADDLogisticsAction = "Logistics/add";// 添加物流信息
	public static final String FirewareDownloadAction = "Fireware/download";// 下载固件文件

	/**
	 * Type 1 from ConfigManager.GetFuwuqiType selects the test server; 0 and any other value
	 * select the production URL.
	 */
	public static String getFuwuqiURL() {
		int fuwuqiType = ConfigManager.GetFuwuqiType();
		if (fuwuqiType == 0) {
			return BiaoqianURL;
		} else if (fuwuqiType == 1) {
			return BiaoqianURL_TEST;
		} else {
			return BiaoqianURL;
		}
	}

	/**
	 * RFID产品标签：30(固定值) 13(固定值) 2994(厂商码) E938(固定值) + 4位类型码 + 设备ID
	 * 
	 * @param deviceid 设备ID
	 * @param leixing 设备类型
	 * @return EPC字符串
	 */
	public static String getEPCStr(String deviceid, int leixing) {
		// The type code is written in hex before padding, so 7169 becomes "1c01"; the result of
		// TouchuanUtil.puJianchaNum with width 4 is upper-cased and placed between RFIDQIANZHUI
		// and deviceid.
		String leixingstr = Integer.toHexString(leixing);
		leixingstr = TouchuanUtil.puJianchaNum(leixingstr, 4);
		return RFIDQIANZHUI + leixingstr.toUpperCase() + deviceid;
	}

	/**
	 * Takes the text after the first "filename=" up to the next ';' or the end, trims it and
	 * removes every double quote, so attachment; filename="fw.bin"; size=1 gives fw.bin; without
	 * that header the name comes from the request URL.
	 */
	private static String getFileNameFromConnection(HttpURLConnection connection) {
		String fileName = null;
		String contentDisposition = connection.getHeaderField("Content-Disposition");
		if (contentDisposition != null && contentDisposition.contains("filename=")) {
			int startIndex = contentDisposition.indexOf("filename=") + "filename=".length();
			int endIndex = contentDisposition.indexOf(';', startIndex);
			if (endIndex < 0) {
				endIndex = contentDisposition.length();
			}
			fileName = contentDisposition.substring(startIndex, endIndex).trim().replace("\"", "");
		} else {
			String urlString = connection.getURL().toString();
			fileName = getFileNameFromUrl(urlString);
		}
		return fileName;
	}

	private static String getFileNameFromUrl(String urlString) {
		// Returns everything after the last '/', including any query string; with no '/' the index
		// is -1 and the whole string is returned.
		int lastIndex = urlString.lastIndexOf('/');
		return urlString.substring(lastIndex + 1);
	}

	// 获取一个EPC标签的最新物流信息
	public static MsgEntity GetLogistics(String ePC, int leixing) {
		// Types 7169 and 8705, and any type whose hex text MY_Seguan_Tools.isSeGuangDuolu accepts,
		// skip the logistics lookup: the character at index 16 is replaced with X and the firmware
		// list is fetched with an empty FirwareEntity, so ePC must have at least 17 characters.
		if (7169 == leixing //
				|| 8705 == leixing//
				|| MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(leixing))) {
			ePC = ePC.substring(0, 16) + "X" + ePC.substring(17);// 第17个字符用X替换
			return GetFirewareList(ePC, new FirwareEntity());
		}
		MsgEntity msgEntity = new MsgEntity();
		String url = getFuwuqiURL() + LogisticsAction;
		url += "?token=" + ShepinBiaoqianUtil.ShengchanRFIDToken + "&ePC=" + ePC;
		DebugLog.E_Z("url:" + url.replace(ShengchanRFIDToken, "***"));
		// The code is never set from the server reply here, so a non-zero server code, a missing
		// data or epc field, or any exception returns -2 with the server message if it was already
		// read.
		msgEntity.setCode(-2);// 设置获取失败
		try {
			String reqtext = JikongUtil.toHttp(url);
			JSONObject jsonObjectres = new JSONObject(reqtext);
			DebugLog.E_Z("-response---" + jsonObjectres.toString());
			int res = jsonObjectres.getInt("code");
			String message = jsonObjectres.getString("message");
			msgEntity.setMessage(message);
			if (res == 0) {
				if (!jsonObjectres.isNull("data")) {
					JSONObject jsonObjecttemp = jsonObjectres.getJSONObject("data");
					if (!jsonObjecttemp.isNull("epc")) {
						FirwareEntity firwareEntity = new FirwareEntity();
						// 生产批次
						if (!jsonObjecttemp.isNull("productionBatch")) {
							firwareEntity.setProductionBatch(jsonObjecttemp.getString("productionBatch"));
						}
						// 信号强度
						if (!jsonObjecttemp.isNull("signalStrength")) {
							firwareEntity.setSignalStrength(jsonObjecttemp.getInt("signalStrength"));
						}
						// Production batch and signal strength from the logistics record travel in
						// firwareEntity and are copied into every firmware entry.
						return GetFirewareList(ePC, firwareEntity);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgEntity;
	}

	// 根据EPC获取设备的所有固件列表
	public static MsgEntity GetFirewareList(String ePC, FirwareEntity firwareEntity) {
		MsgEntity msgEntity = new MsgEntity();
		String url = getFuwuqiURL() + FirewareListAction;
		url += "?token=" + ShepinBiaoqianUtil.ShengchanRFIDToken + "&ePC=" + ePC;
		DebugLog.E_Z("url:" + url.replace(ShengchanRFIDToken, "***"));
		// -1 remains only when the request or the reading of code and message throws; otherwise
		// the server's code is returned.
		msgEntity.setCode(-1);// 设置获取失败
		try {
			String reqtext = JikongUtil.toHttp(url);
			JSONObject jsonObjectres = new JSONObject(reqtext);
			int res = jsonObjectres.getInt("code");
			String message = jsonObjectres.getString("message");
			msgEntity.setCode(res);
			msgEntity.setMessage(message);
			if (res == 0) {
				// With code 0 a list is always set, and it is empty when data is null.
				List<FirwareEntity> listfirwareEntities = new ArrayList<FirwareEntity>();
				if (!jsonObjectres.isNull("data")) {
					JSONArray jsonArrtemp = jsonObjectres.getJSONArray("data");
					for (int i = 0; i < jsonArrtemp.length(); i++) {
						JSONObject jsonObjecttemp = jsonArrtemp.getJSONObject(i);
						FirwareEntity firwareEntity2 = new FirwareEntity();
						DebugLog.E_Z(firwareEntity.getSignalStrength() + "Debuglog" + firwareEntity.getBatteryVoltage());
						// Batch, battery voltage and signal strength come from the caller's entity
						// for every entry; the firmware fields below are set only when present and
						// non-null in the JSON.
						firwareEntity2.setProductionBatch(firwareEntity.getProductionBatch());
						firwareEntity2.setBatteryVoltage(firwareEntity.getBatteryVoltage());
						firwareEntity2.setSignalStrength(firwareEntity.getSignalStrength());
						// 固件ID
						if (!jsonObjecttemp.isNull("firewareID")) {
							firwareEntity2.setFirewareID(jsonObjecttemp.getInt("firewareID"));
						}
						// 产品码
						if (!jsonObjecttemp.isNull("productInfoID")) {
							firwareEntity2.setProductInfoID(jsonObjecttemp.getInt("productInfoID"));
						}
						// 软件固件版本
						if (!jsonObjecttemp.isNull("firewareVersion")) {
							firwareEntity2.setFirewareVersion(jsonObjecttemp.getString("firewareVersion"));
						}
						// 适用的系统版本
						if (!jsonObjecttemp.isNull("relatedSystemVer")) {
							firwareEntity2.setRelatedSystemVer(jsonObjecttemp.getString("relatedSystemVer"));
						}
						// 固件升级日期
						if (!jsonObjecttemp.isNull("updateDate")) {
							firwareEntity2.setUpdateDate(jsonObjecttemp.getString("updateDate"));
						}

						// 固件名称
						if (!jsonObjecttemp.isNull("firewareName")) {
							firwareEntity2.setFirewareName(jsonObjecttemp.getString("firewareName"));
						}
						// 固件长度
						if (!jsonObjecttemp.isNull("firewareLength")) {
							firwareEntity2.setFirewareLength(jsonObjecttemp.getInt("firewareLength"));
						}
						// 固件原始文件名
						if (!jsonObjecttemp.isNull("fileName")) {
							firwareEntity2.setFileName(jsonObjecttemp.getString("fileName"));
						}
						// 单片机标识
						if (!jsonObjecttemp.isNull("mcu")) {
							firwareEntity2.setMcu(jsonObjecttemp.getString("mcu"));
						}
						// Inserting at index 0 reverses the server order: a data array A, B, C
						// becomes the list C, B, A.
						listfirwareEntities.add(0, firwareEntity2);
					}
				}
				msgEntity.setFirwareEntityList(listfirwareEntities);
			}
		} catch (Exception e) {

		}
		return msgEntity;
	}

	// 下载固件
	public static FirwareFileEntity FirewareDownload(FirwareEntity firwareEntity) {
		FirwareFileEntity firwareFileEntity = null;
		String url = getFuwuqiURL() + FirewareDownloadAction;
		url += "?token=" + ShepinBiaoqianUtil.ShengchanRFIDToken + "&firewareID=" + firwareEntity.getFirewareID();
		DebugLog.E_Z("url:" + url.replace(ShengchanRFIDToken, "***"));
		firwareFileEntity = new FirwareFileEntity();
		// The entity starts with code -1 and the requested firmware attached, and code becomes 0
		// only after the whole body has been read.
		firwareFileEntity.setCode(-1);// 设置获取失败
		firwareFileEntity.setFirwareEntity(firwareEntity);
		try {
			URL downloadUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
			connection.setRequestMethod("GET");
			// getContentLength returns -1 when the length is unknown; the value is only logged.
			int fileLength = connection.getContentLength();

			// 获取文件名
			String filename = getFileNameFromConnection(connection);

			String filenamenew = filename;
			try {
				// Decodes percent escapes and turns '+' into a space; if the charset is rejected
				// the raw name is kept.
				filenamenew = URLDecoder.decode(filenamenew, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 读取文件的输入流
			InputStream inputStream = new BufferedInputStream(connection.getInputStream());

			// 创建一个字节数组缓冲区
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			// The whole body is collected in memory in 1024-byte reads; the finally block closes
			// the stream and disconnects even when a read fails.
			byte[] buffer = new byte[1024];
			int bytesRead;
			try {
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					// 将读取的字节写入字节数组缓冲区
					outputStream.write(buffer, 0, bytesRead);
				}
			} finally {
				inputStream.close();
				connection.disconnect();
			}

			// 将字节数组缓冲区转换为字节数组
			byte[] fileBytes = outputStream.toByteArray();
			DebugLog.E_Z(fileLength + "=filename=" + filenamenew);
			firwareFileEntity.setCode(0);
			firwareFileEntity.setFilename(filenamenew);
			firwareFileEntity.setFilebytes(fileBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return firwareFileEntity;
	}
	
	//上报
	public static MsgEntity Shangbao(FirwareEntity firwareEntity) {
		MsgEntity msgEntity = new MsgEntity();
		// 从SharedPreferences获取手机号码
		Context context = YtlAppliction.getInstance().getApplicationContext();
		// The operator name sent to the server is the "phone2" preference, or "phone_jikong" when
		// GetFuwuqiFlag returns 1; both default to an empty string.
		String mobel = SharedPreferencesTool.getString(context, "phone2", "");
		// 极控
		if (ConfigManager.GetFuwuqiFlag() == 1) {
			mobel = SharedPreferencesTool.getString(context, "phone_jikong", "");
		}
		String url = getFuwuqiURL() + ADDLogisticsAction;
		url += "?token=" + ShepinBiaoqianUtil.ShengchanRFIDToken + "&ePC=" + firwareEntity.getEpc();
		url += "&productInfoID=" + firwareEntity.getProductInfoID();// 产品码
		// Batch, signal strength and battery voltage are sent only when the batch is non-empty by
		// StringTool.getIsNull and is not the literal text "null".
		if (!StringTool.getIsNull(firwareEntity.getProductionBatch()) && !"null".equals(firwareEntity.getProductionBatch())) {
			url += "&productionBatch=" + firwareEntity.getProductionBatch();
			url += "&signalStrength=" + firwareEntity.getSignalStrength();
			url += "&batteryVoltage=" + firwareEntity.getBatteryVoltage();
		}
		url += "&firewareVersion=" + firwareEntity.getFirewareVersion();
		url += "&operationType=" + firwareEntity.getOperationType();
		url += "&operator=0&operatorName=" + mobel;
		// The operation time is the current time formatted by DateUtil.startDate2str.
		String timeStr = DateUtil.startDate2str(new Date());
		url += "&operationDate=" + timeStr;
		DebugLog.E_Z("url:" + url.replace(ShengchanRFIDToken, "***"));
		msgEntity.setCode(-1);// 设置获取失败
		ReportCacheManager reportCacheManager = new ReportCacheManager();//打开数据库
		// The cached row for this EPC is looked up before the request, so each EPC keeps at most
		// one pending URL that later failures overwrite; a row with ID 0 is treated as absent.
		ReportCacheEntity reportCacheEntity = reportCacheManager.selectEntityByName(firwareEntity.getEpc());
		try {
			String reqtext = JikongUtil.toHttp(url);
			JSONObject jsonObjectres = new JSONObject(reqtext);
			DebugLog.E_Z("-response---" + jsonObjectres.toString());
			int res = jsonObjectres.getInt("code");
			String message = jsonObjectres.getString("message");
			msgEntity.setMessage(message);
			msgEntity.setCode(res);
			// Success removes any earlier pending report for this EPC; a non-zero code stores this
			// URL either by updating the existing row or by adding a row with ID GetMaxId() + 1,
			// so a largest ID of 4 gives 5.
			if (res == 0) {
				//删除
				if(reportCacheEntity!=null && reportCacheEntity.getReportCacheId()!=0){
					reportCacheManager.deleteEntity(reportCacheEntity);
				}
			}else{
				//存储待上报的信息
				try {
					if(reportCacheEntity!=null && reportCacheEntity.getReportCacheId()!=0){//更新
						reportCacheEntity.setParam(url);
						reportCacheManager.UpdateReportCacheEntity(reportCacheEntity);
					}else{//创建
						reportCacheEntity = new ReportCacheEntity();
						reportCacheEntity.setName(firwareEntity.getEpc());
						reportCacheEntity.setParam(url);
						int cacheId = reportCacheManager.GetMaxId() + 1;
						reportCacheEntity.setReportCacheId(cacheId);
						reportCacheManager.addEntity(reportCacheEntity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// When the request or the parsing throws, the URL is stored by the same
			// update-or-create rule, and the returned code stays -1.
			cacheReport(reportCacheManager, reportCacheEntity, firwareEntity.getEpc(), url);
		}

		return msgEntity;
	}

	//存储待上报的信息
	private static void cacheReport(ReportCacheManager reportCacheManager, ReportCacheEntity reportCacheEntity, String name, String url) {
		try {
			if (reportCacheEntity != null && reportCacheEntity.getReportCacheId() != 0) {//更新
				reportCacheEntity.setParam(url);
				reportCacheManager.UpdateReportCacheEntity(reportCacheEntity);
			} else {//创建
				ReportCacheEntity newEntity = new ReportCacheEntity();
				newEntity.setName(name);
				newEntity.setParam(url);
				newEntity.setReportCacheId(reportCacheManager.GetMaxId() + 1);
				reportCacheManager.addEntity(newEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts one thread per cached row and returns at once without waiting; every thread shares
	 * the same ReportCacheManager and posts the stored full URL through HttpPostUtil with a
	 * timeout of 3.
	 */
	public static void PiShangbao() {
		final ReportCacheManager reportCacheManager = new ReportCacheManager();//打开数据库
		List<ReportCacheEntity> reportCacheEntities = reportCacheManager.selectAll();
		for (int i = 0; i < reportCacheEntities.size(); i++) {
			final ReportCacheEntity reportCacheEntity = reportCacheEntities.get(i);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String serverUrl = reportCacheEntity.getParam();
						HttpPostUtil httpPostUtil = new HttpPostUtil(serverUrl);
						httpPostUtil.setTimeout(3);
						byte[] bytes = httpPostUtil.send();
						// The reply bytes are decoded with the platform default charset.
						String reqtext = new String(bytes);
						JSONObject jsonObjectres = new JSONObject(reqtext);
						DebugLog.E_Z("-response---" + jsonObjectres.toString());
						int res = jsonObjectres.getInt("code");
						jsonObjectres.getString("message");
						// Only code 0 deletes the row; any other code or any exception leaves it
						// for the next PiShangbao call.
						if (res == 0) {
							reportCacheManager.deleteEntity(reportCacheEntity);
						}
					} catch (Exception e) {
					}
				}
			}).start();
		}
	}
}
