/*
 * Stand-in for IBM's JSON4J package (com.ibm.json.java): parsing is handed to json-simple.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSON {

	private static final ContainerFactory CONTAINERS = new ContainerFactory() {
		public Map createObjectContainer() {
			return new JSONObject();
		}

		public List creatArrayContainer() {
			return new JSONArray();
		}
	};

	/** Parses a JSON text into a JSONObject, a JSONArray or a plain value (whole numbers as Long). */
	public static Object parse(String text) throws IOException {
		if (text == null) {
			throw new IOException("No JSON text");
		}
		try {
			return new JSONParser().parse(text, CONTAINERS);
		} catch (ParseException e) {
			throw new IOException("Bad JSON text: " + e);
		}
	}
}
