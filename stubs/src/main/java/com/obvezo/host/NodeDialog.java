/* Stand-in for the host application's node dialog window; OK runs the given action. */
package com.obvezo.host;

import java.awt.Frame;

import javax.swing.JDialog;

public class NodeDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final Runnable okAction;

	public NodeDialog(String title, Runnable okAction) {
		super((Frame) null, title, false);
		this.okAction = okAction;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void ok() {
		okAction.run();
	}
}
