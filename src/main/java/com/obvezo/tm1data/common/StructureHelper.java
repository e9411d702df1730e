package com.obvezo.tm1data.common;

import com.obvezo.core.property.descriptor.BooleanProperty;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.core.property.descriptor.StructureListProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for structures in tm1 data.
 */
public class StructureHelper {
    
	/**
	 * Definitions are shared static instances, filled once in the static block below. Each create
	 * method lists its values in that attribute order.
	 */
	private static DefaultStructureDefinition CUBE_VIEW_DEFINE = new DefaultStructureDefinition(
			PropertyHelper.TYP_CUBE_VIEW);
	private static DefaultStructureDefinition CUBE_DIMENSION_DEFINE = new DefaultStructureDefinition(
			PropertyHelper.TYP_CUBE_DIMENSION);
	private static DefaultStructureDefinition DATA_MODEL_DEFINE = new DefaultStructureDefinition(
			PropertyHelper.TYP_FIELD);
	
	
	public static DefaultStructureDefinition FIELDS_MAP_DEFINE = new DefaultStructureDefinition(
			PropertyHelper.TYP_FIELDS_MAP);
	public static DefaultStructureDefinition FIELD_DIMENSION_MAP_DEFINE = new DefaultStructureDefinition(
			PropertyHelper.TYP_FIELD_DIMENSION_MAP);
	public static DefaultStructureDefinition FIELD_ELEMENT_MAP_DEFINE = new DefaultStructureDefinition(
			PropertyHelper.TYP_FIELD_ELEMENT_MAP);

