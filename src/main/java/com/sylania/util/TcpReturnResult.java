/*
 * Holds one request's reply body and status code. The error flag starts false and must be set
 * separately by whoever builds the result.
 */
package com.sylania.util;

/**
 * 请求返回结果：返回内容、HTTP状态码（本地异常为0）与是否出错。
 */
public class TcpReturnResult {
	private String data;
	private int code;
	private boolean hasError = false;

	public TcpReturnResult(String data, int code) {
		this.data = data;
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public int getCode() {
		return code;
	}

	public boolean isHasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}
}
