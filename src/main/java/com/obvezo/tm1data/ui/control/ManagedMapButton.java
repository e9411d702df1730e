/*
 * A toggle button that maps the selected dimension or measure element to the selected source
 * field, or undoes an existing mapping. The button's current text decides which of the two actions
 * handleAction performs. Mapping writes an entry to the element or dimension map and takes the
 * field out of the list. Unmapping strips the " (M)" or " (S)" suffix, then gives the field back
 * or re-enables the slice button.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.tm1data.common.StructureHelper;
import com.obvezo.tm1data.ui.common.TM1CubeObject;

import java.awt.event.ActionEvent;
import java.util.List;

public class ManagedMapButton extends ManagedButton {
	
	/**
	 * Instance initializers run after the ManagedButton constructor returns, so provider must be
	 * set there; the static keys are already initialized at that point.
	 */
	private String 				mapString =  provider.getLabel(resKey);
	private String 				unmapString =  provider.getLabel(unmapKey);
	private static final String		resKey					= "mapbutton";
	private static final String		unmapKey				= "unmapbutton";
	private static final String 	MAPLABEL 				= " (M)";
	private static final String	SLICELABEL 				= " (S)";
	private static final String	SLICEBUTTON_CONTROL 	= "slicebutton";

	public ManagedMapButton(ManagedPanelContext managedPanelContext) {
		super(managedPanelContext, resKey);
	}
	
	@Override
	protected boolean canEnable() {
		// mapped objects can be unmapped; unmapped objects need a field of matching storage
		return isMapped() && (isDimensionObject() || isMeasureElementObject()) ||
			   (isStorageString() && isDimensionObject()) || (isStorageNumeric() && isMeasureElementObject());
	}
	
	@Override
	protected void switchLabel() {
		this.button.setText(this.unmapString);			
		setAccessKey(unmapKey);
	}
	
	@Override
	protected void restoreLabel() {
		this.button.setText(this.mapString);	
		setAccessKey(resKey);
	}

	@Override
	protected void handleAction(ActionEvent e) {
		TM1CubeObject obj = (TM1CubeObject)getLastSelectedTM1Object();
		Structure newMap;
		// When the text equals the map label the action maps; otherwise it unmaps.
		if(this.button.getText().equals(this.mapString)){
			//set mapped field name
			String filedName = getSelectedFiledName();
			obj.setMappedFieldName(filedName + MAPLABEL);
			// add mapped info
			if(isMeasureElementObject()){
				List<Structure> elements = getElementMap();
				newMap = StructureHelper.createElementStructure(filedName, obj.getName(), false);
				elements.add(newMap);
				changeElementAttr(elements);
			} else {
				List<Structure> elements = getDimensionMap();
				newMap = StructureHelper.createDimensionStructure(filedName, obj.getName(), false);
				elements.add(newMap);
				changeDimensionAttr(elements);
			}
			// remove field from list
			removeFromFieldsList(filedName);
		} else {
			String fieldName = obj.getMappedFieldName();
			obj.setMappedFieldName("");
			
			// Without the " (S)" suffix the mapping is a plain one: "Amt (M)" becomes "Amt", which
			// goes back into the field list while the map entry is dropped. A slice entry is
			// removed instead, and the slice button is re-enabled.
			if(!fieldName.endsWith(SLICELABEL)){
				//dimension or measure element mapping case
				fieldName = fieldName.substring(0, fieldName.indexOf(MAPLABEL)).trim();
				//first add to field list
				addToFieldsList(fieldName);
				//disable the mapButton
				this.button.setEnabled(false);
				//remove map info
				if(isMeasureElementObject()){
					removeFromElementProperty(fieldName, obj.getName(), false);
				} else {
					removeFromDimensionProperty(fieldName, obj.getName(), false);
				}
			} else {	
				//slice mapping case
				fieldName = fieldName.substring(0, fieldName.indexOf(SLICELABEL)).trim();
				//enable the sliceButton
				ManagedSliceButton sliceButton = (ManagedSliceButton)context.getExtensionObjectUI().getManagedUIElement(SLICEBUTTON_CONTROL);
				sliceButton.setButtonEnabled(true);
				this.setButtonEnabled(canEnable());
				//remove slice info
				removeFromDimensionProperty(fieldName, obj.getName(), true);
			}	
			this.restoreLabel();
		}
	}
	
}
