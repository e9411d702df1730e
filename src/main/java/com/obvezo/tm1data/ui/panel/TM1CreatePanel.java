/*
 * Holds the create dialog's one labelled text field in a single grid row, with the label in column
 * 0 and the field in column 1, which takes the extra width. getCreatedName returns the typed name.
 */
package com.obvezo.tm1data.ui.panel;

import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * The panel of the create dialog: the name of a new measure element.
 */
public class TM1CreatePanel extends DefaultControlPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * One resource key serves both the label and the field.
	 */
	private static final String KEY_NAME = "create.name";

	private JTextComponent nameText;

	public TM1CreatePanel(String title, ExtensionObjectSwingUI swingUI) {
		super(title);
		JLabel nameLabel = UIUtilities.createLabel(swingUI.getSwingResourceProvider(), KEY_NAME);
		nameText = UIUtilities.createTextFiled(swingUI.getSwingResourceProvider(), KEY_NAME);
		nameLabel.setLabelFor(nameText);
		addComponent(nameLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.LINE_START,
				new Insets(10, 10, 10, 5));
		addComponent(nameText, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START,
				new Insets(10, 5, 10, 10));
	}

	/**
	 * @return the name typed for the new measure element.
	 */
	public String getCreatedName() {
		// Leading and trailing spaces are dropped, so "  Margin " gives "Margin" and a blank entry
		// gives an empty string.
		return nameText.getText().trim();
	}
}
