/*
 * Provides a red HTML warning label as a managed UI element, placed alone in a one-cell grid
 * panel. At construction it reads the selected-cube property and hides the label when that
 * property is non-empty, so the warning shows only when no cube was preselected. setVisible lets
 * callers toggle it later. It takes no part in data transfer: canTransfer and the selection checks
 * return false, getTransferData returns null, and transferData does nothing.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ManagedWarningLabel implements ManagedUIElement {

	private static final String WARNING_TEXT = "warning.text";
	private static final String SELECTED_CUBE = "tm1Exporter.selected_cube";

	private SwingResourceProvider provider;
	private ManagedPanelContext context;
	private DefaultControlPanel layoutPanel;
	private JLabel label;

	public ManagedWarningLabel(ManagedPanelContext managedPanelContext) {
		// provider must be assigned before initComponents runs, because the label text is read
		// from it.
		provider = managedPanelContext.getExtensionObjectUI().getSwingResourceProvider();
		context = managedPanelContext;
		initComponents();
		addCompoenets();
	}

	private void addCompoenets() {
		// row = 0
		layoutPanel.addComponent(label, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.LINE_START, new Insets(0, 0, 0, 0));
	}

	private void initComponents() {
		layoutPanel = new DefaultControlPanel("");
		label = new JLabel("<html><font color=red>" + provider.getLabel(WARNING_TEXT) + "</font><html>");
		// The cast requires the context to also be a SwingFeatureUI.
		Object selectedCube = ((SwingFeatureUI) context).getControlManager().getPropertySetProvider()
				.getProperty(SELECTED_CUBE);
		// A null property and an empty string both leave the label visible.
		if (selectedCube != null && selectedCube.toString().length() > 0)
			label.setVisible(false);
	}

	@Override
	public JComponent getLayoutComponent() {
		return layoutPanel;
	}

	@Override
	public List<JComponent> getFocusComponents() {
		// Wrapping the singleton in an ArrayList gives callers a list they can modify.
		return new ArrayList<JComponent>(Collections.singletonList(label));
	}

	@Override
	public boolean isCopy() {
		return false;
	}

	@Override
	public boolean hasSelection() {
		return false;
	}

	@Override
	public boolean canTransfer(List<Object> data) {
		return false;
	}

	@Override
	public List<Object> getTransferData(String operationId, boolean commit) {
		return null;
	}

	@Override
	public void transferData(List<Object> data) {

	}

	public JComponent getComponent() {
		return label;
	}

	public void setVisible(boolean visible) {
		label.setVisible(visible);
	}

}
