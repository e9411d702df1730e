/* Stand-in for the host application's request to validate a value (such as a field name). */
package com.obvezo.core.application.callback;

import com.obvezo.framework.common.extension.ExtensionObject;

public class ValidateValueRequest extends CallbackRequest {

	private final Object value;

	public ValidateValueRequest(Object value, String actionName, ExtensionObject extensionObject) {
		super(actionName);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
