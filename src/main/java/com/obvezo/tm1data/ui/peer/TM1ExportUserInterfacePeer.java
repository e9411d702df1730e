package com.obvezo.tm1data.ui.peer;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.tm1data.common.PropertyHelper;
import com.obvezo.tm1data.interaction.InteractionEvent;
import com.obvezo.tm1data.ui.common.TM1BaseObject;
import com.obvezo.tm1data.ui.control.ManagedButton;
import com.obvezo.tm1data.ui.control.ManagedCubeTree;
import com.obvezo.tm1data.ui.control.ManagedDimensionTree;
import com.obvezo.tm1data.ui.control.ManagedWarningLabel;
import com.obvezo.tm1data.ui.control.SelectCubeControl;

import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The peer class for the export node to save data back into
 * IBM Cognos TM1.
 * 
 * Invoked by PASW using interface APIs
 *
 */
public class TM1ExportUserInterfacePeer extends TM1UserInterfacePeer {
	/** Logical name of interactions called by this class **/
	public static final String LIST_CUBE_DIMENSIONS = "listCubeDimensions";
	
	private static final String DIMENSIONTREE_CONTROL = "dimensiontree";
	private static final String DIMENSION_TREE = "dimension_tree";
	
	// keys in JSON
	private static final String KEY_CUBES = "cubes";

	private static final String SELECTED_CUBE_CONTROL = "selected_cube";
	private static final String MEASURE_DIMENSION_NAME = "measure_dimension_name";
	private static final String MEASURE_TREE = "measure_tree";
	
	private static final String FIELDS_TO_CUBE = "tm1Exporter.fields_to_cube";
	
	private static final String WARNINTTEXT = "warningText";

	/*
	 * (non-Javadoc)
	 * @see com.obvezo.tm1data.ui.peer.TM1UserInterfacePeer#getPeerID()
	 */
	@Override
	public String getPeerID() {
		return "tm1Exporter";
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obvezo.tm1data.ui.peer.TM1UserInterfacePeer#onSwingUIEvent(com.obvezo.framework.ui.swing.SwingUIEvent)
	 */
	@Override
	public void onSwingUIEvent(SwingUIEvent event) {
		super.onSwingUIEvent(event);
		SwingUIEvent.EventType type = event.getEventType();
		if (type == SwingUIEvent.EventType.controlValueChanged) {
			String propertyName = (String) event.getEventData();
			// Control changes are ignored until the PM host passes PropertyHelper.isValidPMHost.
			String pmHost = (String) swingUI.getControlValue(getPeerConst("pm_host"));
			if (!PropertyHelper.isValidPMHost(pmHost)) {
				return;
			}
			// Only a change of the selected cube lists dimensions, and it does so on a background
			// thread.
			if (propertyName.equals(getPeerConst(SELECTED_CUBE_CONTROL))) {
				handleThreadListCubeDimensions();
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obvezo.tm1data.ui.peer.TM1UserInterfacePeer#handleRefresh()
	 */
	@Override
	protected boolean handleRefresh() {
		if (!super.handleRefresh()) {
			return false;
		}
		// On refresh, the cube reselection is queued first, then the dimensions are listed on the
		// calling thread.
		handleSelectedCube();
		handleListCubeDimensions();
		return true;
	}
	
	/**
	 * Lists the dimensions of the selected cube on a background thread.
	 */
	private void handleThreadListCubeDimensions() {
		Thread myThread=new Thread(){
		     public void run(){
		    	 handleListCubeDimensions();
		     }
		};
		myThread.start();
	}

	/**
	 * Retrieves the dimensions of the selected cube, stores them and updates the dimension tree
	 * on the event dispatch thread.
	 */
	private void handleListCubeDimensions() {
		final ExtensionObjectSwingUI swingUI = getExtensionObjectSwingUI();
		
		SelectCubeControl selectedCube = (SelectCubeControl) 
		swingUI.getPropertyControl(getPeerConst(SELECTED_CUBE_CONTROL));
		String cubeName = (String) selectedCube.getControlValue();
		// The warning is shown whenever no cube name is selected.
		handleWarningText(swingUI, cubeName);
		
		// Clears the fake target and both maps before listing, so mappings from the previous cube
		// are dropped even when no cube is selected.
		resetProperties();
		
		final JSONObject cubeDimensions = 
			((cubeName == null) || (cubeName.length() == 0)) ? null :
				getTM1ExtensionObjectPeer().getInteractor().
				listCubeDimensions(swingUI.getControlValues());
				
		// DIMENSION_TREE is written only for a non-empty result; otherwise the earlier value
		// stays.
		if (cubeDimensions != null && cubeDimensions.size() > 0) {
			try { 
				String selectedTrees = cubeDimensions.serialize();
				swingUI.getExtensionObject().setProperty(DIMENSION_TREE, selectedTrees);
			} catch (IOException e) {
				// ignore
			}
		}

		// The tree update runs on the event dispatch thread, bracketed by begin and end
		// interaction events.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				InteractionEvent event = new InteractionEvent(
						LIST_CUBE_DIMENSIONS, InteractionEvent.EventType.begin, null);
				onInteractionEvent(event);
				
				// A null result clears the tree; an empty object leaves it as it is.
				if (cubeDimensions == null || cubeDimensions.size() > 0) {
					updateDimensionTree(cubeDimensions);
				}
				
				event = new InteractionEvent(
						LIST_CUBE_DIMENSIONS, InteractionEvent.EventType.end, null);
				onInteractionEvent(event);
			}
		});
	}
	
