package com.obvezo.tm1data;

import static com.obvezo.tm1data.Dialogs.*;
import static org.junit.Assert.*;

import com.obvezo.tm1data.ui.control.BasicConnectionControl;
import com.obvezo.tm1data.ui.control.ManagedCubeViewTree;
import com.obvezo.tm1data.ui.control.PmHostControl;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Dialog;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class ImportNodeTest {

	static void connect(final SwingFeatureUI ui, final String pmHost) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				((JTextComponent) ((PmHostControl) ui.getPropertyControl(peer(ui) + ".pm_host")).getComponent()).setText(pmHost);
				find(ui.getDialog(), AbstractButton.class, "connect").doClick();
				return null;
			}
		});
	}

	static String peer(SwingFeatureUI ui) {
		return ((com.obvezo.tm1data.peer.TM1ExtensionObjectPeer) ui.getExtensionObject().getExtensionObjectPeer()).getPeerId();
	}

	static JComboBox servers(SwingFeatureUI ui) {
		return ((BasicConnectionControl) ui.getPropertyControl("basic_connection")).getConnectionsComboBox();
	}

	@Test
	public void connectListsTheServers() throws Exception {
		final SwingFeatureUI ui = open("tm1Importer", "modeler", null, null);
		connect(ui, PM_HOST);
		waitFor("servers", new Callable<Boolean>() {
			public Boolean call() {
				return servers(ui).getItemCount() == 2;
			}
		});
		assertEquals("Planning Sample", servers(ui).getItemAt(0).toString());
		assertEquals("Finance", servers(ui).getItemAt(1).toString());
	}
}
