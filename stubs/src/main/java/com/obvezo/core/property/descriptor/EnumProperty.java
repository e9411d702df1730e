/* Stand-in for the host application's descriptor of an enumerated property, saved by its label. */
package com.obvezo.core.property.descriptor;

import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.framework.common.core.CFEnum;

import java.util.List;

public class EnumProperty extends PropertyDescriptor {

	private final List<String> labels;

	public EnumProperty(String name, List<String> labels) {
		super(name);
		this.labels = labels;
	}

	public Object getDefaultValue() {
		return fromJSON(labels.get(0));
	}

	public Object toJSON(Object value) {
		return value == null ? null : ((CFEnum) value).getLabel();
	}

	public Object fromJSON(Object json) {
		return new CFEnum(labels.indexOf(json), (String) json);
	}
}
