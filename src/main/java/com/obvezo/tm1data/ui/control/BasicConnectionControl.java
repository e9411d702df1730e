/*
 * Edits the selected server's basic or stored credentials through the shared connection dialog.
 * initControl wires the edit button to open the dialog for the selected server and write the
 * result back into it, then lays out the combo box and button on one row. addServers replaces the
 * combo's contents with the server names from a JSON listing, keeps existing server objects whose
 * names are still listed, and stores that JSON for the dialog's panel. getControlValue turns the
 * selection into the basic connection structure.
 */
package com.obvezo.tm1data.ui.control;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1data.common.PropertyHelper;
import com.obvezo.tm1data.common.TM1Server;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class BasicConnectionControl extends AbstractConnectionControl{
	
	private static final String CONNECTION_DIALOG = "connection.dialog";
	private static final String KEY_SERVERS 	= "servers";
	private static final String KEY_NAME = "name";
	
	/**
	 * JSON from the last addServers call, handed to the connection panel each time the dialog
	 * opens; null until addServers runs.
	 */
	private JSONObject jServers = null;
	public BasicConnectionControl() {}

	public Object getControlValue() {
		
		// Values go in this order: server name, login mode, namespace, user name, password and a
		// final false. Returns null when nothing is selected.
		TM1Server server = (TM1Server) getConnectionsComboBox().getSelectedItem();
		if (server != null) {
			List<Object> values = new ArrayList<Object>();
			values.add(server.getServerName());
			values.add(server.getLoginMode());
			values.add(server.getNamespace());
			values.add(server.getUserName());
			values.add(server.getPassword());
			values.add(false);
			return PropertyHelper.newStructureProperty(this.getPropertyDescriptor(), values);
		}
		return null;
	}

	public void disposeControl() {
	}

	@Override
	public void initControl(String name, Properties properties, PropertyControlContext controlContext) {
		super.initControl(name, properties, controlContext);
		
		getConnectionButton().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				TM1Server selectedServer = (TM1Server) getConnectionsComboBox().getSelectedItem();
				// With no selection a blank-named server is edited, and it is not added to the
				// combo box.
				if (selectedServer == null) {
					selectedServer = new TM1Server("");
				}

				getConnectionPanel().setServer(selectedServer, jServers);
				
				String connectionDialogTitle = provider.getString(CONNECTION_DIALOG);
				// The "{0}" placeholder in the title text is replaced with the server name, which
				// is empty for a blank server.
				connectionDialogTitle = connectionDialogTitle.replace("{0}", selectedServer.getServerName());
				getConnectionDialog().setTitle(connectionDialogTitle);

				getConnectionDialog().setVisible(true);
				
				// The result is read as soon as setVisible returns; if the dialog was not
				// confirmed, the server stays unchanged.
				if (getConnectionDialog().isOK()) {
					// Basic credentials store the six-value structure under this control's own
					// descriptor and notify this property. Stored credentials store a three-value
					// structure under the "credential_connection" descriptor and notify that
					// property instead. Any other credential type changes nothing.
					if (PropertyHelper.LoginMode.basicCredential.equals(getConnectionPanel().getCredentialType())){
						List<Object> values = new ArrayList<Object>();
						values.add(selectedServer.getServerName());
						values.add(getConnectionPanel().getCredentialType());
						values.add(getConnectionPanel().getNamespace());
						values.add(getConnectionPanel().getUserName());
						values.add(getConnectionPanel().getPassword());
						values.add(false);
						Structure basicConnection = PropertyHelper.newStructureProperty(
								BasicConnectionControl.this
										.getPropertyDescriptor(), values);
						selectedServer.setAttributes(basicConnection);
						context.notifyControlValueChanged(propertyName);
					} else if (PropertyHelper.LoginMode.storedCredential.equals(getConnectionPanel().getCredentialType())){
						List<Object> values = new ArrayList<Object>();
						values.add(selectedServer.getServerName());
						values.add(getConnectionPanel().getCredentialType());
						values.add(getConnectionPanel().getStoredCredentialName());
						Structure credentialConnection = PropertyHelper.newStructureProperty(
								BasicConnectionControl.this
										.getPropertyDescriptor("credential_connection"), values);
						selectedServer.setAttributes(credentialConnection);
						context.notifyControlValueChanged("credential_connection");
					}
				}
			}
		});
		
		// The combo box and the button share row 0 with the combo box first. Only the combo box
		// has a nonzero weight, and a 5-pixel inset separates it from the button.
		addComponent(getConnectionsComboBox(), 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, new Insets(0, 0, 0, 5));
		addComponent(getConnectionButton(), 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_END, new Insets(0, 0, 0, 0));
	}
	
	public void addServers(JSONObject servs) {
	  
	  this.jServers = servs;
	  
	  // Without a "servers" array the combo box is left as it is, though the JSON is still kept
	  // for the dialog.
	  JSONArray jsonServers = (JSONArray) servs.get(KEY_SERVERS);
	  if (jsonServers == null) return;
	  
	  List<String> availableServers = new ArrayList<String>();
	  for (int i=0; i<jsonServers.size(); i++) {
	    JSONObject server = (JSONObject) jsonServers.get(i);
	    String serverName = (String) server.get(KEY_NAME);
	    availableServers.add(serverName);
	  }

	  // Syncs the combo box with the listed names. Each item whose name is listed is kept and its
	  // name is taken off the to-add list. Other items are collected and removed after the scan,
	  // so indices do not shift mid-loop. E.g. combo A, B with JSON B, C keeps B and its
	  // attributes, drops A and adds a new C.
	  List<TM1Server> removeableServers = new ArrayList<TM1Server>();
        for (int i = 0; i < getConnectionsComboBox().getItemCount(); i++) {
          TM1Server server = (TM1Server) getConnectionsComboBox().getItemAt(i);
          if (availableServers.contains(server.getServerName())) {
            availableServers.remove(server.getServerName());
          } else {
            removeableServers.add(server);
          }
        }

        for (TM1Server server : removeableServers) {
          getConnectionsComboBox().removeItem(server);
        }
	  
        for (String serverName : availableServers) {
          TM1Server newServer = new TM1Server(serverName);
          getConnectionsComboBox().addItem(newServer);
        }
	  
        // Refreshes the combo's look after the item changes.
        getConnectionsComboBox().updateUI();
	}
}
