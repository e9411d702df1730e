/* Stand-in for the host application's structure definition: an id and typed attributes. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.ArrayList;
import java.util.List;

public class DefaultStructureDefinition implements StructureDefinition {

	private final String id;
	private final List<PropertyDescriptor> attributes = new ArrayList<PropertyDescriptor>();

	public DefaultStructureDefinition(String id) {
		this.id = id;
	}

	public void addAttribute(PropertyDescriptor attribute) {
		attributes.add(attribute);
	}

	public PropertyDescriptor getAttribute(int index) {
		return attributes.get(index);
	}

	public String getID() {
		return id;
	}

	public int getAttributeCount() {
		return attributes.size();
	}

	public String getAttributeName(int index) {
		return attributes.get(index).getName();
	}

	public int getAttributeIndex(String name) {
		for (int i = 0; i < attributes.size(); i++) {
			if (attributes.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
