package com.km.rtmplive.model;

/**
 * The response_status of an API reply, {"code":N,"error":"msg"}, parsed by fastjson. Success is
 * no code (0) and an empty error.
 */
public class ResponseStateBean {
	private int code;
	private String error;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
