/* Stand-in for the host application's descriptor of a boolean property. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.PropertyDescriptor;

public class BooleanProperty extends PropertyDescriptor {

	public BooleanProperty(String name) {
		super(name);
	}

	public Object getDefaultValue() {
		return Boolean.FALSE;
	}
}
