/*
 * Toggles between creating a new measure element for the selected numeric field and deleting such
 * an element again. Creating opens a naming dialog, adds a measure_new node mapped to the field
 * under the selected measure dimension, removes the field from the browser list and appends an
 * entry to measure_map. Deleting undoes each of these steps. Which branch runs depends on the
 * label chosen by the base class's selection handling.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.tm1data.common.StructureHelper;
import com.obvezo.tm1data.ui.common.TM1CubeObject;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.tm1data.ui.dialog.CreateDialog;
import com.obvezo.tm1data.ui.panel.TM1CreatePanel;

import java.awt.event.ActionEvent;
import java.util.List;

public class ManagedCreateButton extends ManagedButton {

    /**
     * These initializers run after the superclass constructor, so provider and context are already
     * set. The keys are compile-time constants and can be used before their declaration. The
     * dialog is built once and reused for every click.
     */
    private String createString = provider.getLabel(resKey);
    private String deleteString = provider.getLabel(delKey);
    private TM1CreatePanel createPanel = new TM1CreatePanel("", context.getExtensionObjectUI());
    private CreateDialog dialog = UIUtilities.createCreateDialog(null, createPanel, provider, CREATE_DIALOG);
    private static final String resKey = "createbutton";
    private static final String delKey = "deletebutton";
    private static final String MEASUREKEY = "measure_new";
    private static final String CREATE_DIALOG = "create.dialog.LABEL";

    public ManagedCreateButton(ManagedPanelContext managedPanelContext) {
        super(managedPanelContext, resKey);
    }

    @Override
    protected boolean canEnable() {
        // Create is offered for a numeric field with a measure dimension node selected; delete is
        // offered for a selected created measure that is mapped.
        return (isStorageNumeric() && isMeasureDimensionObject()) || (isMapped() && isCreatedMeasure());
    }

    @Override
    protected void switchLabel() {
        button.setText(deleteString);
        setAccessKey(delKey);
    }

    @Override
    protected void restoreLabel() {
        button.setText(createString);
        setAccessKey(resKey);
    }

    @Override
    protected void handleAction(ActionEvent e) {
        // The branch is picked by comparing the current label text with the create label.
        if (button.getText().equals(createString)) {
            dialog.setVisible(true);
            // Nothing changes unless the dialog is confirmed.
            if (dialog.isOK()) {
                String filedName = getSelectedFiledName();
                String name = createPanel.getCreatedName();
                TM1CubeObject obj = new TM1CubeObject(name, MEASUREKEY);
                obj.setMappedFieldName(filedName);
                removeFromFieldsList(filedName);
                appendToCurrentNode(obj);
                List<Structure> elements = getElementMap();
                // The true flag marks the entry as new, matching the structure that the delete
                // branch rebuilds for removal.
                Structure newMap = StructureHelper.createElementStructure(filedName, name, true);
                elements.add(newMap);
                changeElementAttr(elements);
            }
        } else {
            TM1CubeObject obj = (TM1CubeObject) getLastSelectedTM1Object();
            // The mapped field name is read before it is cleared, so it can be returned to the
            // browser list.
            String fieldName = obj.getMappedFieldName();
            obj.setMappedFieldName("");
            addToFieldsList(fieldName);
            removeLastSelectedNode();
            restoreLabel();
            // The selected node has just been removed, so the button stays disabled until a new
            // selection re-evaluates it.
            button.setEnabled(false);
            removeFromElementProperty(fieldName, obj.getName(), true);
        }
    }
}
