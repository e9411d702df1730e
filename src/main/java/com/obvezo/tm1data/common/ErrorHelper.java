package com.obvezo.tm1data.common;

import com.obvezo.framework.common.core.ResourceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class that will parser XML and generate the corresponding information.
 * The generated information such as error will be used by multi components.
 */
public class ErrorHelper {
	/** the string that stands for ID in the String of XML */
	private static String ID_ATTRIBUTE = "id";
	/** the string that stands for parameter in the String of XML */
	private static String PARAMETER_NODE = "Param";
	
	/**
	 * Gets the error message parsed from the given XML.
	 * @param resourceProvider
	 *            a ResouceProvider that corresponds to the Resource file. <br>
	 * @param errorContent
	 *            the XML String to be parsed.
	 * @return a String that represents the error message.
	 */
	public static String getErrorMessage(ResourceProvider resourceProvider, String errorContent) {
		// When no DOM is produced, the raw error content itself is returned as the message.
		Document errorDom = Utilities.stringToDom(errorContent);
		String details = errorContent;
		if (errorDom != null) {
			Element root = errorDom.getDocumentElement();
			String errorId = root.getAttribute(ID_ATTRIBUTE);

			// All Param descendants are collected in document order, nested ones included. The
			// position of each one is its placeholder number.
			NodeList children = root.getElementsByTagName(PARAMETER_NODE);
			List<String> parameters = new ArrayList<String>();
			for (int i = 0; i < children.getLength(); i++) {
				Element child = (Element) children.item(i);
				parameters.add(child.getTextContent());
			}

			// replace the placeholders {0}, {1}, ... with the parameter values
			details = getBundleMessage(resourceProvider, errorId);
			for (int i = 0; i < parameters.size(); i++) {
				// Braces are escaped because replaceAll takes a regex. For example, i = 1 gives
				// the pattern \{1\}, which matches the literal "{1}".
				String arg = "\\{" + i + "\\}";
				// quoteReplacement keeps any $ or \ in a parameter literal, so they are not read
				// as group references.
				details = details.replaceAll(arg, Matcher.quoteReplacement(parameters.get(i)));
			}
		}
		return details;
	}
	
	/**
	 * Gets the message from the Resource file.
	 * @param resoureceProvider
	 *            a ResourceProvider that corresponds to the Resource file. <br>
	 * @param resourceKey
	 *            the string key that corresponds to the message.
	 * @return a String that represents the message.
	 */
	private static String getBundleMessage(ResourceProvider resoureceProvider, String resourceKey) {
		// Messages are keyed by the error id plus ".LABEL". A missing entry gives "", so the
		// replacement loop still has a string to work on.
		String message = resoureceProvider.getString(resourceKey + ".LABEL");
		if (message == null)
			return "";
		return message;
	}

}
