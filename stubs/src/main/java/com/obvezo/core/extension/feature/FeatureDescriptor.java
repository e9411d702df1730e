/* Stand-in for the host application's description of a node type: its properties and its extension. */
package com.obvezo.core.extension.feature;

import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.property.PropertyDescriptor;

import java.util.LinkedHashMap;
import java.util.Map;

public class FeatureDescriptor {

	private final String id;
	private final ExtensionDescriptor extension;
	private final Map<String, PropertyDescriptor> properties = new LinkedHashMap<String, PropertyDescriptor>();

	public FeatureDescriptor(String id, ExtensionDescriptor extension) {
		this.id = id;
		this.extension = extension;
	}

	public String getID() {
		return id;
	}

	public ExtensionDescriptor getExtension() {
		return extension;
	}

	public void addPropertyDescriptor(PropertyDescriptor descriptor) {
		properties.put(descriptor.getName(), descriptor);
	}

	public PropertyDescriptor getPropertyDescriptor(String name) {
		return properties.get(name);
	}

	public Iterable<PropertyDescriptor> getPropertyDescriptors() {
		return properties.values();
	}
}
