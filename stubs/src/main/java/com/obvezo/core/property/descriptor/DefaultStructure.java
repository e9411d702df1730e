/* Stand-in for the host application's structure value; toString shows its values. */
package com.obvezo.core.property.descriptor;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.Arrays;

public class DefaultStructure implements Structure {

	private final StructureDefinition definition;
	private final Object[] values;

	public DefaultStructure(StructureDefinition definition, Object[] values) {
		this.definition = definition;
		this.values = values.clone();
	}

	public StructureDefinition getStructureDefinition() {
		return definition;
	}

	public int getAttributeCount() {
		return values.length;
	}

	public Object getAttributeValue(int index) {
		return values[index];
	}

	public Object getAttributeValue(String name) {
		int index = definition.getAttributeIndex(name);
		return index < 0 ? null : values[index];
	}

	public Structure changeAttributeValue(int index, Object value) {
		Object[] changed = values.clone();
		changed[index] = value;
		return new DefaultStructure(definition, changed);
	}

	public String toString() {
		return definition.getID() + Arrays.toString(values);
	}
}
