/* Stand-in for the host application's request that an extension makes of the session. */
package com.obvezo.core.application.callback;

import java.util.HashMap;
import java.util.Map;

public class CallbackRequest {

	private final String actionName;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public CallbackRequest(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
