/* Stand-in for the host application's description of a loaded extension. */
package com.obvezo.core.extension.manager;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

public class ExtensionDescriptor extends ModuleDescriptor {

	private final String id;

	public ExtensionDescriptor(String id, SwingResourceProvider resourceProvider) {
		super(resourceProvider);
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
