/*
 * Maps an error code to a Chinese message: codes of 500 and above count as server errors, codes 1
 * and 2 get fixed texts, and any other code gets a generic message with the code appended.
 */
package com.belvira.tools;

/**
 * 错误码
 *
 */
public class ErrorCode {
	public static final int MalformedURLErrorcode = 1;
	public static final int IOErrorcode = 2;
	public static final int BusinessErrorcode = 3;
	
	/**
	 * 根据错误码，转化成错误描述
	 * @param errorCode 错误码
	 * @return 错误描述
	 */
	public static String getErrorMsg(int errorCode){
		String errorMsg = "请求失败。错误代码\t"+ errorCode;
		if(errorCode>=500){//http 错误码
			errorMsg = "访问失败！服务器遇到错误，无法完成请求。错误代码\t"+errorCode;
		}else
		switch (errorCode) {
		case MalformedURLErrorcode:
			errorMsg = "请求失败，URL请求错误";
			break;
		case IOErrorcode:
			errorMsg = "请求失败，IO异常";
			break;

		default:
			break;
		}
		return errorMsg;
	}
	
	
}
