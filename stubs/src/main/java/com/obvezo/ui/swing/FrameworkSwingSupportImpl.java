/* Stand-in for the host application's help system: it shows the help topic asked for in a window. */
package com.obvezo.ui.swing;

import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class FrameworkSwingSupportImpl {

	public static final String HELP_TITLE = "Help";

	/** Shows the help topic of the dialog's selected tab; false where the tab has none. */
	public boolean helpRequested(ExtensionObjectSwingUI swingUI) {
		String topic = ((SwingFeatureUI) swingUI).getSelectedTabHelpLink();
		if (topic == null) {
			return false;
		}
		showHelp(topic);
		return true;
	}

	public void doHelp(String extensionId, String helpLink) {
		showHelp(extensionId + ": " + helpLink);
	}

	private void showHelp(String topic) {
		JDialog help = new JDialog((JDialog) null, HELP_TITLE, false);
		help.add(new JLabel(topic));
		help.pack();
		help.setVisible(true);
	}
}
