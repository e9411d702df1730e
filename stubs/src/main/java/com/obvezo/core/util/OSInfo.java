/* Stand-in for the host application's operating system lookup. */
package com.obvezo.core.util;

public class OSInfo {

	public static enum OSType {
		MAC, WINDOWS, OTHER
	}

	public static OSType getOSType() {
		String name = System.getProperty("os.name", "").toLowerCase();
		return name.startsWith("mac") ? OSType.MAC : name.startsWith("windows") ? OSType.WINDOWS : OSType.OTHER;
	}
}
