/*
 * Envelope of every server reply, which BaseTask parses with JsonUtil. status decides the branch
 * taken, and error supplies the code compared with the login-invalid code and the message passed
 * to doFail.
 */
package com.belnorex.frame.net;

/**
 * 服务器返回：{"status":1,"data":...,"error":{"code":0,"message":""}}，status 为 1 表示成功
 */
public class ViewResult {
	private int status;
	// 对象和数组解析为 JSONObject/JSONArray，toString() 是 JSON
	private Object data;
	private ResultError error;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public ResultError getError() {
		return error;
	}

	public void setError(ResultError error) {
		this.error = error;
	}

	public static class ResultError {
		/**
		 * Defaults to 0 when the reply has no code.
		 */
		private int code;
		private String message;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
