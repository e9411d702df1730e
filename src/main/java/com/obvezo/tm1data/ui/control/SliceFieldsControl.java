/*
 * Builds the slice part of the value from dimension_map, keeping only entries whose sliceOn flag
 * is true. In Statistics, a failed dimension validation shows a warning and returns null.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.framework.common.core.Structure;

import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class SliceFieldsControl extends MappingFieldsControl {
    
    private static final String DIMENSIONWARNING = "validation.dimensions";
    
    @Override
    public Object getControlValue() {
        List<Structure> map = getDimensionMap();
        if(null == map)
            return null;
        
        if (isStats() && !isDimensionValidate()) {
            JOptionPane.showMessageDialog(null, getErrorMessage(DIMENSIONWARNING), getAppVersion(), JOptionPane.WARNING_MESSAGE);
            return null;
        }
        
        List<String> resultNames = new Vector<String>();
        for(Structure st : map){
            // For dimension Region, field West and sliceOn true, the string is 'Region'
            // (LEAF='West'); entries with false are skipped. A null flag throws on unboxing.
            boolean isSlice = (Boolean)st.getAttributeValue("sliceOn");
            if(isSlice){
                StringBuilder sb = new StringBuilder();
                sb.append(smartQuote(st.getAttributeValue("dimension_name")));
                sb.append(" (LEAF=");
                sb.append(smartQuote(st.getAttributeValue("field_name")));
                sb.append(")");
                resultNames.add(sb.toString());
            }
        }
        return resultNames;
    }


}
