/*
 * Converts request objects to wire bytes, and received bytes back to result objects, for a JSON
 * protocol whose packets are whole top-level objects. Outgoing requests go through buildRequest,
 * which wraps them under the request key and encodes them with Appstore.encodingstr. Incoming
 * buffers are decoded with the same charset. packageIsFull and getAllPackage scan them, counting
 * braces outside quoted strings. The Parse methods and getResultPackageArgumentsString read only
 * the first complete packet and take its result object. A buffer that is not a result packet, or
 * fails to parse, gives null.
 */
package com.belvira.icontrol.behavior;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvira.icontrol.jsonentities.GJsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.jsonentities.JsonResultBaseLong;
import com.belvira.lanya.entity.JsonRequestBaseB;
import com.belvira.lanya.entity.JsonRequestBaseC;
import com.belvira.state.Appstore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 协议的数据包构建与解析
 * 
 * 请求包为 {"request":{...}}，返回包为 {"result":{...}}，不带长度前缀，数据包之间按大括号配对切分。
 */
public class JsonCommandBuilder {

	private static final String REQUEST = "request";
	private static final String RESULT = "result";
	private static final char START_FLAG = '{';
	private static final char END_FLAG = '}';

	/**
	 * 请求对象转成发送的数据（JsonRequestBaseLong 同样由此构建）
	 */
	public static byte[] BuildToBytes(JsonRequestBase request) {
		return buildRequest(request);
	}

	public static byte[] BuildToBytes(JsonRequestBaseB request) {
		return buildRequest(request);
	}

	public static byte[] BuildToBytes(JsonRequestBaseC request) {
		return buildRequest(request);
	}

	/**
	 * 网关协议（Gateway）的请求对象转成发送的数据，GJsonRequestBaseLong 同样由此构建
	 */
	public static byte[] BuildToBytesG(GJsonRequestBase request) {
		return buildRequest(request);
	}

	/**
	 * Every overload ends here, so each request kind produces the same {"request":{...}} shape,
	 * encoded with the app-wide charset.
	 */
	private static byte[] buildRequest(Object request) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(REQUEST, request);
		return toBytes(jsonObject.toJSONString());
	}

	/**
	 * 判断接收到的数据是否已包含完整的数据包（大括号已配对）
	 */
	public static boolean packageIsFull(byte[] data) {
		if (data == null) {
			return false;
		}

		String text = toText(data);
		int depth = 0;
		boolean hasPackage = false;
		boolean inString = false;
		boolean escape = false;

		// Tracks brace depth. Inside a string, a backslash skips the next character, so an escaped
		// quote does not close the string. Example: in {"a":"}"} the quoted } is ignored, and
		// depth returns to 0 only at the last brace.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inString) {
				if (escape) {
					escape = false;
				} else if (c == '\\') {
					escape = true;
				} else if (c == '"') {
					inString = false;
				}
				continue;
			}

			// A quote starts a string only inside a packet, so a stray quote before the first {
			// cannot hide the braces that follow it.
			if (c == '"' && depth > 0) {
				inString = true;
			} else if (c == START_FLAG) {
				depth++;
			} else if (c == END_FLAG && depth > 0) {
				depth--;
				if (depth == 0) {
					hasPackage = true;
				}
			}
		}

		// Needs at least one closed packet and nothing still open. For {..}{.. depth ends at 1, so
		// this returns false even though the first packet is complete.
		return hasPackage && depth == 0;
	}

	/**
	 * 把接收到的数据切分成完整的数据包，不完整的部分被丢弃
	 */
	public static List<byte[]> getAllPackage(byte[] data) {
		List<byte[]> packages = new ArrayList<byte[]>();
		if (data == null) {
			return packages;
		}

		String text = toText(data);
		int depth = 0;
		int start = -1;
		boolean inString = false;
		boolean escape = false;

		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inString) {
				if (escape) {
					escape = false;
				} else if (c == '\\') {
					escape = true;
				} else if (c == '"') {
					inString = false;
				}
				continue;
			}

			if (c == '"' && depth > 0) {
				inString = true;
			} else if (c == START_FLAG) {
				// start marks only the outermost opening brace; nested braces leave it unchanged.
				if (depth == 0) {
					start = i;
				}
				depth++;
			} else if (c == END_FLAG && depth > 0) {
				depth--;
				if (depth == 0) {
					// Indexes are char positions in the decoded text, so the packet is re-encoded
					// rather than sliced from the original bytes. Text before the first { or after
					// the last closed packet is dropped.
					packages.add(toBytes(text.substring(start, i + 1)));
				}
			}
		}

		return packages;
	}

	/**
	 * 数据包转成文本
	 */
	public static String ParseToJsonString(byte[] data) {
		return toText(data);
	}

	/**
	 * 返回包转成 JsonResultBase，不是返回包（如设备主动发来的请求）或无法解析时返回 null
	 */
	public static JsonResultBase ParseToJsonObject(byte[] data) {
		JSONObject result = getResultObject(data);
		if (result == null) {
			return null;
		}

		return result.toJavaObject(JsonResultBase.class);
	}

	/**
	 * 带分包序号的返回包转成 JsonResultBaseLong，不是返回包时返回 null
	 */
	public static JsonResultBaseLong ParseToJsonObjectLong(byte[] data) {
		JSONObject result = getResultObject(data);
		if (result == null) {
			return null;
		}

		return result.toJavaObject(JsonResultBaseLong.class);
	}

	/**
	 * 取出返回包的数据（data）的 JSON 文本，设备未带 data 时取 arguments
	 */
	public static String getResultPackageArgumentsString(byte[] data) {
		JSONObject result = getResultObject(data);
		if (result == null) {
			return null;
		}

		// If data is present but holds null, this returns null and does not fall back to
		// arguments.
		if (result.containsKey("data")) {
			return result.getString("data");
		}

		return result.getString("arguments");
	}

	/**
	 * 返回包的数据转成对象列表，数据为单个对象时返回只含它的列表
	 */
	public static <T> List<T> ParseToJsonObjectListByJsonResultBase(JsonResultBase result, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		// result must not be null. Data already parsed into a JSONArray or JSONObject is mapped
		// directly. Any other value, such as a string, is reparsed from its text as an array.
		Object data = result.getData();
		if (data == null) {
			return list;
		}

		if (data instanceof JSONArray) {
			return ((JSONArray) data).toJavaList(clazz);
		}

		if (data instanceof JSONObject) {
			list.add(((JSONObject) data).toJavaObject(clazz));
			return list;
		}

		return JSON.parseArray(data.toString(), clazz);
	}

	/**
	 * 取第一个数据包里的 result 对象
	 */
	private static JSONObject getResultObject(byte[] data) {
		if (data == null) {
			return null;
		}

		// Only the first complete packet is parsed; later packets in the same buffer are ignored
		// here.
		List<byte[]> packages = getAllPackage(data);
		if (packages.size() == 0) {
			return null;
		}

		try {
			JSONObject jsonObject = JSON.parseObject(toText(packages.get(0)));
			if (jsonObject == null) {
				return null;
			}

			// Returns null when the packet has no result key, for example a request packet sent by
			// the device.
			return jsonObject.getJSONObject(RESULT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Falls back to the platform default charset when Appstore.encodingstr is not supported.
	 * toBytes does the same, so splitting and re-encoding use one charset.
	 */
	private static String toText(byte[] data) {
		try {
			return new String(data, Appstore.encodingstr);
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	private static byte[] toBytes(String text) {
		try {
			return text.getBytes(Appstore.encodingstr);
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}
}
