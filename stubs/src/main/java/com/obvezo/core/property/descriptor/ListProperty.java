/* Stand-in for the host application's descriptor of a list of plain values. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.PropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

public class ListProperty extends PropertyDescriptor {

	public ListProperty(String name) {
		super(name);
	}

	public Object getDefaultValue() {
		return new ArrayList<Object>();
	}

	public Object fromJSON(Object json) {
		return new ArrayList<Object>((List<?>) json);
	}
}
