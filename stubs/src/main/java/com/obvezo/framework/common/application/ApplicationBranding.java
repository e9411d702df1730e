/* Stand-in for the host application's branding: its shown name. */
package com.obvezo.framework.common.application;

public class ApplicationBranding {

	private final String applicationName;

	public ApplicationBranding(String internalName) {
		this.applicationName = "statistics".equals(internalName) ? "Statistics" : "Modeler";
	}

	public String getApplicationName() {
		return applicationName;
	}
}
