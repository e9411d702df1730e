/*
 * Provides an editor control whose table lists scenario groups. Each group has an ID prefix, a
 * series count, a root metric, a list of values per dimension, and an expression.
 * convertCFPropertyToScenario builds a ScenarioGroup from a property Structure. The table model
 * reads groups through the inherited ids and scenarios fields, keyed by ID prefix. The shared
 * dimensions list adds one column per dimension between the root metric and expression columns, so
 * setDimensions and controlValueChanged rebuild the model, and initControl must run first to
 * create the panel they refresh.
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

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\n\u00a9 Copyright Example Corp.\r\n\r\n")
public class ScenarioGroupsEditor extends ScenarioEditorTemp<ScenarioGroupsEditor.ScenarioGroup> {
	// -------------------------------------------------------------------------
	// Constant strings
	// -------------------------------------------------------------------------
	private static final String SCENARIO_GROUPS_TABLE_ID_PREFIX = "scenario_groups_table.id_prefix";
    private static final String SCENARIO_GROUPS_TABLE_SCENARIO_COUNT = "scenario_groups_table.scenario_count";
    private static final String SCENARIO_GROUPS_TABLE_ROOT_METRIC = "scenario_groups_table.root_metric";
    private static final String SCENARIO_GROUPS_TABLE_EXPRESSION = "scenario_groups_table.expression";
    
    // -------------------------------------------------------------------------
    // Inner classes
    // -------------------------------------------------------------------------
    /**
     * Scenario information for Scenario Groups
     */
	static class ScenarioGroup extends AbstractScenario {
		/**
		 * Name taken from the "metricfieldname" attribute of the first metric option only.
		 */
		public String roots;
		public String expression;
		
		/**
		 * Read from the first metric option's "seriesCount" attribute and shown in the count
		 * column.
		 */
		public int count;
		/**
		 * Keeps the whole value list of each dimension, keyed by dimension name.
		 */
		public Map<String, List<String>> dimensions;
	}
	
    @Override
    String getIdAttributeName() {
    	// Groups are keyed by their ID prefix.
    	return attributeIdPrefix;
    }

    @Override
    public AbstractScenario convertCFPropertyToScenario(Structure value) {
    	ScenarioGroup scen = new ScenarioGroup();
    	scen.id = (String) value.getAttributeValue(attributeIdPrefix);
    	
    	Structure rootValue = (Structure) value.getAttributeValue(attributeRoots);
    	// Only the first item is read, so "items" must hold at least one entry or get(0) throws.
    	List<Structure> metricOptions = (List<Structure>) rootValue.getAttributeValue("items");
    	Structure metricOption = metricOptions.get(0);
    	scen.roots = (String) metricOption.getAttributeValue("metricfieldname");
    	
    	List<Structure> dimensionValues = (List<Structure>) metricOption.getAttributeValue("dimensionValues");
    	scen.dimensions = new HashMap<String, List<String>>();
    	for(Structure dimValue : dimensionValues) {
    		String name = (String) dimValue.getAttributeValue("name");
    		List<String> valueList = (List<String>) dimValue.getAttributeValue("valueList");
    		
    		// The list obtained from the Structure is stored as it is, with all of its values.
    		scen.dimensions.put(name, valueList);
    	}
    	
    	// The unboxing cast requires seriesCount to be present; a null value throws
    	// NullPointerException.
    	scen.count = (Integer) metricOption.getAttributeValue("seriesCount");
    	scen.expression = (String) value.getAttributeValue(attributeExpression);
    	
    	return scen;
    }	

    /**
     * The scenario group panel for editing scenario group information
     */
	private class ScenarioGroupPanel extends AbstractScenariosPanel {
		private static final long serialVersionUID = 1L;
		
        @Override
        public void refreshTable() {
        	// A new model is installed because the column count follows the dimensions list, and
        	// the header renderers are then reapplied.
        	scenariosTable.setModel(new ScenariosGroupTableModel());
        	configScenarioTable();
        }
        
        @Override
        public void configScenarioTable() {
            if (dimensions != null) {
            	// Dimension columns begin at index 3, after the prefix, count and root metric
            	// columns.
            	setDimensionTableheaderRenders(scenariosTable, 3, dimensions.size());
            }
            super.configScenarioTable();
        }

		public ScenarioGroupPanel() {
			super();
			Integer row = 0;
			
			scenariosTable = new SimpleTable(new ScenariosGroupTableModel());
			configScenarioTable();
			
			removeScenarioButton = createIconButton("remove_scenario_group_button");
			copyScenarioButton = createIconButton("copy_scenario_group_button");
			
			addUIs(row);
		}
	}
	
    /**
     * The table model for Scenario Groups
     */
	private class ScenariosGroupTableModel extends AbstractScenariosTableModel {
		private static final long serialVersionUID = 1L;

		/**
		 * Positions of the fixed columns. Dimension columns are inserted after ROOT_METRIC_COLUMN,
		 * so the expression column sits at EXPRESSION_COLUMN only when there are no dimensions.
		 */
		static final int SCENARIO_ID_PREFIX_COLUMN = 0;
		static final int SCENARIO_COUNT_COLUMN = 1;
		static final int ROOT_METRIC_COLUMN = 2;
		static final int EXPRESSION_COLUMN = 3;
		static final int COLUMN_COUNT = 4;
		
		/** The default constructor. */
		public ScenariosGroupTableModel() {
			super();
		}

		@Override
		public String getColumnName(int column) {
			String columName = "";

			// Layout with n dimensions: 0 is the prefix, 1 the count, 2 the root metric, 3 through
			// 2+n the dimensions, and 3+n the expression. With dimensions ["Region"], column 3 is
			// "Region" and column 4 gets the expression label.
			if (column <= ROOT_METRIC_COLUMN) {
				switch (column) {
				case SCENARIO_ID_PREFIX_COLUMN:
					columName = getLabel(SCENARIO_GROUPS_TABLE_ID_PREFIX);
					break;
				case SCENARIO_COUNT_COLUMN:
					columName = getLabel(SCENARIO_GROUPS_TABLE_SCENARIO_COUNT);
					break;
				case ROOT_METRIC_COLUMN:
					columName = getLabel(SCENARIO_GROUPS_TABLE_ROOT_METRIC);
					break;
				}
			} else if (column <= (dimensions == null? ROOT_METRIC_COLUMN: ROOT_METRIC_COLUMN + dimensions.size())) {
				// Subtracting ROOT_METRIC_COLUMN + 1 maps column 3 to dimension index 0.
				columName = dimensions.get(column - ROOT_METRIC_COLUMN - 1);
			} else {
				columName = getLabel(SCENARIO_GROUPS_TABLE_EXPRESSION);
			}

			return columName;
		}

		@Override
		public int getColumnCount() {
			// Four fixed columns plus one per dimension; a null list leaves just the four.
			return dimensions == null? COLUMN_COUNT: COLUMN_COUNT + dimensions.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			String idPrefix = ids.get(row);
			ScenarioGroup group = (ScenarioGroup) scenarios.get(idPrefix);

			Object value = null;

			if (col <= ROOT_METRIC_COLUMN) {
				switch (col) {
				case SCENARIO_ID_PREFIX_COLUMN:
					value = idPrefix;
					break;
				case SCENARIO_COUNT_COLUMN:
					// Converted to text so this cell holds a String like the other columns.
					value = Integer.toString(group.count);
					break;
				case ROOT_METRIC_COLUMN:
					value = group.roots;
					break;
				}
			} else if (col <= (dimensions == null? ROOT_METRIC_COLUMN: ROOT_METRIC_COLUMN + dimensions.size())) {
				String diminsion = dimensions.get(col - ROOT_METRIC_COLUMN - 1);
				List<String> dimValues = group.dimensions.get(diminsion);

				String valueJoin = "";
				// A group with no values for this dimension shows an empty string. Otherwise the
				// values are joined with single spaces, so ["East","West"] gives "East West".
				if (dimValues != null) {
					for (String dimValue : dimValues) {
						if (valueJoin.length() == 0) {
							valueJoin = dimValue;
						} else {
							valueJoin = valueJoin + " " + dimValue;
						}
					}
				}
				value = valueJoin;
			} else {
				value = group.expression;
			}

			return value;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Only the ID prefix column can be edited.
			return col == SCENARIO_ID_PREFIX_COLUMN;
		}
	}
	
	// Cached dimension names shown as table columns
	private List<String> dimensions = new ArrayList<String>();

	// -------------------------------------------------------------------------
	// Control property parameter names
	// -------------------------------------------------------------------------
	static final String attributeIdPrefix = "idPrefix";
	static final String attributeRoots = "roots";
	static final String attributeSpecifyTargets = "specifyTargets";
	static final String attributeTargets = "targets";
	static final String attributeExpression = "expression";
	
	public ScenarioGroupsEditor setDimensions(List<String> dimensions) {
		// Replaces the dimension names and rebuilds the table so its columns match, returning this
		// for chaining. A null list is treated as having no dimension columns.
		this.dimensions = dimensions;
		scenarioPanel.refreshTable();
		return this;
	}

	@Override
	public void initControl(String name, Properties inputProperties, PropertyControlContext propertyControlContext) {
		super.initControl(name, inputProperties, propertyControlContext);
		// Created after the base initialization, and setDimensions and controlValueChanged refresh
		// it.
		scenarioPanel = new ScenarioGroupPanel(); 
	}

    @Override
    public void controlValueChanged() {
    	// The table is rebuilt before the base handling runs.
    	scenarioPanel.refreshTable();
    	super.controlValueChanged();
    }
}
