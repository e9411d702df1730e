/* Stand-in for the host application's contract of a panel that makes managed elements. */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;

public interface ManagedPanel {

	void initManagedPanel(String panelId, Properties properties, ManagedPanelContext context);

	void disposeManagedPanel();

	ManagedUIElement createManagedUIElement(String id);
}
