/* Stand-in for the host application's extension object (a node). */
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;

public interface ExtensionObject {

	String getExtensionID();

	ExtensionObjectPeer getExtensionObjectPeer();

	Object getProperty(String name);

	void setProperty(String name, Object value);
}
