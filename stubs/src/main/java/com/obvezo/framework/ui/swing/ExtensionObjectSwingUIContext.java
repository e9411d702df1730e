/* Stand-in for the host application's context handed to a node dialog's peer. */
package com.obvezo.framework.ui.swing;

import com.obvezo.host.HostSession;

public interface ExtensionObjectSwingUIContext {

	HostSession getUISession();
}
