/* Stand-in for the host application's context handed to a property control. */
package com.obvezo.framework.ui.swing;

import com.obvezo.host.HostSession;

public interface PropertyControlContext {

	ExtensionObjectSwingUI getExtensionObjectUI();

	HostSession getUISession();

	void notifyControlValueChanged(String propertyName);
}
