/* Stand-in for the host application's extension manager: the one loaded extension. */
package com.obvezo.core.extension.manager;

public class ExtensionManager {

	private final ExtensionDescriptor extension;

	public ExtensionManager(ExtensionDescriptor extension) {
		this.extension = extension;
	}

	public ModuleDescriptor getModuleDescriptor(String moduleId) {
		return extension;
	}
}
