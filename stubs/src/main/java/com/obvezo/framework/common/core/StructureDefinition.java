/* Stand-in for the host application's definition of a structure type. */
package com.obvezo.framework.common.core;

public interface StructureDefinition {

	String getID();

	int getAttributeCount();

	String getAttributeName(int index);

	int getAttributeIndex(String name);
}
