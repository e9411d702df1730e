package com.obvezo.tm1data.ui.common;

import com.ibm.json.java.JSONObject;

/**
 * The TM1 Cube Element object,
 * use for save TM1 cube element info
 * 
 *
 */


public class TM1CubeObject extends TM1BaseObject {
	public static final String MEASURE = "element";
	public static final String DIMENSION = "dimension";
	public static final String CONSOLIDATION = "consolidation";
	public static final String LEVEL = "level";
		
	/**
	 * This is left null by the no-arg constructor, which inherits the root name and type; isMapped
	 * treats null like "".
	 */
	private String mappedFieldName; // name of the field this element is mapped to
	
	public TM1CubeObject(){
	}
	
	public TM1CubeObject(String name,String type) {
		
		super(name,type);
		mappedFieldName = "";
    }
	
	// the level argument is not used
	public TM1CubeObject(String name,String type,String level) {
		this(name,type);
	}
	
	/**
	 * Create an object of the cube component from a JSON object,
	 * including dimension,element,consolidation and level.
	 * @param obj
	 * @return
	 */
	public static  TM1CubeObject createTm1Object(JSONObject obj){
		Object type = obj.get(TYPE);
		Object name = obj.get(NAME);
		
		return new TM1CubeObject(name == null ? "":(String)name,
								 type == null ? "":(String)type);
	}
	
	/**
	 * make a level object of the cube component from a level number.
	 * @param l
	 * @return
	 */
	public static  TM1CubeObject createLevelObject(Long l){
		// Level 3 becomes name "level 3", type "level"; getLevelValue parses this format back.
		return new TM1CubeObject(LEVEL+" " +l,LEVEL);
	}
	
	public String getTM1_Type(){
		// "element" maps to the icon key "tm1_measure"; other types get a prefix, e.g. "dimension"
		// gives "tm1_dimension".
		if(type.equals(MEASURE))
			return "tm1_measure";
		
		return "tm1_" + type;
	}
	
	public int getLevelValue(){
		// "level 3" minus "level" is " 3", which trims to 3. A level name that leaves no plain
		// integer throws NumberFormatException. Non-level types give 0.
		if(type.equals(LEVEL))
			return Integer.parseInt(name.replace(LEVEL, "").trim());
		
		return 0;
	}
	
	public boolean isMapped() {
		return mappedFieldName != null && mappedFieldName.length() > 0;
	}
	
	public void setMappedFieldName(String mappedFieldName) {
		this.mappedFieldName = mappedFieldName;
	}
	
	public String getMappedFieldName() {
		return mappedFieldName;
	}
}
