/*
 * Holds a server reply's message text and success flag, which Gson fills from the JSON keys msg
 * and success; both stay strings, so callers compare the flag as text.
 */
package com.syralor.net;

import com.google.gson.annotations.SerializedName;

public class GenericResponse {
	
	@SerializedName("msg")
	private String Message;
	
	@SerializedName("success")
	private String Success;
	
	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getSuccess() {
		return Success;
	}

	public void setSuccess(String success) {
		Success = success;
	}

	@Override
	public String toString() {
		return "GenericResponse [Message = " + Message + ", Success = "
				+ Success + "]";
	}	
}
