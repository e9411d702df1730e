package com.obvezo.tm1data.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A window that shows a message and a running progress bar while a request runs.
 */
public class ProgressBar extends JDialog {

	private static final long serialVersionUID = 1L;

	public ProgressBar(Frame owner, String title, String msg) {
		// Not modal, so run() returns at once and the caller goes on working while the window
		// shows.
		super(owner, title, false);
		init(msg);
	}

	public ProgressBar(Dialog owner, String title, String msg) {
		super(owner, title, false);
		init(msg);
	}

	private void init(String msg) {
		JLabel label = new JLabel(msg);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(bar, BorderLayout.SOUTH);
		// The user cannot close it; only stop() removes it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
	}

	/**
	 * Shows the window; it does not wait for it.
	 */
	public void run() {
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * False after stop(), since dispose hides the window.
	 */
	public boolean isRunning() {
		return isVisible();
	}

	public void stop() {
		dispose();
	}
}
