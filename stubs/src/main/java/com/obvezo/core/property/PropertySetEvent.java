/* Stand-in for the host application's event that holds the properties just set on a node. */
package com.obvezo.core.property;

import com.obvezo.framework.common.core.Properties;

public class PropertySetEvent {

	private final Properties properties;

	public PropertySetEvent(Properties properties) {
		this.properties = properties;
	}

	public Properties getProperties() {
		return properties;
	}
}
