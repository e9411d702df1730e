/* Stand-in for the host application's helper that builds a field effect (such as "exclude this field"). */
package com.obvezo.ui.swing.common.effect;

import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.ListProperty;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.List;

public class EffectHelper {

	private static final DefaultStructureDefinition EFFECT = new DefaultStructureDefinition("field_effect");

	static {
		EFFECT.addAttribute(new ListProperty("Fields"));
		EFFECT.addAttribute(new StringProperty("Effect"));
	}

	public static Structure createEffectStructureFromFieldName(String fieldName, String effect) {
		List<String> fields = new ArrayList<String>();
		fields.add(fieldName);
		return new DefaultStructure(EFFECT, new Object[] { fields, effect });
	}
}
