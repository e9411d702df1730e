/*
 * Supplies a single warning label control, built on request with the context stored by
 * initManagedPanel.
 */
package com.obvezo.tm1data.ui.panel;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.tm1data.ui.control.ManagedWarningLabel;

/**
 * Implementation of a ManagedPanel for placing a ManagedWarningLabel.
 *
 */
@SuppressWarnings("restriction")
public class TM1MessagePanel implements ManagedPanel {

	private ManagedPanelContext context;

	private static final String WARNINTTEXT = "warningText";

	public void initManagedPanel(String panelId, Properties properties, ManagedPanelContext managedPanelContext)
	{
		this.context = managedPanelContext;
	}
	
	/**
	 * Nothing to release.
	 */
	public void disposeManagedPanel(){}
	
	public ManagedUIElement createManagedUIElement(String id) {
		// Only the "warningText" id is recognized, case-sensitively. Each match returns a new
		// label, and any other id returns null.
		if (id.equals(WARNINTTEXT)){ 
			return new ManagedWarningLabel(context);
		}
		else return null;
	}

}