	/**
	 * Resets the properties which record fake target information as well as dimension mapping
	 * and measure dimension mapping information.
	 */
	private void resetProperties(){
		// The list is cleared in place and then set again on the extension object.
		List<Structure> fakeTarget = (List<Structure>)swingUI.getExtensionObject().getProperty("fakeTarget");
		fakeTarget.clear();
		swingUI.getExtensionObject().setProperty("fakeTarget", fakeTarget);
		
		List<Structure> map = this.getDimensionMap();
		map.clear();
		this.changeDimensionAttr(map);
		map = this.getElementMap();
		map.clear();
		this.changeElementAttr(map);
	}

	/**
	 * Gets the mapping information structure of export node. 
	 * @return the fields_to_cube structure
	 */
	private Structure getFieldsToCube(){
		Object property = swingUI.getExtensionObject().getProperty(FIELDS_TO_CUBE);
		if(property == null){
			return null;
		}
		return (DefaultStructure) property;
	}
	
	/**
	 * Retrieves the value of dimension map in form of List<Structure>
	 * @return the value of dimension map
	 */
	private List<Structure> getDimensionMap(){
		return this.getMap("dimension_map");
	}
	
	/**
	 * Retrieves the value of measure dimension map in form of List<Structure>
	 * @return the value of measure dimension map
	 */
	private List<Structure> getElementMap(){
		return this.getMap("measure_map");
	}

	/**
	 * Sets new value to dimension map
	 * @param newAttr  new value to replace original value
	 */
	private void changeDimensionAttr(List<Structure> newAttr){
		Structure newStructure = this.getFieldsToCube();
		// Index 1 is paired with dimension_map here, as index 0 is with measure_map;
		// changeAttributeValue's result is what gets stored.
		newStructure = newStructure.changeAttributeValue(1, newAttr);
		swingUI.getExtensionObject().setProperty(FIELDS_TO_CUBE, newStructure);
	}
	
	/**
	 * Sets new value to measure dimension map
	 * @param newAttr new value to replace original value
	 */
	private void changeElementAttr(List<Structure> newAttr){
		Structure newStructure = this.getFieldsToCube();
		newStructure = newStructure.changeAttributeValue(0, newAttr);
		swingUI.getExtensionObject().setProperty(FIELDS_TO_CUBE, newStructure);
	}
	
	/**
	 * Retrieves the value of mapping information of given parameter
	 * @param mapName Attribute name in fields to cube structure
	 * @return value of specified mapped dimension or measured dimension
	 */
	private List<Structure> getMap(String mapName){
		// Returns null when fields_to_cube or the named attribute is absent.
		Structure map = this.getFieldsToCube();
		if(map == null){
			return null;
		}
		Object property = map.getAttributeValue(mapName);
		if(property == null){
			return null;
		}
		return (List<Structure>) property;
	}
	
	/**
	 * Handles status of the text field.
	 * @param swingUI the GUI component
	 * @param cubeName name of selected cube
	 */
	private void handleWarningText(ExtensionObjectSwingUI swingUI, String cubeName){
		ManagedWarningLabel wLabel = (ManagedWarningLabel)swingUI.getManagedUIElement(WARNINTTEXT);
		if(cubeName == null){
			wLabel.setVisible(true);
			return;
		}		
		if(cubeName.length() == 0){
			wLabel.setVisible(true);
		}else{
			wLabel.setVisible(false);
		}
	}

