/* Stand-in for the host application's descriptor of a structure property, saved as an object of its attributes. */
package com.obvezo.core.property;

import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.LinkedHashMap;
import java.util.Map;

public class StructurePropertyDescriptor extends PropertyDescriptor {

	private final DefaultStructureDefinition definition;

	public StructurePropertyDescriptor(String name, DefaultStructureDefinition definition) {
		super(name);
		this.definition = definition;
	}

	public StructureDefinition getStructureDefinition() {
		return definition;
	}

	public Object getDefaultValue() {
		return newStructure(definition, null);
	}

	public Object toJSON(Object value) {
		return structureToJSON((Structure) value);
	}

	public Object fromJSON(Object json) {
		return newStructure(definition, (Map<?, ?>) json);
	}

	/** A structure of the definition with the given attribute values, the default for each one missing. */
	public static Structure newStructure(DefaultStructureDefinition definition, Map<?, ?> json) {
		Object[] values = new Object[definition.getAttributeCount()];
		for (int i = 0; i < values.length; i++) {
			PropertyDescriptor attribute = definition.getAttribute(i);
			values[i] = json != null && json.containsKey(attribute.getName())
					? attribute.fromJSON(json.get(attribute.getName())) : attribute.getDefaultValue();
		}
		return new DefaultStructure(definition, values);
	}

	public static Map<String, Object> structureToJSON(Structure structure) {
		if (structure == null) {
			return null;
		}
		DefaultStructureDefinition definition = (DefaultStructureDefinition) structure.getStructureDefinition();
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		for (int i = 0; i < structure.getAttributeCount(); i++) {
			json.put(definition.getAttributeName(i), definition.getAttribute(i).toJSON(structure.getAttributeValue(i)));
		}
		return json;
	}
}
