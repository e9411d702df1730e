/*
 * Stand-in for the host application's session: the application, its callbacks (stored
 * credentials, field name validation), its help system, the node's input fields, and the
 * interactor that answers for TM1 from the model file.
 */
package com.obvezo.host;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.application.callback.CallbackRequest;
import com.obvezo.core.application.callback.CallbackResponse;
import com.obvezo.core.application.callback.ValidateValueRequest;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.extension.manager.ExtensionManager;
import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;

public class HostSession {

	private final Application application;
	private final FrameworkSwingSupportImpl uiSupport = new FrameworkSwingSupportImpl();
	private final JSONObject model;
	private final DataModel inputFields;

	public HostSession(String applicationName, ExtensionDescriptor extension, JSONObject model, DataModel inputFields) {
		this.application = new Application(applicationName,
				new FrameworkApplicationSupportImpl(new ExtensionManager(extension)));
		this.model = model;
		this.inputFields = inputFields;
	}

	public Application getApplication() {
		return application;
	}

	public FrameworkSwingSupportImpl getFrameworkUISupport() {
		return uiSupport;
	}

	public DataModel getInputFields() {
		return inputFields;
	}

	public Interactor newInteractor(String interactorId, InteractorListener listener) {
		return new TM1ModelInteractor(model, listener);
	}

	public boolean handleCallback(CallbackRequest request, CallbackResponse response) {
		if (request.getActionName().equals("session.credentialDescriptor")) {
			JSONArray credentials = (JSONArray) model.get("credentials");
			for (Object item : credentials == null ? new JSONArray() : credentials) {
				JSONObject credential = (JSONObject) item;
				if (credential.get("name").equals(request.getProperty("credential"))) {
					response.setProperty("credentialDomain", credential.get("domain"));
					response.setProperty("username", credential.get("username"));
					response.setProperty("password", credential.get("password"));
					return true;
				}
			}
			response.setErrorMessage("credential_not_found");
			return false;
		}
		if (request.getActionName().equals("validate_field_name")) {
			response.setResponse(((ValidateValueRequest) request).getValue());
			return true;
		}
		return false;
	}
}