	protected void updateDimensionTree(JSONObject cubeDimensions) {
		final ExtensionObjectSwingUI swingUI = getExtensionObjectSwingUI();
		ManagedDimensionTree dimTree = (ManagedDimensionTree)swingUI.getManagedUIElement(DIMENSIONTREE_CONTROL);
		if (cubeDimensions == null) {
			dimTree.setContent(null);
			return;
		}
		if (cubeDimensions.size() > 0) {
			try { 
				dimTree.setContent(cubeDimensions);
				
				// The retrieved cube view tree is a JSON string whose "cubes" entries carry "name"
				// and "measure".
				String value = (String)swingUI.getExtensionObject().
				getProperty("retrieved_cube_view_tree");
				JSONObject jsonTree =  (JSONObject) JSON.parse(value);
				if (jsonTree == null || jsonTree.size() <= 0) {
					return;
				}
				
				JSONArray cubes = (JSONArray) jsonTree.get(KEY_CUBES);
				if (cubes == null || cubes.size() <= 0) {
					return;
				}
				
				SelectCubeControl selectedCube = (SelectCubeControl) 
				swingUI.getPropertyControl(getPeerConst(SELECTED_CUBE_CONTROL));
				
				String cubeName = (String) selectedCube.getControlValue();
				if (cubeName == null || cubeName.length() <= 0) {
					return;
				}
				for(Object aCube: cubes){
					JSONObject cube = (JSONObject) aCube;
					String cName = (String) cube.get("name");
					// For the selected cube, its measure dimension name is stored, and that
					// dimension's elements are fetched, stored as MEASURE_TREE and shown in the
					// tree.
					if(cName.equals(cubeName)){
						String measureName = (String)cube.get("measure");
						swingUI.getExtensionObject().setProperty(MEASURE_DIMENSION_NAME, measureName);
						
						JSONObject measureElem =
							getTM1ExtensionObjectPeer().getInteractor().listDimensionElements(
									swingUI.getControlValues(), measureName);
						
						swingUI.getExtensionObject().setProperty(MEASURE_TREE, measureElem.serialize());
						dimTree.updateMeasureDimension(measureElem);
					}
				} 	
					
			} catch (Exception e) {
				Logger.getLogger(getClass()).error("List measure dimension elements error." + e.toString());
			}
		}
	}

	/**
	 * Handles selection of the new cube
	 */
	private void handleSelectedCube() {
		SelectCubeControl selectedCube = (SelectCubeControl) 
		swingUI.getPropertyControl(getPeerConst(SELECTED_CUBE_CONTROL));
		// The cube name is read now and reapplied on the event dispatch thread only if that cube
		// is among the retrieved cubes.
		final String cubeName = (String) selectedCube.getControlValue();
		String retrievedCubeViewTree = (String)swingUI.getExtensionObject().getProperty("retrieved_cube_view_tree");
		if (retrievedCubeViewTree != null) {
			try {
				final JSONObject cubeViews =  (JSONObject) JSON.parse(retrievedCubeViewTree);
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (contains(cubeViews, cubeName)) {
							selectedCube.setControlValue(cubeName);
						}	
					}
				});
			
			} catch (Exception e) {
				// ignore
			}
		}
	}

	protected boolean contains(JSONObject cubeViews, String cubeName) {
		JSONArray cubes = (JSONArray) cubeViews.get(KEY_CUBES);
		for (int i = 0; i < cubes.size(); i ++) {
			JSONObject cube = (JSONObject)cubes.get(i);
			TM1BaseObject cubeObj = TM1BaseObject.createTm1Object(cube);
			// A null cube name never matches.
			if (cubeName != null && cubeName.equals(cubeObj.getName())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void updateCubeViewsUI(JSONObject cubeViews) {
		ManagedCubeTree cubeViewTree = (ManagedCubeTree)swingUI.getManagedUIElement("cubeTree");
		// A null or empty result clears the cube tree.
		if (cubeViews != null && cubeViews.size() > 0) {
			cubeViewTree.setContent(cubeViews);
		} else {
			cubeViewTree.setContent(null);
		}
	}

	/**
	 * Update content of dimension tree once property fields_to_cube is changed.
	 * updateUI variable is used to indicate whether UI component object is invoked,
	 * if UI objects invoke changes of property then False is passed to updateUI
	 */
	public void propertySetChanged(PropertySetEvent event) {
		super.propertySetChanged(event);
		Properties properties = event.getProperties();
		boolean updateUI = true;
		if (properties.containsProperty(FIELDS_TO_CUBE)) {
			// Skips updateMapInfo when the change comes from ManagedButton code on the current
			// call stack. Only frames whose class name is exactly ManagedButton count, so methods
			// declared in its subclasses do not.
			StackTraceElement[] allStack = Thread.currentThread().getStackTrace();
			for(StackTraceElement ste: allStack){
				if(ste.getClassName().equals(ManagedButton.class.getName())){
					updateUI = false;
					break;
				}
			}
			if(updateUI){
				ManagedDimensionTree dimTree = (ManagedDimensionTree)swingUI.getManagedUIElement(DIMENSIONTREE_CONTROL);
				dimTree.updateMapInfo();
			}
		}
	}

}
