/* Stand-in for the host application's context handed to a managed panel. */
package com.obvezo.framework.ui.swing;

public interface ManagedPanelContext {

	ExtensionObjectSwingUI getExtensionObjectUI();
}
