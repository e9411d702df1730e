/*
 * Ties one button to two other controls found through the panel: the source fields browser and the
 * dimension tree. Selection changes in either arrive through valueChanged. The button then asks
 * the subclass's canEnable, picks the mapped or default label with switchLabel or restoreLabel,
 * and enables or disables itself. A click runs the subclass's handleAction and then repaints the
 * tree. Helpers let subclasses read the selected field's measurement and storage, add and remove
 * tree nodes, move field names between the browser list and the fakeTarget property, and rewrite
 * the lists held in the fields-to-cube structure property.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.tm1data.common.StructureHelper;
import com.obvezo.tm1data.ui.common.TM1BaseObject;
import com.obvezo.tm1data.ui.common.TM1CubeObject;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.effect.EffectHelper;
import com.obvezo.ui.swing.control.DefaultControlPanel;
import com.obvezo.ui.swing.control.SourceFieldsBrowser;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class ManagedButton implements ManagedUIElement, ListSelectionListener, TreeSelectionListener {

    /**
     * Control manager id under which the source fields browser is looked up.
     */
    private static final String SOURCEBROWSERID = "fieldsbrowser";
    /**
     * Managed UI element id under which the dimension tree is looked up.
     */
    private static final String DIMENSIONTREE = "dimensiontree";
    /**
     * Extension object property holding the structure whose dimension_map and measure_map
     * attributes the helpers below read and replace.
     */
    private static final String FIELDS_TO_CUBE = "tm1Exporter.fields_to_cube";

    protected DefaultControlPanel layoutPanel;
    protected SwingResourceProvider provider;
    protected ManagedPanelContext context;
    protected JButton button;
    /**
     * Filled on first use by getDimensionTree; null until then.
     */
    private ManagedDimensionTree.DimensionTree tree;
    /**
     * Filled by getSourceFieldsBrowser; stays null while no browser is registered under the id.
     */
    private SourceFieldsBrowser sfb;

    /**
     * Order matters here. Provider and context must be set before initComponents, which uses the
     * provider to build the button and the context to find the fields browser. The button must
     * exist before addCompoenets lays it out. Subclass field initializers run only after this
     * constructor returns.
     */
    public ManagedButton(ManagedPanelContext managedPanelContext, String resKey) {
        this.provider = managedPanelContext.getExtensionObjectUI().
                getSwingResourceProvider();
        this.context = managedPanelContext;
        initComponents(resKey);
        addCompoenets();
    }

    private void addCompoenets() {
        layoutPanel.addComponent(button, 0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START,
                new Insets(0, 0, 0, 0));
    }

    private void initComponents(String resKey) {
        layoutPanel = new DefaultControlPanel("");
        this.tree = null;

        button = (JButton) UIUtilities.createButton(provider, resKey);
        // The button starts disabled until a selection event finds canEnable true.
        button.setEnabled(false);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleAction(e);
                // Repaints the tree after the subclass action so that nodes added or removed by it
                // show up.
                updateTreeUI();
            }
        });
        // Registers for field list selection so that picking a field re-evaluates the button; if
        // no browser is found, only tree events can do so.
        getSourceFieldsBrowser();
        if (sfb != null) {
            sfb.getFieldList().addListSelectionListener(this);
        }
    }

    @Override
    public JComponent getLayoutComponent() {
        return layoutPanel;
    }

    @Override
    public List<JComponent> getFocusComponents() {
        // Only the button takes focus.
        ArrayList<JComponent> list = new ArrayList<JComponent>();
        list.add(button);
        return list;
    }

    /**
     * The button takes no part in data transfer: it reports no selection, refuses all data, yields
     * null and ignores incoming data.
     */
    @Override
    public boolean isCopy() {
        return false;
    }

    @Override
    public boolean hasSelection() {
        return false;
    }

    @Override
    public boolean canTransfer(List<Object> data) {
        return false;
    }

    @Override
    public List<Object> getTransferData(String operationId, boolean commit) {
        return null;
    }

    @Override
    public void transferData(List<Object> data) {
    }

    @Override
    public JComponent getComponent() {
        return button;
    }

    /**
     * Decides whether the current field and tree selections allow the action; called on every
     * selection change.
     */
    protected abstract boolean canEnable();

    /**
     * Sets the label shown while the selected tree object is mapped.
     */
    protected abstract void switchLabel();

    /**
     * Sets the default label; modifyButtonStatus also applies it whenever the button is disabled.
     */
    protected abstract void restoreLabel();

    /**
     * Performs the click; the listener repaints the tree afterwards.
     */
    protected abstract void handleAction(ActionEvent e);

    /*
     * Looks up the source fields browser through the control manager and caches it.
     */
    protected SourceFieldsBrowser getSourceFieldsBrowser() {
        if (sfb != null) {
            return sfb;
        }
        // A null or non-browser element falls through to null and leaves the cache empty, so the
        // lookup is retried on the next call.
        SwingFeatureUI swingUI = (SwingFeatureUI) context.getExtensionObjectUI();
        UIElement element = swingUI.getControlManager().getUIElement(SOURCEBROWSERID);
        if ((Object) element instanceof SourceFieldsBrowser) {
            sfb = (SourceFieldsBrowser) (Object) element;
            return sfb;
        }
        return null;
    }

    /**
     * Fetches the managed dimension tree element by id on first call and caches the Swing tree it
     * wraps; later calls reuse the cache.
     */
    protected ManagedDimensionTree.DimensionTree getDimensionTree() {
        if (null == tree) {
            ManagedDimensionTree dimTree = (ManagedDimensionTree) context.getExtensionObjectUI().
                    getManagedUIElement(DIMENSIONTREE);
            tree = (ManagedDimensionTree.DimensionTree) dimTree.getComponent();
        }
        return tree;
    }

    /**
     * Returns the user object of the last selected node, or null when nothing is selected; every
     * node is cast to a TM1BaseObject.
     */
    protected TM1BaseObject getLastSelectedTM1Object() {
        getDimensionTree();
        if (tree == null) {
            return null;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node != null) {
            return (TM1BaseObject) node.getUserObject();
        }
        return null;
    }

    /**
     * Adds the object as a new child of the selected node and refreshes the tree; with no
     * selection nothing happens.
     */
    protected void appendToCurrentNode(TM1CubeObject object) {
        getDimensionTree();
        if (tree == null) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node != null) {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(object);
            node.add(child);
            tree.updateUI();
        }
    }

    /**
     * Detaches the selected node from its parent and refreshes the tree; with no selection nothing
     * happens.
     */
    protected void removeLastSelectedNode() {
        getDimensionTree();
        if (tree == null) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node != null) {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            parent.remove(node);
            tree.updateUI();
        }
    }

    /**
     * This and the four predicates below share one pattern. Each reads the selected name from the
     * browser list, looks up that field in the browser's data model and compares its measurement
     * or storage type. No browser or no selection gives false.
     */
    protected boolean isCategoricalField() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName == null) {
                return false;
            }
            MeasurementType type = sfb.getDataModelProvider().getDataModel().getField(fieldName).getFieldMeasurement();
            if (type == MeasurementType.discrete) {
                return true;
            }
        }
        return false;
    }

    protected boolean isFlagField() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName == null) {
                return false;
            }
            MeasurementType type = sfb.getDataModelProvider().getDataModel().getField(fieldName).getFieldMeasurement();
            if (type == MeasurementType.flag) {
                return true;
            }
        }
        return false;
    }

    protected boolean isStorageString() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName == null) {
                return false;
            }
            StorageType type = sfb.getDataModelProvider().getDataModel().getField(fieldName).getFieldStorage();
            if (type == StorageType.string) {
                return true;
            }
        }
        return false;
    }

    protected boolean isStorageNumeric() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName == null) {
                return false;
            }
            StorageType type = sfb.getDataModelProvider().getDataModel().getField(fieldName).getFieldStorage();
            // Real and integer storage both count as numeric, so an integer field passes here
            // while a string field does not.
            if (type == StorageType.real || type == StorageType.integer) {
                return true;
            }
        }
        return false;
    }

    protected boolean isContinuousField() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName == null) {
                return false;
            }
            MeasurementType type = sfb.getDataModelProvider().getDataModel().getField(fieldName).getFieldMeasurement();
            if (type == MeasurementType.continuous) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty string rather than null when there is no browser or no selection.
     */
    protected String getSelectedFiledName() {
        SourceFieldsBrowser sfb = getSourceFieldsBrowser();
        if (sfb != null) {
            String fieldName = (String) sfb.getFieldList().getSelectedValue();
            if (fieldName != null) {
                return fieldName;
            }
        }
        return "";
    }

    /**
     * Hides a field from the browser list and records the exclusion. An effect structure built
     * from the field name is appended to the fakeTarget list property, which is then stored back.
     */
    protected void removeFromFieldsList(String fieldName) {
        // A selection on the final row is cleared before the list shrinks, so it cannot refer past
        // the new end.
        if (getSourceFieldsBrowser().getFieldList().getSelectedIndex() == getSourceFieldsBrowser().getFieldList().getFieldListModel().getSize() - 1) {
            getSourceFieldsBrowser().getFieldList().clearSelection();
        }
        getSourceFieldsBrowser().getFieldList().getFieldListModel().removeElement(fieldName);
        Structure exclude = EffectHelper.createEffectStructureFromFieldName(fieldName, "0");
        List<Structure> fakeTarget = (List<Structure>) context.
                getExtensionObjectUI().
                getExtensionObject().
                getProperty("fakeTarget");
        fakeTarget.add(exclude);
        context.getExtensionObjectUI().getExtensionObject().
                setProperty("fakeTarget", fakeTarget);
    }

    /**
     * Reverse of removeFromFieldsList: puts the name back in the browser list, drops its
     * fakeTarget entry and stores the list back.
     */
    protected void addToFieldsList(String fieldName) {
        getSourceFieldsBrowser().getFieldList().getFieldListModel().addElement(fieldName);
        List<Structure> fakeTarget = (List<Structure>) context.
                getExtensionObjectUI().
                getExtensionObject().
                getProperty("fakeTarget");
        Structure sToRemove = null;
        // Matches the first structure whose Fields list begins with the field name. Entries with
        // an empty Fields list are skipped, and only one match is removed even if several exist.
        for (Structure st : fakeTarget) {
            ArrayList<String> fList = (ArrayList<String>) st.getAttributeValue("Fields");
            if (fList.size() > 0) {
                if (fieldName.equals(fList.get(0))) {
                    sToRemove = st;
                    break;
                }
            }
        }
        if (sToRemove != null) {
            fakeTarget.remove(sToRemove);
        }
        context.getExtensionObjectUI().getExtensionObject().
                setProperty("fakeTarget", fakeTarget);
    }

    protected boolean isDimensionObject() {
        TM1BaseObject obj = getLastSelectedTM1Object();
        // This and the three checks below compare the selected object's type string; with no
        // selection each gives false.
        return obj == null ? false : obj.getType().equals("dimension");
    }

    protected boolean isCreatedMeasure() {
        TM1BaseObject obj = getLastSelectedTM1Object();
        return obj == null ? false : obj.getType().equals("measure_new");
    }

    protected boolean isMeasureDimensionObject() {
        TM1BaseObject obj = getLastSelectedTM1Object();
        return obj == null ? false : obj.getType().equals("measure_dimension");
    }

    protected boolean isMeasureElementObject() {
        TM1BaseObject obj = getLastSelectedTM1Object();
        return obj == null ? false : obj.getType().equals("element");
    }

    protected void setButtonEnabled(boolean enabled) {
        this.button.setEnabled(enabled);
    }

    protected Structure getFieldsToCube() {
        Object property = context.getExtensionObjectUI().getExtensionObject().getProperty(FIELDS_TO_CUBE);
        // Returns null while the property is unset.
        if (property == null) {
            return null;
        }
        return (DefaultStructure) property;
    }

    protected List<Structure> getDimensionMap() {
        return getMap("dimension_map");
    }

    protected List<Structure> getElementMap() {
        return getMap("measure_map");
    }

    protected void changeDimensionAttr(List<Structure> newAttr) {
        // changeAttributeValue yields a structure that is then written back under the property.
        // Attribute index 1 is replaced here, and index 0 by changeElementAttr.
        Structure newStructure = getFieldsToCube().changeAttributeValue(1, newAttr);
        context.getExtensionObjectUI().getExtensionObject().setProperty(FIELDS_TO_CUBE, newStructure);
    }

    protected void changeElementAttr(List<Structure> newAttr) {
        Structure newStructure = getFieldsToCube().changeAttributeValue(0, newAttr);
        context.getExtensionObjectUI().getExtensionObject().setProperty(FIELDS_TO_CUBE, newStructure);
    }

    /**
     * Linear search with structureEquals that returns the first matching index or -1. For a list
     * [a, b, c] in which only b matches the target, the result is 1.
     */
    protected int getStructureLocation(List<Structure> list, Structure target) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            Structure s = list.get(i);
            if (structureEquals(target, s)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Rebuilds the entry from the same inputs used when it was added and removes the first equal
     * one; the list is written back even when nothing matched.
     */
    protected void removeFromElementProperty(String fieldName, String elementName, boolean isNew) {
        List<Structure> elements = getElementMap();
        Structure newMap = StructureHelper.createElementStructure(fieldName, elementName, isNew);
        int location = getStructureLocation(elements, newMap);
        if (location != -1) {
            elements.remove(location);
        }
        changeElementAttr(elements);
    }

    protected void removeFromDimensionProperty(String fieldName, String dimensionName, boolean isSlice) {
        List<Structure> elements = getDimensionMap();
        Structure newMap = StructureHelper.createDimensionStructure(fieldName, dimensionName, isSlice);
        int location = getStructureLocation(elements, newMap);
        if (location != -1) {
            elements.remove(location);
        }
        changeDimensionAttr(elements);
    }

    /**
     * Two structures are equal only when they have the same attribute count and each value at the
     * same position is equal by equals, so attribute order matters.
     */
    private boolean structureEquals(Structure target, Structure s) {
        if (target.getAttributeCount() != s.getAttributeCount()) {
            return false;
        }
        for (int i = 0; i < target.getAttributeCount(); i++) {
            if (!target.getAttributeValue(i).equals(s.getAttributeValue(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when the fields-to-cube property is unset and when the named attribute is
     * absent.
     */
    private List<Structure> getMap(String mapName) {
        Structure map = getFieldsToCube();
        if (map == null) {
            return null;
        }
        Object property = map.getAttributeValue(mapName);
        if (property == null) {
            return null;
        }
        return (List<Structure>) property;
    }

    /**
     * Only a TM1CubeObject can report being mapped; other objects and an empty selection give
     * false.
     */
    protected boolean isMapped() {
        TM1BaseObject obj = getLastSelectedTM1Object();
        if (obj == null) {
            return false;
        }
        if (obj instanceof TM1CubeObject) {
            TM1CubeObject cObj = ((TM1CubeObject) obj);
            return cObj.isMapped();
        }
        return false;
    }

    protected void setAccessKey(String resKey) {
        // When the provider has no mnemonic for the key, the button keeps its previous mnemonic.
        Integer mnemonic = provider.getAccessKey(resKey);
        if (mnemonic != null) {
            button.setMnemonic(mnemonic.intValue());
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        modifyButtonStatus();
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        modifyButtonStatus();
    }

    /**
     * While enabled, the label follows isMapped: mapped objects get the switched label, others the
     * default one. A disabled button always shows the default label.
     */
    private void modifyButtonStatus() {
        boolean canEnable = canEnable();
        if (canEnable) {
            if (isMapped()) {
                switchLabel();
            }
            if (!isMapped()) {
                restoreLabel();
            }
            button.setEnabled(canEnable);
        } else {
            restoreLabel();
            button.setEnabled(canEnable);
        }
    }

    private void updateTreeUI() {
        // getDimensionTree fills the cache, so tree is non-null whenever this check passes.
        if (getDimensionTree() != null) {
            tree.updateUI();
        }
    }
}
