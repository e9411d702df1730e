/*
 * Acts as the managed panel that creates the cube tree controls. initManagedPanel must run before
 * createManagedUIElement, because the trees are built with the context it stores. Each call to
 * createManagedUIElement builds a new tree chosen by id.
 */
package com.obvezo.tm1data.ui.panel;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.tm1data.common.PropertyHelper;
import com.obvezo.tm1data.ui.control.ManagedCubeTree;
import com.obvezo.tm1data.ui.control.ManagedCubeViewTree;

/**
 * Implementation of a ManagedPanel for the cube view tree (import) and the cube tree (export).
 */
public class TM1CubeTreePanel implements ManagedPanel {

	private ManagedPanelContext context;

	public void initManagedPanel(String panelId, Properties properties, ManagedPanelContext managedPanelContext) {
		this.context = managedPanelContext;
	}

	public void disposeManagedPanel() {
	}

	/**
	 * Any id other than the two tree ids gives null.
	 */
	public ManagedUIElement createManagedUIElement(String id) {
		if (id.equals(PropertyHelper.MUI_CUBE_VIEW_TREE))
			return new ManagedCubeViewTree(context);
		else if (id.equals(PropertyHelper.MUI_CUBE_TREE))
			return new ManagedCubeTree(context);
		else
			return null;
	}
}
