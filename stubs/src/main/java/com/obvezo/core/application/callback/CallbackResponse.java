/* Stand-in for the host application's answer to a callback request. */
package com.obvezo.core.application.callback;

import java.util.HashMap;
import java.util.Map;

public class CallbackResponse {

	private final Map<String, Object> properties = new HashMap<String, Object>();
	private String errorMessage;
	private Object response;

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}
}
