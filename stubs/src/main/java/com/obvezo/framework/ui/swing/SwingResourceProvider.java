/*
 * Stand-in for the host application's resource provider: messages from the extension's
 * messages.properties (KEY.LABEL, KEY.TOOLTIP, KEY.DESCRIPTION, KEY.MNEMONIC) and
 * images (KEY.png) beside it.
 */
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.core.ResourceProvider;

import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Properties;

public class SwingResourceProvider implements ResourceProvider {

	private final Properties messages;
	private final String imageFolder;

	public SwingResourceProvider(Properties messages, String imageFolder) {
		this.messages = messages;
		this.imageFolder = imageFolder;
	}

	public String getString(String key) {
		return key == null ? null : messages.getProperty(key);
	}

	public String getLabel(String key) {
		return getString(key + ".LABEL");
	}

	public String getTooltip(String key) {
		return getString(key + ".TOOLTIP");
	}

	public String getDescription(String key) {
		return getString(key + ".DESCRIPTION");
	}

	public Integer getAccessKey(String key) {
		String mnemonic = getString(key + ".MNEMONIC");
		return mnemonic == null || mnemonic.isEmpty() ? null : KeyEvent.getExtendedKeyCodeForChar(mnemonic.charAt(0));
	}

	public URL getImageURL(String key) {
		return getClass().getResource(imageFolder + key + ".png");
	}
}
