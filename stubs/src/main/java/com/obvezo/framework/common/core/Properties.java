/* Stand-in for the host application's set of named property values. */
package com.obvezo.framework.common.core;

import java.util.Set;

public interface Properties {

	Object getProperty(String name);

	boolean containsProperty(String name);

	int size();

	Set<String> propertyNames();
}
