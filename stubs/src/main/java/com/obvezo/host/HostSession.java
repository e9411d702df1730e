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

import java.io.IOException;

public class HostSession {

	private final Application application;
	private final FrameworkSwingSupportImpl uiSupport = new FrameworkSwingSupportImpl();
	private final String modelFile;
	private final DataModel inputFields;

	/** @param modelFile the TM1 model file, or null for the default one */
	public HostSession(String applicationName, ExtensionDescriptor extension, String modelFile, DataModel inputFields) {
		this.application = new Application(applicationName,
				new FrameworkApplicationSupportImpl(new ExtensionManager(extension)));
		this.modelFile = modelFile;
		this.inputFields = inputFields;
	}

	/** @return the TM1 model, read again each time, as the TM1 system is now */
	JSONObject readModel() throws IOException {
		return JSONObject.parse(HostLauncher.read(modelFile, HostLauncher.DEFAULT_MODEL));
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
		return new TM1ModelInteractor(this, listener);
	}

	public boolean handleCallback(CallbackRequest request, CallbackResponse response) {
		if (request.getActionName().equals("session.credentialDescriptor")) {
			JSONArray credentials;
			try {
				credentials = (JSONArray) readModel().get("credentials");
			} catch (IOException e) {
				response.setErrorMessage(e.getMessage());
				return false;
			}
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
