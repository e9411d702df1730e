/*
 * Keeps one connection combo box, edit button, connection panel and option dialog for each
 * ExtensionObjectSwingUI in static maps, so every control subclass initialized against the same
 * swingUI works on the same widgets. initControl creates the combo, button and panel on the first
 * call for a swingUI, and the dialog is built later, on its first request. setControlValue turns
 * an incoming connection structure into a selected TM1Server in the combo box, and getTM1Server
 * finds a combo entry by server name.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1data.common.TM1Server;
import com.obvezo.tm1data.ui.common.DefaultPropertyControl;
import com.obvezo.tm1data.ui.common.HelpListener;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.tm1data.ui.dialog.OptionDialog;
import com.obvezo.tm1data.ui.panel.TM1ConnectionPanel;
import com.obvezo.tm1data.ui.peer.TM1ExportUserInterfacePeer;
import com.obvezo.tm1data.ui.peer.TM1ImportUserInterfacePeer;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.apache.log4j.Logger;

public abstract class AbstractConnectionControl extends DefaultPropertyControl 
{
	
	private static final String CONNECTION_TEXT = "connection.text";
	private static final String CONNECTION_EDIT = "connection.edit";
	private static final String CONNECTION_DIALOG = "connection.dialog";

	/**
	 * Keyed by swingUI; an entry is created only when none exists for that key, so a later control
	 * for the same swingUI reuses the widgets made by the first one.
	 */
	private static Map<ExtensionObjectSwingUI, JComboBox> connectionsComboBoxes = new HashMap<ExtensionObjectSwingUI, JComboBox>();		
	private static Map<ExtensionObjectSwingUI, AbstractButton> connectionButtons = new HashMap<ExtensionObjectSwingUI, AbstractButton>();
	private static Map<ExtensionObjectSwingUI, TM1ConnectionPanel> connectionPanels = new HashMap<ExtensionObjectSwingUI, TM1ConnectionPanel>();
	private static Map<ExtensionObjectSwingUI, OptionDialog> connectionDialogs = new HashMap<ExtensionObjectSwingUI, OptionDialog>();

	/**
	 * initialize TM1_Server connection manger swingUI instance
	 * 
	 * @param name
	 *            name of linked property descriptor
	 * @param properties
	 *            properties instance
	 * @param controlContext
	 *            {@link PropertyControlContext} instance
	 * 
	 */
	@Override
	public void initControl(String name, Properties properties,
			PropertyControlContext controlContext) {
		super.initControl(name, properties, controlContext);
		initConnetionSwingUI();
	}

	private void initConnetionSwingUI(){
		// The combo map stands for all three widget maps: the button and panel are put together
		// with the combo box, so its entry decides whether any of them are built.
		if (connectionsComboBoxes.get(swingUI) == null){
			JComboBox connectionsComboBox = UIUtilities.createComBox(provider, CONNECTION_TEXT);
			AbstractButton connectionButton = UIUtilities.createButton(provider, CONNECTION_EDIT);	
			
			TM1ConnectionPanel connectionPanel = new TM1ConnectionPanel("", swingUI);
			
			connectionsComboBoxes.put(swingUI, connectionsComboBox);
			connectionButtons.put(swingUI, connectionButton);
			connectionPanels.put(swingUI, connectionPanel);
		}
	}
	
	public JComboBox getConnectionsComboBox(){
		return connectionsComboBoxes.get(swingUI);
	};

	public AbstractButton getConnectionButton(){
		return connectionButtons.get(swingUI);
	};

	public OptionDialog getConnectionDialog(){
		OptionDialog connectionDialog = connectionDialogs.get(swingUI);
		if(connectionDialog == null){
			// The dialog's parent is the top-level window holding this control's component at the
			// time of the first call; later calls return that same dialog.
			connectionDialog = UIUtilities.createOptionDialog(getUIComponent()
					.getTopLevelAncestor(), getConnectionPanel(), provider,
					CONNECTION_DIALOG);
			connectionDialog.setHelpListener(new HelpListener() {
				public void invokeHelp() {
					// The help topic depends on the peer type, and for any other peer type the
					// help action does nothing.
					if(swingUIPeer instanceof TM1ImportUserInterfacePeer) {
						swingUIPeer.doHelp("[nativeHelp]tm1_source_general");
					} else if(swingUIPeer instanceof TM1ExportUserInterfacePeer) {
						swingUIPeer.doHelp("[nativeHelp]tm1_export_general");
					}
				}
			});
			connectionDialogs.put(swingUI, connectionDialog);
		}
		return connectionDialog;
	};

	
	public TM1ConnectionPanel getConnectionPanel(){
		return connectionPanels.get(swingUI);
	};

	/**
	 * Scans the combo items in order and returns the first whose server name equals serverName,
	 * e.g. items A and B with "B" returns the second. Returns null when nothing matches or when no
	 * combo box exists for this swingUI.
	 */
	public TM1Server getTM1Server(String serverName) {
		if (getConnectionsComboBox() != null) {
			for (int i = 0; i < getConnectionsComboBox().getItemCount(); i++) 
			{
				TM1Server server = (TM1Server) getConnectionsComboBox().getItemAt(i);
				if (server.getServerName().equals(serverName)) 	return server;
			}
			return null;
		}
		return null;
	}

	public void setControlValue(Object value) {
		
		// Null values and values with an empty server name are ignored, but they still report the
		// control's initial status to the peer, as the normal path does at the end.
		if (value == null) {
			Logger.getLogger(this.getClass()).warn("Set a null value to control");
			swingUIPeer.updateInitUIControlStatus(this.propertyName, true);
			return;
		}
		
		DefaultStructure connection = (DefaultStructure)value;
		String serverName = (String)connection.getAttributeValue("server_name");
		if (serverName == null || serverName.isEmpty()) {
			Logger.getLogger(this.getClass()).warn("Server name of new value is empty");
			swingUIPeer.updateInitUIControlStatus(this.propertyName, true);
			return;
		}
		
		TM1Server oldSelectedServer = (TM1Server) getConnectionsComboBox().getSelectedItem();
		// When the same server is already selected, its attributes are updated in place; the
		// selection does not change, so no change notification is sent.
		if ((oldSelectedServer != null) && (serverName.equals(oldSelectedServer.getServerName()))){
			oldSelectedServer.setAttributes(connection);
		} else {
			// Otherwise an existing item with that name is reused and updated, or a new TM1Server
			// is built from the structure and added. E.g. with A selected and a value naming an
			// unlisted B, B is added, selected and the context is notified.
			TM1Server newServer = getTM1Server (serverName);
			if (newServer == null) {
				newServer = new TM1Server(connection);
				getConnectionsComboBox().addItem(newServer);
			} else {
				newServer.setAttributes(connection);
			}
			getConnectionsComboBox().setSelectedItem(newServer);
			context.notifyControlValueChanged(this.propertyName);
		}
		
		swingUIPeer.updateInitUIControlStatus(this.propertyName, true);
	}

}
