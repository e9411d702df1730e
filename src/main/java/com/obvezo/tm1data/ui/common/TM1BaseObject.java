/*
 * Holds the name, type and selection flag of one node in a TM1 object tree, built either with root
 * defaults or from a JSON object's type and name keys. getTM1_Type turns the type into the image
 * key that the tree renderer looks up.
 */
package com.obvezo.tm1data.ui.common;

import com.ibm.json.java.JSONObject;

/**
 * All TM1 element must inherit this class for initialize
 */

public class TM1BaseObject  {

	public static final String ROOT = "Cubes";
	public static final String CUBE = "cube";
	public static final String ROOT_CUBE = "root_cube";
	public static final String VIEW = "view";
	public static final String TM1 = "tm1";
	
	protected static final String TYPE = "type";
	protected static final String NAME = "name";
	
	protected String type;
	protected String name;
	protected boolean isSelected;
	
	public TM1BaseObject(){
		this(ROOT,ROOT_CUBE);
		isSelected = false;
	}
	
	public TM1BaseObject(String name,String type) {
		this.name = name;
		this.type = type;
    }
	
	public static TM1BaseObject createTm1Object(JSONObject obj){
		Object type = obj.get(TYPE);
		Object name = obj.get(NAME);
		
		// Missing keys become empty strings, and a non-string value fails the cast.
		return new TM1BaseObject(name == null ? "":(String)name,
				 type == null ? "":(String)type);
	}

	public String getType() {
		return type;
	}
	
	public String getName() {
		return this.name;
	}

	public void setSelect(boolean select){
		isSelected = select;
	}
	
	public boolean isSelected(){
		return isSelected;
	}
	
	public String getTM1_Type(){
		// root_cube maps to tm1_cube, and any other type just gets the prefix, so view gives
		// tm1_view.
		if(type.equals(ROOT_CUBE))
			return "tm1_cube";
		
		return "tm1_" + type;
	}
}
