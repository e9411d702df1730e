/*
 * Lets the user pick one leaf element of the selected dimension as a slice for it. The constructor
 * builds a single leaf panel and slice dialog that are reused on every click. handleAction reloads
 * the panel's element tree only when the selected dimension differs from the one already loaded,
 * then shows the dialog. On OK with a non-empty element, it marks the cube object with the choice
 * and disables this button. It then switches the label of the sibling map button and enables it,
 * and appends a new entry to the dimension map.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.tm1data.common.StructureHelper;
import com.obvezo.tm1data.ui.common.TM1CubeObject;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.tm1data.ui.dialog.SliceDialog;
import com.obvezo.tm1data.ui.panel.TM1LeafPanel;

import java.awt.event.ActionEvent;
import java.util.List;

public class ManagedSliceButton extends ManagedButton {

	private static final String resKey = "slicebutton";
	private static final String SLICE_DIALOG = "slice.dialog.LABEL";
	private static final String SLICELABEL = " (S)";
	private static final String MAPBUTTON_CONTROL = "mapbutton";

	private TM1LeafPanel leafPanel;

	private SliceDialog dialog;

	public ManagedSliceButton(ManagedPanelContext managedPanelContext) {
		super(managedPanelContext, resKey);
		leafPanel = new TM1LeafPanel("", context.getExtensionObjectUI());
		// The dialog wraps the leaf panel and is registered as its tree selection listener, so it
		// can react to element picks made inside it.
		dialog = UIUtilities.createSliceDialog(null, leafPanel, provider, SLICE_DIALOG);
		leafPanel.addTreeSelectionListener(dialog);
		dialog.setManagedPanelContext(managedPanelContext);
	}

	@Override
	protected boolean canEnable() {
		// Both inherited checks must pass: isDimensionObject true and isMapped false.
		return isDimensionObject() && !isMapped();
	}

	/**
	 * Empty overrides, so label switching does nothing for this button; only the map button's
	 * label is switched, in handleAction.
	 */
	@Override
	protected void switchLabel() {
	}

	@Override
	protected void restoreLabel() {
	}

	@Override
	protected void handleAction(ActionEvent event) {
		// The cast requires the last selected object to be a TM1CubeObject.
		TM1CubeObject obj = (TM1CubeObject) getLastSelectedTM1Object();
		String dimensionName = obj.getName();

		// remember current selection dialog is
		// only for current dimension
		if (!dimensionName.equals(leafPanel.getDimensionName())) {
			leafPanel.clearElementTree();
			leafPanel.updateElementTree(dimensionName);
			// After a reload the OK button starts disabled.
			dialog.setOkButtonDisabled();
		}

		dialog.setVisible(true);

		// isOK is read as soon as setVisible returns, so it reflects how that showing of the
		// dialog ended.
		if (dialog.isOK()) {
			String name = leafPanel.getElementName();
			if (name != null && name.length() > 0) {
				// For element Jan the mapped field name becomes "Jan (S)".
				obj.setMappedFieldName(name + SLICELABEL);
				button.setEnabled(false);
				ManagedMapButton mapButton = (ManagedMapButton) context.getExtensionObjectUI()
						.getManagedUIElement(MAPBUTTON_CONTROL);
				mapButton.switchLabel();
				mapButton.setButtonEnabled(true);

				List<Structure> elements = getDimensionMap();
				Structure newSlice = StructureHelper.createDimensionStructure(name, dimensionName, true);
				// The new entry is appended to the existing list, and the whole list is then
				// passed to changeDimensionAttr.
				elements.add(newSlice);
				changeDimensionAttr(elements);
			}

		}


	}

}
