/*
 * Lays out the connection form as two radio-button groups of fields and keeps only the chosen
 * group's fields enabled. setServer fills every field from a TM1Server and picks the radio button
 * from its login mode. The getters then read the edited values back, and getCredentialType maps
 * the selected button to a login-mode constant. updateEnabled runs after setServer and on each
 * radio click, so the enabled fields follow the selection.
 */
package com.obvezo.tm1data.ui.panel;

import com.ibm.json.java.JSONObject;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1data.common.PropertyHelper;
import com.obvezo.tm1data.common.TM1Server;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * The panel of the connection dialog: log in to a TM1 server either with a namespace,
 * user name and password, or with a stored credential.
 */
public class TM1ConnectionPanel extends DefaultControlPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Both buttons share one ButtonGroup, so selecting one clears the other.
	 */
	private AbstractButton basicCredentialButton;
	private AbstractButton storedCredentialButton;
	private JTextComponent namespaceText;
	private JTextComponent userNameText;
	private JTextComponent passwordText;
	private JTextComponent credentialNameText;

	public TM1ConnectionPanel(String title, ExtensionObjectSwingUI swingUI) {
		super(title);
		SwingResourceProvider provider = swingUI.getSwingResourceProvider();
		basicCredentialButton = UIUtilities.createRadioButton(provider, "connection.credentialMode");
		storedCredentialButton = UIUtilities.createRadioButton(provider, "connection.storedCredentialMode");
		ButtonGroup group = new ButtonGroup();
		group.add(basicCredentialButton);
		group.add(storedCredentialButton);
		ActionListener modeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateEnabled();
			}
		};
		basicCredentialButton.addActionListener(modeListener);
		storedCredentialButton.addActionListener(modeListener);
		namespaceText = UIUtilities.createTextFiled(provider, "connection.namespace");
		userNameText = UIUtilities.createTextFiled(provider, "connection.user_name");
		passwordText = UIUtilities.createPasswordField(provider, "connection.password");
		credentialNameText = UIUtilities.createTextFiled(provider, "connection.credential_name");

		// Rows run from top to bottom: the basic radio, namespace, user name, password, the stored
		// radio, then credential name. row++ gives each call the next grid row, from 0 to 5.
		int row = 0;
		addRow(null, basicCredentialButton, row++);
		addRow(UIUtilities.createLabel(provider, "connection.namespace"), namespaceText, row++);
		addRow(UIUtilities.createLabel(provider, "connection.user_name"), userNameText, row++);
		addRow(UIUtilities.createLabel(provider, "connection.password"), passwordText, row++);
		addRow(null, storedCredentialButton, row++);
		addRow(UIUtilities.createLabel(provider, "connection.credential_name"), credentialNameText, row++);
	}

	/**
	 * A labelled row puts the label in column 0 and the component in column 1. An unlabelled row
	 * lets the component span both columns from column 0. Only the component takes horizontal
	 * weight, so extra width goes to the fields. The label's 20-pixel left inset indents it under
	 * its radio button.
	 */
	private void addRow(JLabel label, JComponent component, int row) {
		if (label != null) {
			label.setLabelFor(component);
			addComponent(label, row, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_START,
					new Insets(4, 20, 0, 5));
		}
		addComponent(component, row, label == null ? 0 : 1, label == null ? 2 : 1, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, new Insets(4, 5, 0, 5));
	}

	private void updateEnabled() {
		boolean basic = basicCredentialButton.isSelected();
		namespaceText.setEnabled(basic);
		userNameText.setEnabled(basic);
		passwordText.setEnabled(basic);
		credentialNameText.setEnabled(!basic);
	}

	/**
	 * Shows the login settings of the server.
	 * @param server
	 *            the selected server.
	 * @param servers
	 *            the servers listed by the PM host; the settings shown do not depend on them.
	 */
	public void setServer(TM1Server server, JSONObject servers) {
		// Any other login mode, null included, selects the basic-credential button.
		boolean stored = PropertyHelper.LoginMode.storedCredential.equals(server.getLoginMode());
		storedCredentialButton.setSelected(stored);
		basicCredentialButton.setSelected(!stored);
		namespaceText.setText(server.getNamespace());
		userNameText.setText(server.getUserName());
		passwordText.setText(server.getPassword());
		credentialNameText.setText(server.getCredentialName());
		// setSelected fires no action event, so the mode listener stays silent and the enabled
		// state must be refreshed here.
		updateEnabled();
	}

	/**
	 * Reads the radio button, so the result reflects the user's last choice. If neither button is
	 * selected, it reports storedCredential.
	 */
	public CFEnum getCredentialType() {
		return basicCredentialButton.isSelected() ? PropertyHelper.LoginMode.basicCredential
				: PropertyHelper.LoginMode.storedCredential;
	}

	public String getNamespace() {
		return namespaceText.getText();
	}

	public String getUserName() {
		return userNameText.getText();
	}

	public String getPassword() {
		return passwordText.getText();
	}

	public String getStoredCredentialName() {
		return credentialNameText.getText();
	}
}
