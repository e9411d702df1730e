/*
 * Places the dimension pane alone in a grid cell that fills both directions, and fills the list
 * from the "row" key of a view JSON object.
 */
package com.obvezo.tm1data.ui.control;

import com.ibm.json.java.JSONObject;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class RowDimensionControl extends DimensionControl {
    private static final String KEY_ROW = "row";

   
    @Override
    protected void addCompoenets() {
        int row = 0;
        layoutPanel.addComponent(dimensionPane, row, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH,
                GridBagConstraints.LINE_START, new Insets(0, 0, 0, 0));
    }

    @Override
    public void setContent(JSONObject viewObj) {
        setListContent(viewObj, KEY_ROW);
    }

}
