/* Stand-in for the host application's request from a node dialog to the application. */
package com.obvezo.framework.ui.common;

public class UICallbackRequest {

	private final String actionName;

	public UICallbackRequest(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}
}
