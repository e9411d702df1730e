/*
 * Stand-in for IBM's JSON4J JSONObject: a HashMap written and parsed through json-simple.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.HashMap;

import org.json.simple.JSONValue;

public class JSONObject extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public static JSONObject parse(String text) throws IOException {
		Object value = JSON.parse(text);
		if (!(value instanceof JSONObject)) {
			throw new IOException("Not a JSON object: " + text);
		}
		return (JSONObject) value;
	}

	public String serialize() throws IOException {
		return JSONValue.toJSONString(this);
	}
}
