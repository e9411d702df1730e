/*
 * Provides an editor control whose table lists individual scenarios. Each scenario has an ID, a
 * root metric, one value per dimension, and either a list of values or an expression.
 * convertCFPropertyToScenario turns a property Structure into an IndividualScenario. The table
 * model reads those scenarios through the inherited ids and scenarios fields, keyed by ID. The
 * column layout depends on the shared dimensions list, so setDimensions and controlValueChanged
 * rebuild the table model, and initControl must run first because it creates the panel they
 * refresh.
 */
package com.obvezo.timeseries.tcm.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.timeseries.util.Copyright;
import com.obvezo.timeseries.util.SimpleTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User interface for editing individual scenarios
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\n\u00a9 Copyright Example Corp.\r\n\r\n")
public class IndividualScenariosEditor extends ScenarioEditorTemp<IndividualScenariosEditor.IndividualScenario> {
	// -------------------------------------------------------------------------
	// Constant strings
	// -------------------------------------------------------------------------
	private static final String INDIVIDUAL_SCENARIOS_TABLE_ID = "individual_scenarios_table.id";
    private static final String INDIVIDUAL_SCENARIOS_TABLE_ROOT_METRIC = "individual_scenarios_table.root_metric";
    private static final String INDIVIDUAL_SCENARIOS_TABLE_SCENARIO_VALUES = "individual_scenarios_table.scenario_values";
    
    // -------------------------------------------------------------------------
    // Inner classes
    // -------------------------------------------------------------------------
    /**
     * Scenario information for Individual Scenarios
     */
    static class IndividualScenario extends AbstractScenario {
        /**
         * Name taken from the "metricfieldname" attribute of the first metric option only.
         */
        public String root;
        /**
         * Maps each dimension name to the single value kept for it.
         */
        public Map<String, String> dimensions;
        /**
         * When true, the values column of the table shows expression instead of values.
         */
        public boolean useExpresion;
        public List<Double> values;
        public String expression;
    }
    
    @Override
    String getIdAttributeName() {
    	return attributeId;
    }

    @Override
    public AbstractScenario convertCFPropertyToScenario(Structure value) {
    	IndividualScenario scen = new IndividualScenario();
    	scen.id = (String) value.getAttributeValue(attributeId);
    	
    	Structure rootValue = (Structure) value.getAttributeValue(attributeRoot);
    	// Only the first item is read, so the root structure needs at least one entry in "items";
    	// an empty list makes get(0) throw.
    	List<Structure> metricOptions = (List<Structure>) rootValue.getAttributeValue("items");
    	Structure metricOption = metricOptions.get(0);
    	scen.root = (String) metricOption.getAttributeValue("metricfieldname");
    	
    	// Each dimension entry needs a non-empty "valueList", since only its first element is read
    	// below.
    	List<Structure> dimensionValues = (List<Structure>) metricOption.getAttributeValue("dimensionValues");
    	scen.dimensions = new HashMap<String, String>();
    	for(Structure dimValue : dimensionValues) {
    		String name = (String) dimValue.getAttributeValue("name");
    		List<String> valueList = (List<String>) dimValue.getAttributeValue("valueList");
    		
    		// only the first value of each dimension is used
    		scen.dimensions.put(name, valueList.get(0));
    	}
    	// The unboxing cast requires the attribute to be present; a null Boolean throws
    	// NullPointerException.
    	scen.useExpresion = (Boolean) value.getAttributeValue(attributeUseExpression);
    	scen.values = (List<Double>) value.getAttributeValue(attributeValues);
    	scen.expression = (String) value.getAttributeValue(attributeExpression);
    	
    	return scen;
    }
    
    /**
     * The individual scenario panel for editing individual scenarios
     */
	private class IndividualScenariosPanel extends AbstractScenariosPanel {
		private static final long serialVersionUID = 1L;

		public IndividualScenariosPanel() {
			super();
			Integer row = 0;
			
			scenariosTable = new SimpleTable(new IndividualScenariosTableModel());
			// Configured after the table exists so that the dimension header renderers attach to
			// its columns.
			configScenarioTable();
			
			removeScenarioButton = createIconButton("remove_scenario_button");
			copyScenarioButton = createIconButton("copy_scenario_button");
			
			addUIs(row);
		}
		
        @Override
        public void configScenarioTable() {
            if (dimensions != null) {
            	// Dimension columns begin at index 2, right after the ID and root metric columns.
            	setDimensionTableheaderRenders(scenariosTable, 2, dimensions.size());
            }
            super.configScenarioTable();
        }
        
