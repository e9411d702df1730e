/* Stand-in for the host application's node dialog as the extension sees it. */
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import javax.swing.JTabbedPane;

public interface ExtensionObjectSwingUI {

	ExtensionObject getExtensionObject();

	SwingResourceProvider getSwingResourceProvider();

	PropertyControl getPropertyControl(String propertyName);

	Object getControlValue(String propertyName);

	Properties getControlValues();

	ManagedUIElement getManagedUIElement(String id);

	JTabbedPane getJTabbedPane();

	UICallbackRequest newUICallbackRequest(String actionName, Object data);

	Object invokeUICallback(UICallbackRequest request);
}
