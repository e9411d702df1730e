/*
 * Supplies the controls of a mapping panel by id. initManagedPanel stores the context, and
 * createManagedUIElement later builds a new slice, map or create button or a dimension tree bound
 * to that context, so initialization must come first.
 */
package com.obvezo.tm1data.ui.panel;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.tm1data.ui.control.ManagedCreateButton;
import com.obvezo.tm1data.ui.control.ManagedDimensionTree;
import com.obvezo.tm1data.ui.control.ManagedMapButton;
import com.obvezo.tm1data.ui.control.ManagedSliceButton;

/**
 * Implementation of a ManagedPanel for mapping dimensions
 */
@SuppressWarnings("restriction")
public class TM1MappingPanel implements ManagedPanel {

	private ManagedPanelContext context;
	private static final String	SLICE = "slicebutton";
	private static final String	MAP = "mapbutton";
	private static final String	CREATE = "createbutton";
	private static final String	DIMENSION = "dimensiontree";
	
	public void initManagedPanel(String panelId, Properties properties,
			ManagedPanelContext managedPanelContext) {
		this.context = managedPanelContext;
	}

	/**
	 * The panel holds no resources of its own, so there is nothing to release.
	 */
	public void disposeManagedPanel() {
	}

	/**
	 * Each call returns a new instance. Ids are compared case-sensitively, and an unrecognized id
	 * yields null.
	 */
	public ManagedUIElement createManagedUIElement(String id) {
		if (id.equals(SLICE))
			return new ManagedSliceButton(context);
		else if (id.equals(MAP))
			return new ManagedMapButton(context);
		else if (id.equals(CREATE))
			return new ManagedCreateButton(context);
		else if (id.equals(DIMENSION))
			return new ManagedDimensionTree(context);
		else
			return null;
	}
}
