/*
 * Builds a modal dialog around a caller's panel and records whether it was left with OK. The
 * constructors build the button row once, and one listener serves all three buttons: Help calls
 * the help listener, while OK and Cancel store the answer and hide the dialog. Because the dialog
 * is modal, a caller's setVisible(true) returns only after the dialog is hidden, and isOK then
 * holds the answer until the next show resets it. The Help button stays hidden until
 * setHelpListener is given a non-null listener.
 */
package com.obvezo.tm1data.ui.dialog;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1data.ui.common.HelpListener;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A modal dialog that shows a panel with OK, Cancel and Help buttons.
 * The title is the resource string of the given key.
 */
public class OptionDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final String OK = "ok";
	private static final String CANCEL = "cancel";
	private static final String HELP = "help";

	protected AbstractButton okButton;
	private AbstractButton helpButton;
	private HelpListener helpListener;
	/**
	 * Only the button listener sets this, and every show clears it, so a dialog closed through its
	 * window frame instead of a button reads as not OK.
	 */
	private boolean ok;

	public OptionDialog(Frame owner, DefaultControlPanel panel, SwingResourceProvider provider, String key) {
		super(owner, provider.getString(key), true);
		init(panel, provider);
	}

	public OptionDialog(Dialog owner, DefaultControlPanel panel, SwingResourceProvider provider, String key) {
		super(owner, provider.getString(key), true);
		init(panel, provider);
	}

	private void init(DefaultControlPanel panel, SwingResourceProvider provider) {
		okButton = UIUtilities.createButton(provider, OK);
		AbstractButton cancelButton = UIUtilities.createButton(provider, CANCEL);
		helpButton = UIUtilities.createButton(provider, HELP);
		helpButton.setVisible(false);
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == helpButton) {
					helpListener.invokeHelp();
					return;
				}
				// Cancel also reaches this line, so comparing the source with okButton gives false
				// for Cancel and true for OK.
				ok = e.getSource() == okButton;
				setVisible(false);
			}
		};
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (AbstractButton button : new AbstractButton[] { okButton, cancelButton, helpButton }) {
			button.addActionListener(listener);
			buttons.add(button);
		}
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Lets Enter in the dialog press OK.
		getRootPane().setDefaultButton((JButton) okButton);
		pack();
	}

	/**
	 * Shows the dialog; showing it forgets the previous answer.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			ok = false;
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	/**
	 * @return whether the dialog was closed with OK.
	 */
	public boolean isOK() {
		return ok;
	}

	/**
	 * Sets who the Help button calls, and shows the button.
	 */
	public void setHelpListener(HelpListener listener) {
		this.helpListener = listener;
		helpButton.setVisible(listener != null);
	}
}
