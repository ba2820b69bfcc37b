/*
 * Fixed set of HttpURLConnection options. HttpUrlConn applies each getter to its connection before
 * writing the form, so the method must be one HttpURLConnection accepts, such as POST.
 */
package com.belvira.tools;

/**
 * HTTP 连接参数：是否输入、是否输出、是否缓存、请求方式。
 */
public class ConfigParamters {

	private boolean doInput;
	private boolean doOutput;
	private boolean useCaches;
	private String requestMethod;

	public ConfigParamters(boolean doInput, boolean doOutput, boolean useCaches, String requestMethod) {
		this.doInput = doInput;
		this.doOutput = doOutput;
		this.useCaches = useCaches;
		this.requestMethod = requestMethod;
	}

	public boolean isDoInput() {
		return doInput;
	}

	public boolean isDoOutput() {
		return doOutput;
	}

	public boolean isUseCaches() {
		return useCaches;
	}

	public String getRequestMethod() {
		return requestMethod;
	}
}
