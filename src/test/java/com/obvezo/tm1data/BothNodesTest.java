/*
 * Tests behaviour shared by the import and export nodes through the Dialogs helpers. Each test
 * opens a node, often from a temporary JSON node file, drives its windows on the event thread, and
 * checks properties, control values, printed output or shown messages. The tests expect the PM
 * host at PM_HOST to know server "Planning Sample" and the users admin (password apple) and
 * analyst (password pear).
 */
package com.obvezo.tm1data;

import static com.obvezo.tm1data.Dialogs.*;
import static com.obvezo.tm1data.ImportNodeTest.*;
import static org.junit.Assert.*;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.tm1data.common.PropertyHelper;
import com.obvezo.tm1data.ui.dialog.ProgressBar;
import com.obvezo.tm1data.ui.peer.TM1UserInterfacePeer;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class BothNodesTest {

	static Object property(SwingFeatureUI ui, String name) {
		return ui.getExtensionObject().getProperty(name);
	}

	/**
	 * properties must be comma-separated JSON members without braces. For example, "\"a\": 1"
	 * yields {"tm1Importer.pm_host": "...", "a": 1}.
	 */
	static String node(String properties) throws Exception {
		return write("{\"tm1Importer.pm_host\": \"" + PM_HOST + "\", " + properties + "}");
	}

	/** The text of the first label of the shown window with the title; the window is closed. */
	static String label(String title) throws Exception {
		// The label is read before the window is disposed, and disposal runs on the event thread
		// like every other window access here.
		Dialog window = window(title);
		String text = find(window, JLabel.class, null).getText();
		onEdt(() -> {
			window.dispose();
			return null;
		});
		return text;
	}

	/** Answers the credentials prompt with the user and password. */
	static Action answer(String user, String password) {
		// Returns an Action instead of acting at once, so pressOK can run it after clicking OK,
		// while the prompt is waiting.
		return () -> {
			Dialog prompt = window("Credentials");
			onEdt(() -> {
				find(prompt, JTextComponent.class, "user_name").setText(user);
				find(prompt, JTextComponent.class, "password").setText(password);
				return null;
			});
			click(prompt, "OK");
		};
	}

	@Test
	public void bothNodesOpenWithEveryControlGivenItsValue() throws Exception {
		// Covers all four node and application pairs, each with only the node's own pm_host set.
		for (String node : new String[] { "tm1Importer", "tm1Exporter" }) {
			for (String app : new String[] { "modeler", "statistics" }) {
				SwingFeatureUI ui = open(node, app, null, write("{\"" + node + ".pm_host\": \"" + PM_HOST + "\"}"));
				assertTrue(node + " " + app, ((TM1UserInterfacePeer) ui.getSwingUIPeer()).finishedInitUIControls());
				assertEquals(PM_HOST, ui.getControlValue(node + ".pm_host"));
			}
		}
	}

	@Test
	public void legacyConnectionsBecomeTheBasicConnectionAndLoginModesStayInStep() throws Exception {
		// The legacy tm1Importer.connection must come back as basic_connection. Its printed fields
		// are the server, login mode, namespace, user, password and a trailing false flag; the
		// exporter's deprecated_connection below has no namespace, so that field is empty.
		SwingFeatureUI ui = open("tm1Importer", "modeler", null, node("\"tm1Importer.connection\": {\"server_name\":"
				+ " \"Planning Sample\", \"namespace\": \"LDAP\", \"user_name\": \"analyst\", \"password\": \"pear\"}"));
		assertEquals("tm1_basic_connection[Planning Sample, credentialMode, LDAP, analyst, pear, false]",
				String.valueOf(property(ui, "basic_connection")));
		ui = open("tm1Exporter", "modeler", null, node("\"deprecated_connection\": {\"server_name\": \"Finance\","
				+ " \"user_name\": \"admin\", \"password\": \"plum\"}"));
		assertEquals("tm1_basic_connection[Finance, credentialMode, , admin, plum, false]",
				String.valueOf(property(ui, "basic_connection")));

		FeatureImpl feature = (FeatureImpl) ui.getExtensionObject();
		// Switching credential_connection to the stored mode must bring basic_connection's login
		// mode into step and point tm1_connection at the credential connection. The reverse change
		// below switches both back.
		feature.setProperty("credential_connection", PropertyHelper.newStructureProperty(feature,
				"credential_connection", Arrays.<Object>asList("Finance", PropertyHelper.LoginMode.storedCredential, "fin")));
		assertEquals("tm1_basic_connection[Finance, storedCredentialMode, , admin, plum, false]",
				String.valueOf(property(ui, "basic_connection")));
		assertEquals("credential_connection", property(ui, "tm1_connection"));
		feature.setProperty("basic_connection", ((com.obvezo.framework.common.core.Structure) property(ui,
				"basic_connection")).changeAttributeValue(1, PropertyHelper.LoginMode.basicCredential));
		assertEquals("tm1_credential_connection[Finance, credentialMode, fin]",
				String.valueOf(property(ui, "credential_connection")));
		assertEquals("basic_connection", property(ui, "tm1_connection"));
	}

	@Test
	public void storedCredentialBuildsTheServerConnectionOrGivesTheCredentialError() throws Exception {
		String stored = "\"basic_connection\": {\"server_name\": \"Planning Sample\", \"login_mode\": \"storedCredentialMode\"},"
				+ " \"credential_connection\": {\"server_name\": \"Planning Sample\", \"login_mode\": \"storedCredentialMode\","
				+ " \"credential_name\": \"%s\"}";
		String printed = pressOK(open("tm1Importer", "modeler", null, node(String.format(stored, "planning_admin"))), null);
		assertTrue(printed, printed.contains("\"tm1Importer.server_connection\":{\"server_name\":\"Planning Sample\","
				+ "\"namespace\":\"\",\"user_name\":\"admin\",\"password\":\"apple\",\"is_encoded\":false}"));
		assertTrue(printed, printed.contains("\"tm1_connection\":\"credential_connection\""));
		assertFalse(printed, printed.contains("credential error"));

		// The unknown credential brings up the credentials prompt. Cancelling it lets OK finish
		// and print the credential error.
		printed = pressOK(open("tm1Importer", "modeler", null, node(String.format(stored, "nobody"))),
				() -> click(window("Credentials"), "Cancel"));
		assertTrue(printed, printed.contains("credential error: The stored credential \"nobody\" was not found."));
	}

	@Test
	public void promptedCredentialsAreVerifiedByLoggingInAsTheNodesUser() throws Exception {
		String analyst = node("\"basic_connection\": {\"server_name\": \"Planning Sample\", \"namespace\": \"LDAP\","
				+ " \"user_name\": \"analyst\"}");
		// Each row gives a user, a password and the expected result. Only the node's own user
		// analyst with pear verifies; a wrong password fails, and so does admin, although admin
		// can log in.
		for (String[] prompt : new String[][] { { "analyst", "pear", "true" }, { "analyst", "apple", "false" },
				{ "admin", "apple", "false" } }) {
			String printed = pressOK(open("tm1Importer", "modeler", null, analyst), answer(prompt[0], prompt[1]));
			assertTrue(printed, printed.contains("credentials verified: " + prompt[2]));
		}
	}

	@Test
	public void failedRequestsShowTheServersMessageAndProgressWindowsClose() throws Exception {
		SwingFeatureUI ui = open("tm1Importer", "modeler", null, null);
		connect(ui, "http://localhost:1/pm");
		assertEquals("No PM system answers at http://localhost:1/pm.", message("TM1 request failed"));
		login(ui, "admin", "wrong", null);
		assertEquals("The user admin could not log in: wrong user name, namespace or password.",
				message("TM1 request failed"));
		// Passes once no ProgressBar is showing and at least one is titled "Log in". This shows
		// the failed login opened its progress window and closed it again.
		waitFor("progress windows closed", () -> {
			boolean loginShown = false;
			for (Window window : Window.getWindows()) {
				if (window instanceof ProgressBar) {
					loginShown |= ((ProgressBar) window).getTitle().equals("Log in");
					if (window.isShowing()) {
						return false;
					}
				}
			}
			return loginShown;
		});
	}

	@Test
	public void helpShowsTheTopicsAndPreviewTheOutputFields() throws Exception {
		SwingFeatureUI ui = openDefaultView();
		click(ui.getDialog(), "help");
		assertEquals("tm1_source_general", label("Help"));
		click(ui.getDialog(), "Edit...");
		Dialog connection = window("Connection to Planning Sample");
		click(connection, "Help");
		assertEquals("com.obvezo.tm1data: [nativeHelp]tm1_source_general", label("Help"));
		click(connection, "Cancel");

		click(ui.getDialog(), "preview");
		JList<?> fields = find(window("Preview"), JList.class, null);
		// Reads preview fields 0 and 6 on the event thread, where the list model is used.
		List<Object> shown = onEdt(() -> Arrays.asList(fields.getModel().getElementAt(0), fields.getModel().getElementAt(6)));
		assertEquals(Arrays.asList("version:string", "Totals:real"), shown);
	}
}
