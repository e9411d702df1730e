/*
 * Turns the mapping's dimension entries into display strings and skips entries whose sliceOn is
 * true. Each kept entry becomes its field_name followed by " (MAPTO=", the smartQuote result for
 * its dimension_name, and ")". A null map gives null, and a map whose entries are all sliced gives
 * an empty list.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.framework.common.core.Structure;

import java.util.List;
import java.util.Vector;

public class DimensionFieldsControl extends MappingFieldsControl 
{
	
	public DimensionFieldsControl(){}

	public Object getControlValue() {
	  	
	  	List<Structure> map = getDimensionMap();
	  	if (null == map)
	  		return null;
	  	List<String> resultNames = new Vector<String>();
        for (Structure st : map)
        {
        	boolean isSlice = (Boolean)st.getAttributeValue("sliceOn");
            if (!isSlice) 
            {
            	StringBuilder sb = new StringBuilder();
            	sb.append(st.getAttributeValue("field_name"));
            	sb.append(" (MAPTO=");
            	sb.append(smartQuote(st.getAttributeValue("dimension_name")));
            	sb.append(")");
            	
                resultNames.add(sb.toString());
            }
        }
        return resultNames;
	}

}
