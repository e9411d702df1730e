/* Stand-in for the host application's data model operation that adds a field. */
package com.obvezo.core.datamodel;

import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;

public class AddFieldImpl implements DataModelOperation {

	private final String name;
	private final FieldBase field;

	public AddFieldImpl(String name, FieldBase field) {
		this.name = name;
		this.field = field;
	}

	public String getName() {
		return name;
	}

	public FieldBase getField() {
		return field;
	}
}
