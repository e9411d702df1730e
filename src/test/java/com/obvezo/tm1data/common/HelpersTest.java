/*
 * Checks the common helpers against the bundled message texts: error messages built from server
 * error XML, a credential exception's text, and the PropertyHelper checks on the PM host address
 * and on connection structures. The structure helpers build basic and stored credential
 * connections with every attribute declared as a string property, the values given in attribute
 * order.
 */
package com.obvezo.tm1data.common;

import static org.junit.Assert.*;

import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.Structure;

import java.io.StringReader;
import java.util.Properties;

import org.junit.Test;

public class HelpersTest {

	static ResourceProvider messages() throws Exception {
		Properties messages = new Properties();
		messages.load(new StringReader(com.obvezo.tm1data.Dialogs.read("/com/obvezo/tm1data/messages.properties")));
		// A key that is not in the file gives null, as Properties.getProperty does.
		return key -> messages.getProperty(key);
	}

	static Structure structure(String id, String[] names, Object... values) {
		DefaultStructureDefinition definition = new DefaultStructureDefinition(id);
		for (String name : names) {
			definition.addAttribute(new StringProperty(name));
		}
		// Values pair with the attribute names by position, so both lists need the same length.
		return new DefaultStructure(definition, values);
	}

	static Structure basic(CFEnum mode, String server, String user) {
		return structure(PropertyHelper.TYP_BASIC_CONNECTION,
				new String[] { "server_name", "login_mode", "namespace", "user_name", "password" }, server, mode, "", user, "");
	}

	static Structure credential(CFEnum mode, String server, String credential) {
		return structure(PropertyHelper.TYP_CREDENTIAL_CONNECTION,
				new String[] { "server_name", "login_mode", "credential_name" }, server, mode, credential);
	}

	@Test
	public void errorMessagesComeFromTheErrorIdWithItsParameters() throws Exception {
		// The parameter holds a dollar sign and a backslash, which regex replacement strings treat
		// as special; the message must show them exactly as written.
		assertEquals("The user a$1\\b could not log in: wrong user name, namespace or password.", ErrorHelper
				.getErrorMessage(messages(), "<error id=\"login_failed\"><Param>a$1\\b</Param></error>"));
		// An unknown error id gives an empty message, while text that is not XML comes back
		// unchanged.
		assertEquals("", ErrorHelper.getErrorMessage(messages(), "<error id=\"no_such_error\"/>"));
		assertEquals("not XML", ErrorHelper.getErrorMessage(messages(), "not XML"));
	}

	@Test
	public void credentialExceptionNamesTheCredential() throws Exception {
		CredentialException e = new CredentialException(messages(), "credential_not_found", "sales");
		assertEquals("The stored credential \"sales\" was not found.", e.getLocalizedMessage());
	}

	@Test
	public void connectionChecks() {
		CFEnum user = PropertyHelper.LoginMode.basicCredential;
		CFEnum stored = PropertyHelper.LoginMode.storedCredential;
		assertFalse(PropertyHelper.isValidPMHost("http://<host:port/pmhub/pm>"));
		assertFalse(PropertyHelper.isValidPMHost(""));
		assertTrue(PropertyHelper.isValidPMHost("http://localhost:9510/pmhub/pm"));

		// With user login the user name must be set; with stored login the credential name must be
		// set; a mode mismatch between the two structures, or a null basic structure, fails.
		assertTrue(PropertyHelper.isValidUIConnection(basic(user, "S", "u"), credential(user, "S", "")));
		assertFalse(PropertyHelper.isValidUIConnection(basic(user, "S", ""), credential(user, "S", "")));
		assertFalse(PropertyHelper.isValidUIConnection(basic(user, "S", "u"), credential(stored, "S", "c")));
		assertTrue(PropertyHelper.isValidUIConnection(basic(stored, "S", ""), credential(stored, "S", "c")));
		assertFalse(PropertyHelper.isValidUIConnection(basic(stored, "S", "u"), credential(stored, "S", "")));
		assertFalse(PropertyHelper.isValidUIConnection(null, credential(stored, "S", "c")));

		assertFalse(PropertyHelper.isValidServerConnection(null));
		// A server connection whose namespace is null does not count as valid.
		assertFalse(PropertyHelper.isValidServerConnection(structure("c", new String[] { "server_name", "namespace",
				"user_name" }, "S", null, "u")));
		assertTrue(PropertyHelper.isIdenticalStructure(basic(user, "S", "u"), basic(user, "S", "u")));
		assertFalse(PropertyHelper.isIdenticalStructure(basic(user, "S", "u"), basic(stored, "S", "u")));
		// Servers built from a credential structure and from a basic structure are not equal.
		assertFalse(new TM1Server(credential(stored, "S", "c")).equals(new TM1Server(basic(user, "S", "u"))));
	}
}
