/* Stand-in for the host application's request for a session attribute (such as a stored credential). */
package com.obvezo.core.application.callback;

import com.obvezo.core.extension.feature.FeatureImpl;

public class GetAttributeCallbackRequest extends CallbackRequest {

	public GetAttributeCallbackRequest(String actionName, FeatureImpl feature) {
		super(actionName);
	}
}
