/*
 * Lists the view's column dimensions: it reads the view JSON's "column" entries and lets the list
 * pane fill the whole control area.
 */
package com.obvezo.tm1data.ui.control;

import com.ibm.json.java.JSONObject;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class ColumnDimensionControl extends DimensionControl 
{
	
	private static final String KEY_COLUMN = "column";
		
	public ColumnDimensionControl(){}

	@Override
	protected void addCompoenets() {
		int row = 0;
		layoutPanel.addComponent(dimensionPane, row, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.LINE_START, new Insets(0,0,0,0));
	}
	
	public void setContent(JSONObject viewObj) 
	{
		setListContent(viewObj, KEY_COLUMN);
	}
}
