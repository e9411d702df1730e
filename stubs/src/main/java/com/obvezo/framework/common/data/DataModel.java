/* Stand-in for the host application's data model: the fields of a stream. */
package com.obvezo.framework.common.data;

import java.util.List;

public interface DataModel {

	List<Field> getFields();

	Field getField(String name);
}
