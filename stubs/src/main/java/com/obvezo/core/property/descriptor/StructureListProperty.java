/* Stand-in for the host application's descriptor of a list of structures. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StructureListProperty extends PropertyDescriptor {

	private final DefaultStructureDefinition definition;

	public StructureListProperty(String name, DefaultStructureDefinition definition) {
		super(name);
		this.definition = definition;
	}

	public Object getDefaultValue() {
		return new ArrayList<Structure>();
	}

	public Object toJSON(Object value) {
		List<Object> json = new ArrayList<Object>();
		for (Object structure : (List<?>) value) {
			json.add(StructurePropertyDescriptor.structureToJSON((Structure) structure));
		}
		return json;
	}

	public Object fromJSON(Object json) {
		List<Structure> value = new ArrayList<Structure>();
		for (Object structure : (List<?>) json) {
			value.add(StructurePropertyDescriptor.newStructure(definition, (Map<?, ?>) structure));
		}
		return value;
	}
}
