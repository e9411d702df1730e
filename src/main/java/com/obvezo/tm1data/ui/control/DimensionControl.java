/*
 * Shows a view's dimensions as a list, moving the cube's measure dimension to the front and giving
 * it its own icon. initControl builds the list, scroll pane and panel, then calls addCompoenets so
 * that subclasses lay out the pane. A subclass's setContent passes its key to setListContent,
 * which fills the list and, for the measure dimension, its element names. The measure name and
 * element names are static, so every instance reads and writes the same values, and the cell
 * renderer looks up the measure name from the selected view's cube while it is still unknown.
 */
package com.obvezo.tm1data.ui.control;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1data.common.StructureHelper;
import com.obvezo.tm1data.ui.common.DefaultPropertyControl;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class DimensionControl extends DefaultPropertyControl 
{
	private static final String KEY_MEASURE = "measure";
    private static final String KEY_CUBES = "cubes";
    private static final String KEY_CUBE = "cube";
    
	protected static final String KEY_TYPE = "type";
	protected static final String KEY_NAME = "name";
	protected static final String KEY_DIMENSION = "dimension";
	
	private static final String TM1_DIMENSION = "tm1_dimension";
	private static final String TM1_MEASURE_DIMENSION = "tm1_measure_dimension";
	
	private static final String TM1_IMPORTER_DOT = "tm1Importer.";

	/**
	 * Static and shared by all instances; null means unknown, and the renderer then looks it up
	 * when it next draws a cell.
	 */
	protected static String measureName;
	/**
	 * Element names of the measure dimension, replaced whenever setListContent reaches that
	 * dimension.
	 */
	protected static Vector<String> elemNames;
    
	
	protected DefaultControlPanel layoutPanel;
	protected JScrollPane dimensionPane;
	protected JList dimensionList;

	
	public DimensionControl(){}

	public void disposeControl() {
		
		// Because measureName and elemNames are static, disposing any instance clears them for
		// every instance.
		provider = null;
		context = null;
		
		measureName = null;
		layoutPanel = null;
		dimensionPane = null;
		dimensionList = null;
		if (elemNames != null) elemNames.clear();
		elemNames = null;
	}

	public Object getControlValue() {
		
		List<String> dataList = new Vector<String>();
		
		// Returns the names in list order, so after setListContent the measure dimension comes
		// first.
		ListModel model = dimensionList.getModel();
		for(int i=0; i<model.getSize(); i++)
		{
			String dimensionName = (String) model.getElementAt(i);
			dataList.add(dimensionName);
		}
		
		return dataList;
	}

	public void setControlValue(Object value) {
		// A null value leaves the list alone and, unlike a non-null value, does not report the
		// initial status to the peer.
		if (value == null) return;
		
		List<String> dims = (List<String>)value;
		
		Vector<String> data = new Vector<String>();
		for (int i=0; i<dims.size(); i++) {
			data.add(dims.get(i));
		}
		dimensionList.setListData(data);
		
	    swingUIPeer.updateInitUIControlStatus(this.propertyName, true);	
	}

	@Override
	public void initControl(String propertyName, Properties props, PropertyControlContext controlContext) {
		super.initControl(propertyName, props, controlContext);
		initComponents();
		addCompoenets();
	}

	
	public void setMeasureName(String name)
	{
		measureName =  name;
	}
	
	public void acquireMeasureName(String selectedCubeName)
	{
		setMeasureName(extractMeasureName(selectedCubeName));
	}

	
	public String extractMeasureName(String selectedCubeName)
	{
		// Looks the cube up in the "retrieved_cube_view_tree" property, a JSON string whose
		// "cubes" array holds entries with type, name and measure. Returns the measure of the
		// first entry of type "cube" with the given name, else null.
		if (selectedCubeName == null || selectedCubeName.length() == 0)
		    return null;
		
		String retrievedCubeViewTree = (String) ((SwingFeatureUI)context).getControlManager().getPropertySetProvider().getProperty("retrieved_cube_view_tree");
		if (retrievedCubeViewTree != null)
		{
    		try 
    		{
    		    // Any failure while parsing or reading the tree, such as a missing cubes array, is
    		    // caught below and gives null.
    		    JSONObject cubesList = (JSONObject) JSON.parse(retrievedCubeViewTree);
    		    if (cubesList != null && cubesList.size() > 0)
    		    {
        		    JSONArray cubes = (JSONArray) cubesList.get(KEY_CUBES);
                    for (int i=0; i<cubes.size(); i++) {
                        JSONObject cube = (JSONObject) cubes.get(i);
                        String type = (String) cube.get(KEY_TYPE);
                        if (type.equals(KEY_CUBE)) {
                            String cubeName = (String) cube.get(KEY_NAME);
                            if (cubeName.equals(selectedCubeName)) {
                            	return (String) cube.get(KEY_MEASURE);
                            }
                        }
                    }
    		    }
    		        
    		} catch (Exception e) {
    			return null;
    		}
		}
		
        return null;
	}
	
	private String extractCubeName() {
		
		// The cube name comes from the "cube_name" attribute of the "tm1Importer.selected_view"
		// structure property.
		Structure structureCubeView = (Structure) ((SwingFeatureUI)context).getControlManager().getPropertySetProvider().getProperty(TM1_IMPORTER_DOT + "selected_view");
		return StructureHelper.getStringAttribute(structureCubeView, "cube_name");
		
	}

	public static String getMeasureName() 
	{
		return measureName;
	}

	public static Vector<String> getElemNames() 
	{
		return elemNames;
	}	
	
	/**
	 * Creates a fresh static elemNames vector, dropping the element names held for every other
	 * instance.
	 */
	protected void initComponents()
	{
		dimensionList = new JList();
		dimensionList.setBackground(Color.LIGHT_GRAY);
		dimensionList.setCellRenderer(new DimensionCellRender());
		dimensionPane = new JScrollPane(dimensionList);
		dimensionPane.setMinimumSize(new Dimension(100,110));
		
		layoutPanel = new DefaultControlPanel("");
		
		elemNames = new Vector<String>();
	}
	
	/**
	 * The base version places nothing, so the panel stays empty unless a subclass adds
	 * dimensionPane.
	 */
	protected void addCompoenets()
	{/*just for children class overwrite*/}
	
	@Override
	public void dataModelUpdated(DataModel data) 
	{}

	@Override
	public JComponent getUIComponent() 
	{
		return layoutPanel;
	}
	
	/**
	 * Shows the dimensions of the view that stand in this control's place of the view;
	 * each subclass names its place.
	 */
	public void setContent(JSONObject viewObj) {
	}

	protected void setListContent(JSONObject viewObj, String key) {
		Vector<String> data = new Vector<String>();
    
		// A null or empty view empties both the list and the element names.
		if (viewObj == null || viewObj.size() == 0) {
			dimensionList.setListData(data);
			elemNames.clear();
			return;
		}
    
		String measureName = getMeasureName();
		// Without a known measure no entry can match it, so the element names are cleared here.
		if (measureName == null) elemNames.clear();
    
		int measureNameIndex = -1;
		// Only entries of type "dimension" under the given key are listed. When an entry's name
		// equals the measure, its position is recorded and elemNames is refilled from its
		// "elements" array.
		JSONArray dimensions = (JSONArray) viewObj.get(key);
		if (dimensions != null) {
			for (int i = 0; i < dimensions.size(); i++) 
			{
				JSONObject dimension = (JSONObject) dimensions.get(i);
				String dimName = (String) dimension.get(KEY_NAME);
				if (KEY_DIMENSION.equals(dimension.get(KEY_TYPE))) {
					if (measureName != null && dimName.equals(measureName)) {
						measureNameIndex = data.size();
						elemNames.clear();
						JSONArray elements = (JSONArray) dimension.get("elements");
						for (int j = 0; j < elements.size(); j++) 
						{
							JSONObject elem = (JSONObject) elements.get(j);
							elemNames.add((String) elem.get(KEY_NAME));
						}
					}
					data.add(dimName);
				}
			}
			// Swaps the measure into the first slot; at index 0 it is already there, and -1 means
			// it is absent. E.g. Region, Measures, Time with measure Measures becomes Measures,
			// Region, Time.
			if (measureNameIndex > 0) {
				String tmp = data.get(0);
				data.set(0, data.get(measureNameIndex));
				data.set(measureNameIndex, tmp);
			}
		}
		
		dimensionList.setListData(data);
	}
	
	/**
	 * One label is reused for every cell, so its text and icon are set again on each call with a
	 * non-null value.
	 */
	protected class DimensionCellRender extends JLabel implements ListCellRenderer 
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
		{
			if (value != null) {
				String dimemsionName = value.toString();
				setText(dimemsionName);
				
				String measrName = getMeasureName();
				// When the measure is unknown it is looked up from the selected view's cube and
				// kept in the static field, so once it is found later cells skip the lookup.
				if (measrName == null)
				{
					String cubeName = extractCubeName();
					acquireMeasureName(cubeName);
					measrName = getMeasureName();
				}

				ImageIcon icon = null;
				// The measure dimension gets its own icon. All other names, and all names while
				// the measure stays unknown, get the plain dimension icon.
				if (measrName != null && dimemsionName.equals(measrName)) {
					icon = UIUtilities.createIcon(provider, TM1_MEASURE_DIMENSION);
				} else {
					icon = UIUtilities.createIcon(provider, TM1_DIMENSION);
				}
				
				setIcon(icon);
			}
		    return this;
		}
	}
}
