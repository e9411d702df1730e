/*
 * Stand-in for the statistics application's procedure dialog: the node dialog under this class
 * name, which the extension's statistics checks look for on the stack when OK is pressed.
 */
package com.spss.java_client.ui.cf_integration.dialog;

import com.obvezo.host.NodeDialog;

public class CFProcedureDialog extends NodeDialog {

	private static final long serialVersionUID = 1L;

	public CFProcedureDialog(String title, Runnable okAction) {
		super(title, okAction);
	}

	/** Overridden so that OK runs with this class on the stack, as in the statistics application. */
	public void ok() {
		super.ok();
	}
}
