/* Stand-in for the host application's structured property value (immutable). */
package com.obvezo.framework.common.core;

public interface Structure {

	StructureDefinition getStructureDefinition();

	int getAttributeCount();

	Object getAttributeValue(int index);

	Object getAttributeValue(String name);

	/** @return a copy of this structure with one attribute changed */
	Structure changeAttributeValue(int index, Object value);
}
