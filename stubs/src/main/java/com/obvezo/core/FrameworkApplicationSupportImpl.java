/* Stand-in for the host application's services to extensions: its extension manager. */
package com.obvezo.core;

import com.obvezo.core.extension.manager.ExtensionManager;

public class FrameworkApplicationSupportImpl {

	private final ExtensionManager extensionManager;

	public FrameworkApplicationSupportImpl(ExtensionManager extensionManager) {
		this.extensionManager = extensionManager;
	}

	public ExtensionManager getExtensionManager() {
		return extensionManager;
	}
}
