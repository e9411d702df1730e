/* Stand-in for the host application's grid-bag panel that lays out controls. */
package com.obvezo.ui.swing.control;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DefaultControlPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public DefaultControlPanel(String title) {
		super(new GridBagLayout());
		if (title != null && title.length() > 0) {
			setBorder(BorderFactory.createTitledBorder(title));
		}
	}

	/** Adds a component at the given row and column, spanning the given width and height. */
	public void addComponent(JComponent component, int row, int column, int width, int height, double weightx,
			double weighty, int fill, int anchor, Insets margins) {
		add(component, new GridBagConstraints(column, row, width, height, weightx, weighty, anchor, fill, margins, 0, 0));
	}
}
