/*
 * Provides an editor control whose three-column table lists scenarios by ID, root field, and
 * either their values or their expression. convertCFPropertyToScenario reads each flat property
 * Structure into a Scenario. The table model reads scenarios through the inherited ids and
 * scenarios fields, keyed by ID. controlValueChanged rebuilds the table model before the base
 * handling, and initControl creates the panel that the rebuild uses, so it must run first.
 */
package com.obvezo.timeseries.tcm.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.timeseries.util.Copyright;
import com.obvezo.timeseries.util.SimpleTable;

import java.util.List;

/**
 * User interface for editing which enables user to add, edit, remove, copy 
 * scenarios. The results are shown in a table.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\n\u00a9 Copyright Example Corp.\r\n\r\n")
public class ScenariosEditor extends ScenarioEditorTemp<ScenariosEditor.Scenario> {
	// -------------------------------------------------------------------------
	// Constant strings
	// -------------------------------------------------------------------------
	private static final String SCENARIOS_TABLE_ID = "scenarios_table.id";
	private static final String SCENARIOS_TABLE_ROOT_FIELD = "scenarios_table.root_field";
	private static final String SCENARIOS_TABLE_SCENARIO_VALUES = "scenarios_table.scenario_values";
	static final String SCENARIO_TYPE_ID = "Scenario";
	
	// -------------------------------------------------------------------------
	// Inner classes
	// -------------------------------------------------------------------------
    /**
     * Scenario information for Normal Scenarios
     */
    static class Scenario extends AbstractScenario {
        public String root;
        public String expression;
        /**
         * Chooses whether the values column shows expression or values.
         */
        public boolean useExpresion;
        public List<Double> values;
    }
	
    @Override
    String getIdAttributeName() {
    	return attributeId;
    }

    @Override
    public Scenario convertCFPropertyToScenario(Structure value) {
    	Scenario senario = new Scenario();
    	senario.id = (String) value.getAttributeValue(attributeId);
    	
    	// The root is read straight from the structure as a String, with no nested metric options
    	// or dimensions.
    	senario.root = (String) value.getAttributeValue(attributeRoot);
    	// The unboxing cast requires useExpression to be present; a null value throws
    	// NullPointerException.
    	senario.useExpresion = (Boolean) value.getAttributeValue(attributeUseExpression);
    	senario.values = (List<Double>) value.getAttributeValue(attributeValues);
    	senario.expression = (String) value.getAttributeValue(attributeExpression);
    	
    	return senario;
    }    

	
    /**
     * The scenario panel for editing normal scenarios
     */
	private class ScenariosPanel extends AbstractScenariosPanel {
		private static final long serialVersionUID = 1L;

		public ScenariosPanel() {
			super();
			Integer row = 0;
			
			scenariosTable = new SimpleTable(new ScenariosTableModel());
			configScenarioTable();
			
			removeScenarioButton = createIconButton("remove_scenario_button");
			copyScenarioButton = createIconButton("copy_scenario_button");
			
			addUIs(row);
		}

        @Override
        public void refreshTable() {
        	// A fresh model is installed and the table is configured again, so that column
        	// settings are applied to the new columns.
        	scenariosTable.setModel(new ScenariosTableModel());
        	configScenarioTable();
        }
	}
	
    /**
     * The table model for Normal Scenarios
     */
	private class ScenariosTableModel extends AbstractScenariosTableModel {
		private static final long serialVersionUID = 1L;

		/** The default constructor. */
		public ScenariosTableModel() {
			super();
		}

		@Override
		public String getColumnName(int column) {
			String columName = "";
			
			// Fixed layout: 0 is the ID, 1 the root field, 2 the values; any other column gets an
			// empty name.
			switch (column) {
			case 0:
				columName = getLabel(SCENARIOS_TABLE_ID);
				break;
			case 1:
				columName = getLabel(SCENARIOS_TABLE_ROOT_FIELD);
				break;
			case 2:
				columName = getLabel(SCENARIOS_TABLE_SCENARIO_VALUES);
				break;
			}
			return columName;
		}

		@Override
		public int getColumnCount() {
			// There are no dimension columns here, so the count never changes.
			return 3;
		}

		@Override
		public Object getValueAt(int row, int col) {
			String id = ids.get(row);
			Scenario scen = scenarios.get(id);
			
			String value = ""; 
			
			switch (col) {
			case 0: // id
				value = id;
				break;
			case 1: // root field
				value = scen.root;
				break;
			case 2: // values
				// In expression mode the expression text is shown and the value list is not read.
				if (scen.useExpresion) {
					value = scen.expression;
				} else {
					// Values are joined with single spaces, so [3.0, 4.5] gives "3.0 4.5". A null
					// entry replaces the whole cell with the missing-value label and stops the
					// loop.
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
				}
				break;
			}
			return value;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Only the ID column can be edited.
			return col == 0;
		}
	}
	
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
	
	@Override
	public void initControl(String name, Properties inputProperties, PropertyControlContext propertyControlContext) {
		super.initControl(name, inputProperties, propertyControlContext);
		
		// Created after the base initialization, and controlValueChanged refreshes it.
		scenarioPanel = new ScenariosPanel();
	}

    @Override
    public void controlValueChanged() {
    	// The table is rebuilt before the base handling runs.
    	scenarioPanel.refreshTable();
    	super.controlValueChanged();
    }
}