        @Override
        public void refreshTable() {
        	// A fresh model is installed rather than updating the old one, because the column
        	// count follows the dimensions list. The header renderers are then applied again to
        	// the new columns.
        	scenariosTable.setModel(new IndividualScenariosTableModel());
        	configScenarioTable();
        }
	}
	
    /**
     * The table model for Individual Scenarios
     */
	private class IndividualScenariosTableModel extends AbstractScenariosTableModel {
		private static final long serialVersionUID = 1L;

		/** The default constructor. */
		public IndividualScenariosTableModel() {
			super();
		}

		@Override
		public String getColumnName(int column) {
			String columName = "";
			
			// Column layout with n dimensions: 0 is the ID, 1 is the root metric, 2 through 1+n
			// are the dimensions, and 2+n is the values column. For dimensions
			// ["Region","Product"], column 2 is "Region", column 3 is "Product", and column 4 gets
			// the scenario-values label.
			if (column <= 1) {
				switch (column) {
				case 0:
					columName = getLabel(INDIVIDUAL_SCENARIOS_TABLE_ID);
					break;
				case 1:
					columName = getLabel(INDIVIDUAL_SCENARIOS_TABLE_ROOT_METRIC);
					break;
				}
			} else if (column <= (dimensions == null? 1: 1 + dimensions.size())) {
				// Subtracting 2 turns the table column into an index into dimensions.
				columName = dimensions.get(column - 1 - 1);
			} else {
				columName = getLabel(INDIVIDUAL_SCENARIOS_TABLE_SCENARIO_VALUES);
			}
			
			return columName;
		}

		@Override
		public int getColumnCount() {
			// Two leading columns plus one values column, plus one per dimension; with dimensions
			// null the table has only the ID, root and values columns.
			return dimensions == null?3: 3 + dimensions.size();
		}

		@Override
		public int getRowCount() {
			return ids == null ? 0 : ids.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			String id = ids.get(row);
			IndividualScenario scen = scenarios.get(id);
			
			String value = ""; 
			
			if (col <= 1) {
				switch (col) {
				case 0: 
					value = id;
					break;
				case 1: 
					value = scen.root;
					break;
				}
			} else if (col <= (dimensions == null? 1: 1 + dimensions.size())) {
				String diminsion = dimensions.get(col - 1 - 1);
				// Null when this scenario has no value for that dimension.
				String dimValue = scen.dimensions.get(diminsion);
				value = dimValue;
			} else {
				if (!scen.useExpresion) {
					// Values are joined with single spaces, so [1.0, 2.5] gives "1.0 2.5". If any
					// entry is null, the whole cell becomes the missing-value label and the
					// numbers already joined are dropped.
					for (Number val : scen.values) {
						if (val == null) {
							value = getLabel("scenario_value_missing");
							break;
						}
						if (value.length() == 0) {
							value = value + val.toString();
						} else {
							value = value + " " + val.toString();
						}
					}
				} else {
					value = scen.expression;
				}
			}
			return value;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Only the ID column can be edited.
			return col == 0;
		}
	}

	// Cached dimension names shown as table columns
	private List<String> dimensions = new ArrayList<String>();
	
	// -------------------------------------------------------------------------
	// Control property parameter names
	// -------------------------------------------------------------------------
	static final String attributeId = "id";
	static final String attributeRoot = "root";
	static final String attributeSpecifyTargets = "specifyTargets";
	static final String attributeTargets = "targets";
	static final String attributeUseExpression = "useExpression";
	static final String attributeValues = "values";
	static final String attributeExpression = "expression";
	
	/**
	 * Replaces the dimension names and rebuilds the table so the columns match, returning this for
	 * chaining. A null list is treated by the model as having no dimension columns.
	 */
	public IndividualScenariosEditor setDimensions(List<String> dimensions) {
		this.dimensions = dimensions;
		scenarioPanel.refreshTable();
		return this;
	}

	@Override
	public void initControl(String name, Properties inputProperties, PropertyControlContext propertyControlContext) {
		super.initControl(name, inputProperties, propertyControlContext);
		// The panel is built after the base initialization, and setDimensions and
		// controlValueChanged refresh it.
		scenarioPanel = new IndividualScenariosPanel(); 
	}
	
    @Override
    void controlValueChanged() {
    	// The table is rebuilt before the base handling runs.
    	scenarioPanel.refreshTable();
    	super.controlValueChanged();
    }
}
