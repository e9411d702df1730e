/* Stand-in for the host application's listener of property changes on a node. */
package com.obvezo.core.property;

public interface PropertySetListener {

	void propertySetChanged(PropertySetEvent event);
}
