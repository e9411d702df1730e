/*
 * Stand-in for IBM's JSON4J JSONArray: an ArrayList.
 */
package com.ibm.json.java;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;
}
