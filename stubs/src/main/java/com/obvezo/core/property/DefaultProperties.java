/* Stand-in for the host application's set of property values, kept in insertion order. */
package com.obvezo.core.property;

import com.obvezo.framework.common.core.Properties;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DefaultProperties implements Properties {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public synchronized void addProperty(String name, Object value) {
		values.put(name, value);
	}

	public synchronized Object getProperty(String name) {
		return values.get(name);
	}

	public synchronized boolean containsProperty(String name) {
		return values.containsKey(name);
	}

	public synchronized int size() {
		return values.size();
	}

	public synchronized Set<String> propertyNames() {
		return new LinkedHashSet<String>(values.keySet());
	}
}
