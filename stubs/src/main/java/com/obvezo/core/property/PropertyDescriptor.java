/*
 * Stand-in for the host application's property descriptor: a property's name, its default
 * value, and its saved (JSON) form. The base type holds a plain value.
 */
package com.obvezo.core.property;

public class PropertyDescriptor {

	private final String name;

	public PropertyDescriptor(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** @return a new default value (never shared between nodes) */
	public Object getDefaultValue() {
		return null;
	}

	public Object toJSON(Object value) {
		return value;
	}

	public Object fromJSON(Object json) {
		return json;
	}
}
