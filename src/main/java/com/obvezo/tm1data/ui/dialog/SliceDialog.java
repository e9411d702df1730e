/*
 * Provides the dialog for choosing a leaf element to slice a dimension on. It listens to a tree's
 * selection and enables OK only for a selected node whose element is not of type "dimension".
 * setManagedPanelContext wires the Help button to the node peer's export help topic, and
 * setOkButtonDisabled lets a caller start with OK off before anything is selected.
 */
package com.obvezo.tm1data.ui.dialog;

import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1data.ui.common.HelpListener;
import com.obvezo.tm1data.ui.common.TM1BaseObject;
import com.obvezo.tm1data.ui.peer.TM1UserInterfacePeer;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The dialog in which a leaf element is chosen to slice a dimension on.
 * OK is enabled only while a leaf element is selected.
 */
public class SliceDialog extends OptionDialog implements TreeSelectionListener {

	private static final long serialVersionUID = 1L;

	public SliceDialog(Frame owner, DefaultControlPanel panel, SwingResourceProvider provider, String key) {
		super(owner, panel, provider, key);
	}

	public SliceDialog(Dialog owner, DefaultControlPanel panel, SwingResourceProvider provider, String key) {
		super(owner, panel, provider, key);
	}

	/**
	 * Lets the Help button show the export node's help.
	 */
	public void setManagedPanelContext(final ManagedPanelContext context) {
		setHelpListener(new HelpListener() {
			public void invokeHelp() {
				// The context's UI object is cast to SwingFeatureUI to reach the peer that shows
				// help.
				SwingFeatureUI swingUI = (SwingFeatureUI) context.getExtensionObjectUI();
				((TM1UserInterfacePeer) swingUI.getSwingUIPeer()).doHelp("[nativeHelp]tm1_export_general");
			}
		});
	}

	public void setOkButtonDisabled() {
		okButton.setEnabled(false);
	}

	/**
	 * When a path is deselected, isAddedPath is false and OK is disabled. Each node must hold a
	 * TM1BaseObject, or the cast fails.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
		TM1BaseObject element = (TM1BaseObject) node.getUserObject();
		okButton.setEnabled(e.isAddedPath() && !element.getType().equals("dimension"));
	}
}
