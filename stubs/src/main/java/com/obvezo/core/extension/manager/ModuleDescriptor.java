/* Stand-in for the host application's description of a loaded module: its messages. */
package com.obvezo.core.extension.manager;

import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.host.HostSession;

public class ModuleDescriptor {

	private final SwingResourceProvider resourceProvider;

	public ModuleDescriptor(SwingResourceProvider resourceProvider) {
		this.resourceProvider = resourceProvider;
	}

	public ResourceProvider newResourceProvider(HostSession session) {
		return resourceProvider;
	}
}
