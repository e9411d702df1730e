/* Stand-in for the host application's message lookup. */
package com.obvezo.framework.common.core;

public interface ResourceProvider {

	/** @return the message stored under the key, or null */
	String getString(String key);
}
