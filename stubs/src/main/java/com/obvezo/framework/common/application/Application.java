/* Stand-in for the host application itself: the modeler or the statistics application. */
package com.obvezo.framework.common.application;

import com.obvezo.core.FrameworkApplicationSupportImpl;

public class Application {

	private final String internalName;
	private final ApplicationBranding branding;
	private final FrameworkApplicationSupportImpl support;

	public Application(String internalName, FrameworkApplicationSupportImpl support) {
		this.internalName = internalName;
		this.branding = new ApplicationBranding(internalName);
		this.support = support;
	}

	public String getInternalName() {
		return internalName;
	}

	public ApplicationBranding getApplicationBranding() {
		return branding;
	}

	public FrameworkApplicationSupportImpl getFrameworkApplicationSupport() {
		return support;
	}
}
