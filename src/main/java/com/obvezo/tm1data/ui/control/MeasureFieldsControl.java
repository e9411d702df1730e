/*
 * Builds the measure part of the value as one string per measure_map entry. In Statistics, a
 * failed element validation shows a warning and yields null instead.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.framework.common.core.Structure;

import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class MeasureFieldsControl extends MappingFieldsControl {
    
    private static final String ELEMENTWARNING = "validation.elements";
    
    
    @Override
    public Object getControlValue() {
        List<Structure> map = getElementMap();
        if(null == map)
            return null;
        
        if (isStats() && !isElementValidate()) {
            JOptionPane.showMessageDialog(null, getErrorMessage(ELEMENTWARNING), getAppVersion(), JOptionPane.WARNING_MESSAGE);
            return null;
        }
        
        
        // For field Amount, element Sales and is_new true, the string is Amount (MAPTO='Sales'
        // NEW=YES). is_new must be a non-null Boolean, or unboxing throws.
        List<String> resultNames = new Vector<String>(map.size());
        for(Structure st : map){
            StringBuilder sb = new StringBuilder();
            sb.append(st.getAttributeValue("field_name"));
            sb.append(" (MAPTO=");
            sb.append(smartQuote(st.getAttributeValue("element_name")));
            sb.append(" NEW=");
            sb.append((Boolean)st.getAttributeValue("is_new") ? "YES": "NO");
            sb.append(")");
            resultNames.add(sb.toString());
        }
        return resultNames;
    }


}
