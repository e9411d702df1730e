/*
 * Turns the dimension layout of a selected cube view into the fields this import node outputs.
 * getDataModelOperations gets the view tree, either fresh through the interactor or from the
 * cached "selected_tree" property. It then works out which dimension is the measure by looking up
 * the view's cube in the cached "retrieved_cube_view_tree". Each non-measure title, row and column
 * dimension becomes a string field, in sorted order, followed by one real field per measure
 * element sorted by index. The same field list is mirrored into the feature's data model property,
 * which is rewritten only when a name or storage differs. The measureName and measureElementList
 * fields are cleared on each call and filled during the tree walk, so that walk must run before
 * the measure elements are read.
 */
package com.obvezo.tm1data.peer;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.tm1data.common.OrderedElement;
import com.obvezo.tm1data.common.StructureHelper;
import com.obvezo.tm1data.interaction.TM1Interactor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TM1ImportExtensionObjectPeer extends TM1ExtensionObjectPeer implements OutputDataModelProvider{
	
	
	//get and set data model
	private static final String DATA_MODEL = "tm1Importer.data_model";
	
	/**
	 * JSON keys of the view tree: "index" orders the elements of the measure dimension, while
	 * "order" orders the dimensions themselves.
	 */
	private static final String KEY_INDEX = "index";
	private static final String KEY_TITLE = "title"; 
	private static final String KEY_ROW = "row";
	private static final String KEY_COLUMN = "column";
	private static final String KEY_NAME = "name";
	private static final String KEY_ORDER = "order";
	private static final String KEY_ELEMENTS = "elements";
	
	/**
	 * Stays null until setMeasureElementList finds an elements array on the measure dimension;
	 * getMeasureElementList turns null into an empty list.
	 */
	private List<String> measureElementList;
	
	private static final String KEY_MEASURE = "measure"; 
	protected static final String KEY_DIMENSION = "dimension";
	private static final String KEY_CUBES = "cubes";
	private static final String KEY_CUBE = "cube";
	protected static final String KEY_TYPE = "type";
	
	/**
	 * Set by setDimensionProperty when the tree is fetched fresh, otherwise filled later in
	 * getDataModelOperations; it decides which dimension is pulled out of the string fields.
	 */
	private String measureName;

	@Override
	public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties) throws PaswDataModelException {
		List<DataModelOperation> operations = new ArrayList<DataModelOperation>();
		JSONObject jViewDimensions = null;
		// Clear the state from the previous call so an old view's measure cannot leak into this
		// one.
		measureName = null;
		measureElementList = null;
		
		try{
			// Messages are turned off only for the fetch, and the finally block turns them back on
			// even when the fetch throws.
			getInteractor().setShowMessage(false);
			
			jViewDimensions = updateViewDimensions(properties);
		}
		catch(Exception e){
			Logger.getLogger(getClass()).error("Get data model operations error." + e.toString());
			// Any failure yields an empty operation list and leaves the stored data model as it
			// was.
			return operations;
		}
		finally{
			getInteractor().setShowMessage(true);
		}
		// With no dimensions, a non-empty stored data model is swapped for an empty list, so the
		// property mirrors the empty output.
		if ( jViewDimensions == null || jViewDimensions.size() <= 0 ){
			@SuppressWarnings("unchecked")
			List<Structure> dataModel = (List<Structure>)feature.getProperty(DATA_MODEL);
			if ( dataModel != null && dataModel.size() > 0)
			{
				//reset data model
				dataModel = new ArrayList<Structure>();
				feature.setProperty(DATA_MODEL, dataModel);
			}
			return operations;
		}
		// When the tree came from the cache, setDimensionProperty did not run, so the measure name
		// is still null here.
		if ( measureName == null ){
			measureName = getMeasureName(properties);			
		}
		// Must come before getMeasureElementList, because this walk is what fills
		// measureElementList.
		List<String> orderedDimNames = getOrderedDimensionNames(jViewDimensions);
		generateDataModelOperation(operations, orderedDimNames, getMeasureElementList());
		//update customized property
		updateDataModelProperty(operations, orderedDimNames, getMeasureElementList());
		return operations; 
	}
	
	/**
	 * Logs in first if the interactor requires it, then fetches the dimensions and caches their
	 * serialized form in "selected_tree". Without a fetch it parses that cache instead. Returns
	 * null if the login fails, nothing is cached, or an IOException occurs.
	 */
	public JSONObject updateViewDimensions(Properties properties){
		JSONObject jViewDimensions = null;
		try{
			TM1Interactor interactor = getInteractor();

			if (interactor.needRequestViewDimensions(properties)){
				boolean logined = false;
				if (interactor.needLogin(properties)){
					logined = interactor.login(properties);
				}
				else{
					logined = true;
				}
				if ( logined )
				{
					jViewDimensions = interactor.listViewDimensions(properties);
					String selectedViewDimensions = jViewDimensions.serialize();
					feature.setProperty("selected_tree", selectedViewDimensions);
					
					setDimensionProperty(jViewDimensions, properties);
				}
				// The property cache is saved even when the login failed.
				interactor.savePropertySetCache(properties);
			}
			else{
				String selectedViewDimensions = (String)feature.getProperty("selected_tree");
				if ( selectedViewDimensions != null ){
					jViewDimensions = (JSONObject)JSON.parse(selectedViewDimensions);					
				}
			}
		}
		catch (IOException e){
			Logger.getLogger(getClass()).error("Get data model operations error." + e.toString());
		}
		return jViewDimensions;
	}
	
	/**
	 * Gathers title, row and column dimensions into one list and sorts it with OrderedElement's
	 * natural ordering. The measure dimension is left out, because the three helpers route it to
	 * setMeasureElementList instead.
	 */
	private List<String> getOrderedDimensionNames(JSONObject viewDimensions){
		List<String> orderedDimNames = new ArrayList<String>();
		List<OrderedElement<String>> orderedDimList = new ArrayList<OrderedElement<String>>();
		
		getTitleDimensionNames(viewDimensions, orderedDimList);
		getRowDimensionNames(viewDimensions, orderedDimList);
		getColumnDimensionNames(viewDimensions, orderedDimList);
		
		Collections.sort(orderedDimList);
		for(OrderedElement<String>elem : orderedDimList ){
			orderedDimNames.add(elem.getElement());
		}
		return orderedDimNames;
	}
		
	private String getMeasureName(Properties properties) {
		// Returns null when no view is selected or its cube is not found in the cached cube tree.
		Structure selectedView = (Structure)properties.getProperty(this.getPeerConst("selected_view"));		
		String cubeName = null;
		if ( selectedView != null){
			cubeName = (String)selectedView.getAttributeValue("cube_name");
		}
		return extractMeasureName(cubeName);
	}
	
	/**
	 * Besides setting measureName, this stores the column, row and title name lists in three
	 * feature properties.
	 */
	private void setDimensionProperty(JSONObject viewDimensions, Properties newProps) {
		measureName = getMeasureName(newProps);
		Vector<String> colList = getDimensionList(viewDimensions, KEY_COLUMN);
		Vector<String> rowList = getDimensionList(viewDimensions, KEY_ROW);
		Vector<String> titleList = getDimensionList(viewDimensions, KEY_TITLE);
		
		feature.setProperty("selected_column_dimension", colList);
		feature.setProperty("selected_row_dimension", rowList);
		feature.setProperty("selected_context_dimension", titleList);		
	}
	 
	   @SuppressWarnings("unchecked")
	public Vector<String> getDimensionList(JSONObject viewObj, String key) {
		   if ((viewObj == null) || (viewObj.size() == 0))
			   return new Vector<String>();

		   Vector<String> data = new Vector<String>();
		   int measureNameIndex = -1;
		   JSONArray dimensions = (JSONArray)viewObj.get(key);
		   String dimName;
		   JSONObject dimension;
		   for (int i=0; i < dimensions.size(); i++){
			dimension = (JSONObject)dimensions.get(i);
			dimName = (String)dimension.get(KEY_NAME);
			if ( KEY_DIMENSION.equals(dimension.get(KEY_TYPE))){
				if ( measureName != null && dimName.equals(measureName)){
					// position within the filtered list, not the raw array
					measureNameIndex = data.size();
				}				
				data.add(dimName);
			}
		   }
		   
		   // move the measure dimension to the front
		   if ( measureNameIndex > 0) {
			   String tmp = data.get(0);
			   data.set(0, data.get(measureNameIndex));
			   data.set(measureNameIndex, tmp);
		   }
		   return data;
	 	}	   
	   
	   /**
	    * Scans the cached cube tree for an entry of type "cube" whose name matches and returns its
	    * "measure" value. A parse or cast failure, or no match, yields null.
	    */
	   private String extractMeasureName(String selectedCubeName) {
		   if ( selectedCubeName == null || selectedCubeName.length() == 0 )
			   return null;
		   
		//get retrived cubes list
		String retrievedCubeViewTree = (String)feature.getProperty("retrieved_cube_view_tree");
		String type;
		if ( retrievedCubeViewTree != null ){
			try{
				JSONObject cubesList = (JSONObject)JSON.parse(retrievedCubeViewTree);
				if ( cubesList != null && cubesList.size() > 0){
					JSONArray cubes = (JSONArray)cubesList.get(KEY_CUBES);
					JSONObject cube;
					for( int i=0; i < cubes.size(); i++){
						cube = (JSONObject)cubes.get(i);
						type= (String)cube.get(KEY_TYPE);
						if ( type.equals(KEY_CUBE)){
							String cubeName = (String)cube.get(KEY_NAME);
							if (cubeName.equals(selectedCubeName) ){
								return (String)cube.get(KEY_MEASURE);
							}
						}
					}
				}
				// The tree was read but no cube entry has the selected name.
				return null;
			}
			catch(Exception e){
				return null;
			}
		}else{
			return null;
		}
		
	}

	@Override
	   public String getPeerId() {
	      return "tm1Importer";
	   }

	@SuppressWarnings("unchecked")
	private List<OrderedElement<String>> getTitleDimensionNames(JSONObject viewDimensions, List<OrderedElement<String>> orderedDimList){			
		JSONArray titles = (JSONArray)viewDimensions.get(KEY_TITLE);
		
		if ( titles != null ){
			String dimensionName;
			JSONObject title;
			for(int i=0; i < titles.size(); i++){
				title = (JSONObject)titles.get(i);  
				dimensionName = (String)title.get(KEY_NAME);
				// When measureName is null, equals never matches, so every title is kept as a
				// string field.
				if ( dimensionName.equals(measureName)){
					setMeasureElementList(title);
				}
				else {
					// The "order" value is cast to Long, so it must be an integral JSON number.
					orderedDimList.add(new OrderedElement<String>((Long)title.get(KEY_ORDER), dimensionName));
				}
			}
		}
		// Returns the same list it was given; the caller relies on the list being mutated in
		// place.
		return orderedDimList;
	}

	@SuppressWarnings("unchecked")
	private List<OrderedElement<String>> getRowDimensionNames(JSONObject viewDimensions, List<OrderedElement<String>> orderedDimList){		
		JSONArray rows = (JSONArray)viewDimensions.get(KEY_ROW);
		
		if ( rows != null ) {
			String rowName;
			JSONObject row;			
			for(int i=0; i < rows.size(); i++){
				row = (JSONObject)rows.get(i);  
				rowName = (String)row.get(KEY_NAME);
				// Same measure rule as for titles.
				if (rowName.equals(measureName)){
					setMeasureElementList(row);
				}else{
					orderedDimList.add(new OrderedElement<String>((Long)row.get(KEY_ORDER), rowName));
				}
			}
		}
		return orderedDimList;
	}
	
	@SuppressWarnings("unchecked")
	private List<OrderedElement<String>> getColumnDimensionNames(JSONObject viewDimensions, List<OrderedElement<String>> orderedDimList){
		JSONArray columns = (JSONArray)viewDimensions.get(KEY_COLUMN);
		if ( columns != null ){
			String colName;
			JSONObject column;			
			for(int i=0; i < columns.size(); i++){
				column = (JSONObject)columns.get(i);  
				colName = (String)column.get(KEY_NAME);
				// If the measure name appears in more than one group, the last one processed
				// (columns here) sets the element list.
				if (colName.equals(measureName)){
					setMeasureElementList(column);
				}
				else{
					orderedDimList.add(new OrderedElement<String>((Long)column.get(KEY_ORDER), colName));
				}
			}
		}
		return orderedDimList;
	}	
	
	/**
	 * Never returns null, so the generate and compare steps can loop without checks.
	 */
	private List<String> getMeasureElementList(){
		return (measureElementList == null)? new ArrayList<String>() : measureElementList;
	}
	
	@SuppressWarnings("unchecked")
	private void setMeasureElementList(JSONObject measureDimemsion){
		List<OrderedElement<String>> orderedElements = new ArrayList<OrderedElement<String>>();
		JSONArray elements = (JSONArray)measureDimemsion.get(KEY_ELEMENTS);
		
		if ( elements != null ){
			JSONObject element;
			for(int i=0; i < elements.size(); i++){
				element = (JSONObject)elements.get(i);  
				// Elements are ordered by their "index" value, not by their position in the array.
				orderedElements.add( new OrderedElement<String>((Long)element.get(KEY_INDEX), (String)element.get(KEY_NAME)) );
			}
			Collections.sort(orderedElements);
			measureElementList = new ArrayList<String>();
			for(OrderedElement<String>elem : orderedElements ){
				measureElementList.add(elem.getElement());
			}
		}
	}
	
	/**
	 * Dimensions come first, then measure elements; updateDataModel and dataModelChanged build and
	 * compare in the same order.
	 */
	private void  generateDataModelOperation(List<DataModelOperation> operations, List<String> dimNames, List<String> measureDimElements) {
		for(int i=0; i< dimNames.size(); i++){
			String name = dimNames.get(i);
			operations.add(addFiled( name, "string"));
		}
		
		for(int i=0; i < measureDimElements.size(); i++){
			operations.add(addFiled( measureDimElements.get(i), "real"));
		}
	}

	/**
	 * Every field gets the input role, with a measurement type derived from its storage: string
	 * maps to discrete and real to continuous.
	 */
	private DataModelOperation addFiled(String name, String storage) {
		FieldBase fieldBase = new FieldBase();
		StorageType storageType = getStorageType(storage);
		fieldBase.setStorageType(storageType);
		fieldBase.setMeasurementType(getDefaultMeasureMent(storageType));
		fieldBase.setRoleType(RoleType.input);
		
		return new AddFieldImpl(name, fieldBase);
	}
	
    @SuppressWarnings("unchecked")
	private void updateDataModelProperty(List<DataModelOperation> operations, List<String> dimNames, List<String> measureDimElements){
		// The data model property is rewritten only when dataModelChanged reports a difference, so
		// an unchanged view leaves the stored list as it is.
		List<Structure>dataModel = (List<Structure>)feature.getProperty(DATA_MODEL);
		if (dataModelChanged(dataModel, operations, dimNames, measureDimElements))
			updateDataModel(dimNames, measureDimElements);
    }
	
	private void updateDataModel(List<String> dimNames, List<String> measureDimElements){
		List<Structure> dataModel = new ArrayList<Structure>();
		for(int i=0; i< dimNames.size(); i++){
			String name = dimNames.get(i);
			dataModel.add(StructureHelper.createDataModel( name, "string"));
		}
		
		for(int i=0; i < measureDimElements.size(); i++){
			String name = measureDimElements.get(i);
			dataModel.add(StructureHelper.createDataModel( name, "real"));
		}
		
		feature.setProperty(DATA_MODEL, dataModel);
	}
	
	/**
	 * First compares the size against the operation count, which is dimensions plus measure
	 * elements, then checks each position. For example, stored [Region/string, Sales/real] with
	 * dimensions [Region] and measures [Sales] returns false.
	 */
	private boolean dataModelChanged(List<Structure>dataModel, List<DataModelOperation> operations, List<String> dimNames, List<String> measureDimElements){
		Structure field;
		if ( dataModel == null || dataModel.size() != operations.size() )
			return true;
		int count = 0;
		//check dim field
		for(int i=0; i < dimNames.size(); i++){
			field = dataModel.get(count);
			if (fieldChanged(field, dimNames.get(i), "string"))
				return true;
			count ++;
		}
		for(int i=0; i < measureDimElements.size(); i++){
			field = dataModel.get(count);
			if (fieldChanged(field, measureDimElements.get(i), "real"))
				return true;
			count ++;
		}
		return false;
	}
	
	/**
	 * Reads the name and storage attributes and compares both exactly; the field counts as changed
	 * if either differs.
	 */
	private boolean fieldChanged(Structure field, String expectedName, String expectedStorage) {
		String fieldName = StructureHelper.getStringAttribute(field, "name");
		String storage = StructureHelper.getStringAttribute(field, "storage");
		if (!fieldName.equals(expectedName))
			return true;
		if(!storage.equals(expectedStorage) )
			return true;
		return false;
	}

	/**
	 * Numeric and time-based storage maps to continuous, string to discrete, and anything else to
	 * unknown.
	 */
	private MeasurementType getDefaultMeasureMent(StorageType storage) {
		if ( storage == StorageType.integer || storage == StorageType.real || storage == StorageType.time || storage == StorageType.date || storage == StorageType.timestamp)
			return MeasurementType.continuous;
		else if ( storage == StorageType.string ){
			return MeasurementType.discrete;
		}
		
		return MeasurementType.unknown;
	}
	
	/**
	 * Unrecognized names fall back to string; this class only ever passes "string" or "real".
	 */
	private StorageType getStorageType(String storageName){
		if ( storageName.equals("string") ){
			return StorageType.string;
		}
		else if ( storageName.equals("integer") ){
			return StorageType.integer;
		}
		else if ( storageName.equals("real") ){
			return StorageType.real;
		}
		else if ( storageName.equals("time") ){
			return StorageType.time;
		}
		else if ( storageName.equals("date") ){
			return StorageType.date;
		}
		else if ( storageName.equals("timestamp") ){
			return StorageType.timestamp;
		}
		return StorageType.string;
	}
}
