/* Stand-in for the host application's contract of a node dialog's peer. */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;

public interface ExtensionObjectSwingUIPeer {

	void initSwingUI(ExtensionObjectSwingUI swingUI, Properties properties, ExtensionObjectSwingUIContext context);

	void disposeSwingUI();

	void onSwingUIEvent(SwingUIEvent event);

	void handleAction(String actionName, String parameter, Properties propertyValues);

	PropertyDescriptor getPropertyDescriptor(String propertyName);
}
