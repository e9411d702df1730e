/* Stand-in for the node's input data: fields read from a text file, one "name,storage,measurement" a line. */
package com.obvezo.host;

import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;

import java.util.ArrayList;
import java.util.List;

public class InputFields implements DataModel {

	private final List<Field> fields = new ArrayList<Field>();

	public InputFields(String text) {
		for (String line : text.split("\\r?\\n")) {
			final String[] parts = line.trim().split("\\s*,\\s*");
			if (parts.length == 3 && !parts[0].startsWith("#")) {
				fields.add(new Field() {
					public String getFieldName() {
						return parts[0];
					}

					public StorageType getFieldStorage() {
						return StorageType.valueOf(parts[1]);
					}

					public MeasurementType getFieldMeasurement() {
						return MeasurementType.valueOf(parts[2]);
					}
				});
			}
		}
	}

	public List<Field> getFields() {
		return fields;
	}

	public Field getField(String name) {
		for (Field field : fields) {
			if (field.getFieldName().equals(name)) {
				return field;
			}
		}
		return null;
	}
}
