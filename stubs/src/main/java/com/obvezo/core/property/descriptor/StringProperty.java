/* Stand-in for the host application's descriptor of a string property. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.PropertyDescriptor;

public class StringProperty extends PropertyDescriptor {

	private final String defaultValue;

	public StringProperty(String name) {
		this(name, "");
	}

	public StringProperty(String name, String defaultValue) {
		super(name);
		this.defaultValue = defaultValue;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
