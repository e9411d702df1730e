/*
 * Provides the dialog that asks for a new measure element's name by reusing OptionDialog
 * unchanged: the given panel sits above the OK, Cancel and Help buttons, and isOK reports the
 * answer once the modal dialog closes.
 */
package com.obvezo.tm1data.ui.dialog;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * The dialog that asks for the name of a new measure element.
 */
public class CreateDialog extends OptionDialog {

	private static final long serialVersionUID = 1L;

	public CreateDialog(Frame owner, DefaultControlPanel panel, SwingResourceProvider provider, String key) {
		super(owner, panel, provider, key);
	}

	public CreateDialog(Dialog owner, DefaultControlPanel panel, SwingResourceProvider provider, String key) {
		super(owner, panel, provider, key);
	}
}
