/* Stand-in for the host application's request from a node dialog to the application. */
package com.obvezo.framework.ui.common;

public class UICallbackRequest {

	private final String actionName;
	private final Object data;

	public UICallbackRequest(String actionName, Object data) {
		this.actionName = actionName;
		this.data = data;
	}

	public String getActionName() {
		return actionName;
	}

	public Object getData() {
		return data;
	}
}