	static {
		
		// cube view definition
		CUBE_VIEW_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_CUBE_NAME));
		CUBE_VIEW_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_VIEW_NAME));
		
		// cube dimension definition
		CUBE_DIMENSION_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_CUBE_NAME));
		CUBE_DIMENSION_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_DIMENSION_NAME));
		
		// data model definition
		DATA_MODEL_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_NAME));
		DATA_MODEL_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_STORAGE));
		
		
		// Attribute order is field name, element name, then the is-new flag.
		// createElementStructure adds its values in the same order.
		FIELD_ELEMENT_MAP_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_FIELD_NAME));
		FIELD_ELEMENT_MAP_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_ELEMENT_NAME));
		FIELD_ELEMENT_MAP_DEFINE.addAttribute(new BooleanProperty(PropertyHelper.ATT_IS_NEW));

		
		// Attribute order is field name, dimension name, then the slice-on flag, matching
		// createDimensionStructure.
		FIELD_DIMENSION_MAP_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_FIELD_NAME));
		FIELD_DIMENSION_MAP_DEFINE.addAttribute(new StringProperty(PropertyHelper.ATT_DIMENSION_NAME));
		FIELD_DIMENSION_MAP_DEFINE.addAttribute(new BooleanProperty(PropertyHelper.ATT_SLICE_ON));
		
		
		// The element map list is attribute 0 and the dimension map list is attribute 1. The
		// referenced definitions are filled above before these lines run.
		FIELDS_MAP_DEFINE.addAttribute(new StructureListProperty(PropertyHelper.ATT_ELEMENTMAP, FIELD_ELEMENT_MAP_DEFINE));
		FIELDS_MAP_DEFINE.addAttribute(new StructureListProperty(PropertyHelper.ATT_DIMENSIONMAP, FIELD_DIMENSION_MAP_DEFINE));
		
	}	
	
	/**
	 * create the element structure, it contains field name, element name and the is new flag.
	 * 
	 * @param fieldName
	 *            a string represents the name of field.
	 * @param elementName
	 *            a string represents the name of element.
	 * @param isNew
	 *            a boolean represents if the element is new.
	 * @return a Structure that contains the parameters mentioned above.
	 */
	public static Structure createElementStructure(String fieldName, String elementName, boolean isNew){
		// Null names become "", so the structure holds no null strings. isNew is autoboxed to
		// Boolean.
		List<Object> values = new ArrayList<Object>();
		values.add(fieldName == null ? "" : fieldName);
		values.add(elementName == null ? "" : elementName);
		values.add(isNew);
		return new DefaultStructure(FIELD_ELEMENT_MAP_DEFINE, values.toArray());
	}
	
	
	/**
	 * create the dimension structure, it contains field name, dimension name and the slice on flag.
	 * 
	 * @param fieldName
	 *            a string represents the name of field.
	 * @param dimName
	 *            a string represents the name of dimension.
	 * @param sliceOn
	 *            a boolean represents if slice on.
	 * @return a Structure that contains the parameters mentioned above.
	 */
	public static Structure createDimensionStructure(String fieldName, String dimName, boolean sliceOn){
		// Null names become "", and sliceOn is autoboxed to Boolean.
		List<Object> values = new ArrayList<Object>();
		values.add(fieldName == null ? "" : fieldName);
		values.add(dimName == null ? "" : dimName);
		values.add(sliceOn);
		return new DefaultStructure(FIELD_DIMENSION_MAP_DEFINE, values.toArray());
	}
	
	/**
	 * create the Fields section structure, it contains two parts, one is the Elements/Measures pair, another is Dimensions/Slices pair.
	 * 
	 */
	public static Structure createFieldsToMap(){
		// Both lists start empty. The element list goes first to match FIELDS_MAP_DEFINE.
		List<Structure> elementList = new ArrayList<Structure>();
		List<Structure> dimensionList = new ArrayList<Structure>();
		List<Object> values = new ArrayList<Object>();
		values.add(elementList);
		values.add(dimensionList);
		return new DefaultStructure(FIELDS_MAP_DEFINE, values.toArray());
	}

	/**
	 * Creates a structure for cube view object the structure contains two
	 * attributes one is "cube_name", and "view_name" representing the name of
	 * cube and name of view.
	 * 
	 * @param cubeName
	 *            a string represents the name of cube.
	 * @param viewName
	 *            a string represents the name of view.
	 * @return a Structure that contains these parameters mentioned above.
	 */
	public static Structure createCubeView(String cubeName, String viewName) {
		List<Object> values = new ArrayList<Object>();
		// Null names become "", which isValidSelectedView then treats as missing.
		values.add(cubeName == null ? "" : cubeName);
		values.add(viewName == null ? "" : viewName);
		return new DefaultStructure(CUBE_VIEW_DEFINE, values.toArray());
	}

	/**
	 * Creates a structure for cube dimension object the structure contains two
	 * attributes one is "cube_name", and "dimension_name" representing the name of
	 * cube and name of dimension.
	 * 
	 * @param cubeName
	 *            a string represents the name of cube.
	 * @param dimensionName
	 *            a string represents the name of dimension.
	 * @return a Structure that contains these parameters mentioned above.
	 */
	public static Structure createCubeDimension(String cubeName,
			String dimensionName) {
		List<Object> values = new ArrayList<Object>();
		values.add(cubeName == null ? "" : cubeName);
		values.add(dimensionName == null ? "" : dimensionName);
		return new DefaultStructure(CUBE_DIMENSION_DEFINE, values.toArray());

	}

	/**
	 * Creates a structure for field object the structure contains two
	 * attributes one is "name", and "storage" representing the name of
	 * field and storage of it.
	 * 
	 * @param fieldName
	 *            a string represents the name of field.
	 * @param storage
	 *            a string represents the type of storage.
	 * @return a Structure that contains these parameters mentioned above.
	 */
	public static Structure createDataModel(String fieldName,
			String storage) {
		List<Object> values = new ArrayList<Object>();
		values.add(fieldName == null ? "" : fieldName);
		values.add(storage == null ? "" : storage);
		return new DefaultStructure(DATA_MODEL_DEFINE, values.toArray());
	}
	
	/**
	 * the interface to get a string from the structure, 
	 * if it is a null, return a empty String.
	 * @param obj
	 * 			structure that contains the information mentioned above.
	 * @param tag
	 * 			specific tag need to be found.
	 * @return a string that denote the specific tag.
	 */
	public static String getStringAttribute(Structure obj, String tag){
			// A null structure or a null attribute gives "". A non-String value throws
			// ClassCastException at the cast.
			if (obj == null)
				return "";
			Object attribute = obj.getAttributeValue(tag);
			return (String) (attribute == null ? "" : attribute);
	}
	
	
}
