package com.obvezo.tm1data.common;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Common utilities for the TM1 data nodes.
 */
public class Utilities {

	/**
	 * Parses an XML string into a DOM document.
	 * @param xml
	 *            the XML String to be parsed.
	 * @return the parsed Document, or null if the string is not well-formed XML.
	 */
	public static Document stringToDom(String xml) {
		// Any exception from making the parser or from parsing is turned into null, so callers
		// must check for null.
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return null;
		}
	}
}
