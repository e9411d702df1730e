/*
 * Stored-credential connection control that uses the combo box shared through
 * AbstractConnectionControl. Its value is a three-part structure of server name, login mode and
 * credential name, or null when nothing is selected.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.tm1data.common.PropertyHelper;
import com.obvezo.tm1data.common.TM1Server;

import java.util.ArrayList;
import java.util.List;

public class CredentialConnectionControl extends AbstractConnectionControl{
	
	public CredentialConnectionControl() {
	}

	public Object getControlValue() {
		
		TM1Server server = (TM1Server) getConnectionsComboBox().getSelectedItem();
		if (server != null) {
			List<Object> values = new ArrayList<Object>();
			values.add(server.getServerName());
			values.add(server.getLoginMode());
			values.add(server.getCredentialName());
			return PropertyHelper.newStructureProperty(this.getPropertyDescriptor(), values);
		}
		return null;
	}
	
	public void disposeControl() {
	}}
