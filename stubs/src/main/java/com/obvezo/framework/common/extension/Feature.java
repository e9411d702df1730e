/* Stand-in for the host application's feature: an extension object that can talk to the server. */
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.host.HostSession;

public interface Feature extends ExtensionObject {

	HostSession getSession();

	Interactor newInteractor(String interactorId, InteractorListener listener);
}
