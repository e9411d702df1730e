/*
 * Shows the dimensions of the selected cube as a Swing tree, with a measure dimension node that
 * holds its level-0 elements, and tags each node with the source field mapped to it. The tree is
 * rebuilt from two JSON strings stored as extension-object properties: the dimension tree first,
 * then the measure tree. After that, the "dimension_map" and "measure_map" lists of the
 * fields-to-cube structure are applied. Applying them labels nodes with " (M)" or " (S)", removes
 * those fields from the source fields browser and records them in the "fakeTarget" property. Three
 * buttons reset or filter the tree, and the slice, map and create buttons are registered as
 * selection listeners so they see each change of selection.
 */
package com.obvezo.tm1data.ui.control;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.tm1data.ui.common.TM1BaseObject;
import com.obvezo.tm1data.ui.common.TM1CubeObject;
import com.obvezo.tm1data.ui.common.TM1ObjectTree;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.effect.EffectHelper;
import com.obvezo.ui.swing.control.DefaultControlPanel;
import com.obvezo.ui.swing.control.SourceFieldsBrowser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ManagedDimensionTree implements ManagedUIElement {
	
	private static final String			DIMENSION_TREE				= "dimension_tree";
	private static final String			MEASURE_TREE				= "measure_tree";
	private static final String			KEY_DIMENSIONS				= "dimensions";
	private static final String			KEY_ELEMENTS				= "elements";
	private static final String			SELECT_ALL					= "selectall";
	private static final String 		TM1DIMENSION 				= "tm1_dimension";
	private static final String			MEASURE_DIMENSION_NAME		= "measure_dimension_name";
	private static final String			TM1MEASURE 					= "tm1_measure_dimension";
	private static final String			CAPTION						= "caption";
	private static final String 		SLICEBUTTON_CONTROL 		= "slicebutton";
	private static final String 		CREATEBUTTON_CONTROL 		= "createbutton";
	private static final String 		MAPBUTTON_CONTROL 			= "mapbutton";
	private static final String			SOURCEBROWSERID    			= "fieldsbrowser";
	private static final String 		FIELDS_TO_CUBE				= "tm1Exporter.fields_to_cube";
	private static final String 		SELECTED_CUBE				= "tm1Exporter.selected_cube";
	private static final String			MEASUREKEY					= "measure_new";
	private static final String 		MAPLABEL 					= " (M)";
	private static final String			SLICELABEL 				    = " (S)";
	private SwingResourceProvider		provider;
	private ManagedPanelContext			context;
	private DefaultControlPanel			layoutPanel;
	private JLabel						label;
	private DimensionTree				tree;
	private JScrollPane					pane;
	private DefaultControlPanel			ctrlPanel;
	private JButton						selectAllButton;
	private JButton						selectDimension;
	private JButton						selectMeasure;
	private JLabel						caption;
	private	SourceFieldsBrowser			sfb;
	
	// constructor
	public ManagedDimensionTree(ManagedPanelContext managedPanelContext) {
		// The provider and context must be assigned before initComponents, because the labels,
		// icons, the DimensionTree constructor and updateDimensionTree all read them.
		this.provider = managedPanelContext.getExtensionObjectUI().getSwingResourceProvider();
		this.context = managedPanelContext;
		initComponents();
		// Runs after initComponents because it lays out the label, ctrlPanel and caption created
		// there.
		addCompoenets();
	}

	public JComponent getComponent() {
		return tree;
	}

	public List<JComponent> getFocusComponents() {
		List<JComponent> focusable = new ArrayList<JComponent>();
		focusable.add(tree);
		focusable.add(selectAllButton);
		focusable.add(selectDimension);
		focusable.add(selectMeasure);
		return focusable;
	}

	public JComponent getLayoutComponent() {
		return layoutPanel;
	}
	
	public boolean canTransfer(List<Object> data) {
		return true;
	}

	/**
	 * The list always starts with operationId. The selected node's object is appended only when
	 * its type is "cube", and with commit set that path is deselected. With no selection, or a
	 * node of another type, the list holds just the operation id.
	 */
	public List<Object> getTransferData(String operationId, boolean commit) {
		List<Object> data = new ArrayList<Object>();
		data.add(operationId);
		TreePath path = tree.getSelectionModel().getSelectionPath();
		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			TM1BaseObject nodeData = (TM1BaseObject) node.getUserObject();
			if (nodeData.getType().equals("cube")) {
				data.add(nodeData);
				if (commit) 
					tree.removeSelectionPath(path);
			}
		}
		return data;
	}
	
	public void transferData(List<Object> data) {
		
	}

	public boolean hasSelection() {
		return tree.getSelectionCount()>0;
	}
	public boolean isCopy() {
		return false;
	}
	
	public void setContent(JSONObject cubeViews) {
		tree.setContent(cubeViews);
	}

	/**
	 * Does nothing when the MEASURE_DIMENSION_NAME property is null or empty. Any top-level node
	 * with that name is removed first, so repeated refreshes leave one measure node, appended as
	 * the root's last child. Only elements whose "level" equals a Long 0 are added; an Integer 0
	 * would not match equals(0L).
	 */
	public void updateMeasureDimension(JSONObject measureElem) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		String name = (String) context.getExtensionObjectUI().getExtensionObject().getProperty(MEASURE_DIMENSION_NAME);
		if(name == null || name.length() == 0) return;
		TM1BaseObject tm1Obj = new TM1BaseObject(name, "measure_dimension");
		DefaultMutableTreeNode measureNode = new DefaultMutableTreeNode(tm1Obj);
		// remove an existing top level node with the same name
		removeDuplicatedNode(root, name);
		root.add(measureNode);
		// add elements with level = 0
		JSONArray elemArray = (JSONArray) measureElem.get(KEY_ELEMENTS);
		for(int i = 0; i < elemArray.size(); i++){
			JSONObject element = (JSONObject) elemArray.get(i);
			 if(element.get("level").equals(0L)) {
				tm1Obj = TM1CubeObject.createTm1Object(element);
				DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode(tm1Obj);
				measureNode.add(elementNode);
			 }
		}
		 // refresh the tree
		tree.updateUI();
	}
	
	/**
	 * Defers the rebuild with invokeLater, so a caller on any thread gets the tree changed on the
	 * event dispatch thread after pending events.
	 */
	public void updateMapInfo() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateDimensionTree();
			}
		});
	}
	
	/**
	 * Subtracts one for the measure node appended by updateMeasureDimension, so a root with
	 * children [Region, Time, Product, Measures] gives 3. The result counts on that node being
	 * present. When the tree has no model, the NullPointerException is caught and -1 is returned.
	 */
	public int getDimensionCount() {
		try {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			return root.getChildCount()-1; // -1 measure dimension
		} catch(NullPointerException npe) {
			return -1;
		}
	}
	
	
	/**
	 * Only the first top-level child with a matching name is removed. Returning at once also stops
	 * the enumeration over a child list that has just changed.
	 */
	private void removeDuplicatedNode(DefaultMutableTreeNode root, String name) {
		Enumeration children = root.children();
		while(children.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
			TM1BaseObject obj = (TM1BaseObject) node.getUserObject();
			if(obj.getName().equals(name)) {
				root.remove(node);
				return ;
			}
		}
	}
	
	private void initComponents() {
		layoutPanel = new DefaultControlPanel("");
		label = UIUtilities.createLabel(provider,  DIMENSION_TREE);
		tree = new DimensionTree();
		// Single selection means getTransferData and the listening buttons see at most one path.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setRootVisible(true);
		label.setLabelFor(tree);
		pane = new JScrollPane(tree);
		pane.setMinimumSize(new Dimension(200, 300));
		ctrlPanel = new DefaultControlPanel("");
		// getLineColor may call EtchedBorder.getShadowColor(tree), so it must run after the tree
		// is created.
		ctrlPanel.setBorder(BorderFactory.createLineBorder(getLineColor()));
		ctrlPanel.addComponent(pane, 0, 0, 6, 1, 1, 1, GridBagConstraints.BOTH,
				GridBagConstraints.FIRST_LINE_START, new Insets(0, 0, 0, 0));
		// first need to refresh the tree, then add map info on the tree
		selectAllButton = (JButton) UIUtilities.createButton(provider, SELECT_ALL);
		// Select-all first rebuilds the full tree from the stored JSON, which drops every label,
		// and then reapplies both maps; reversing the order would lose the labels.
		selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshTreeContent();
				addMapInfoToDimensionTree();
				addMapInfoToElementTree();
				tree.updateUI();
			}
		});
		ctrlPanel.addComponent(selectAllButton, 1, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
				GridBagConstraints.FIRST_LINE_START, new Insets(4, 6, 4, 2));
		ImageIcon icon = UIUtilities.createIcon(provider, TM1DIMENSION);
		selectDimension = new JButton(icon);
		// Keeps only top-level nodes of type "dimension". Only the dimension map is reapplied,
		// since the measure node has been filtered out.
		selectDimension.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterDimension("dimension");
				addMapInfoToDimensionTree();
				tree.updateUI();
			}
		});
		ctrlPanel.addComponent(selectDimension, 1, 1, 1, 1, 0, 0, GridBagConstraints.NONE,
				GridBagConstraints.FIRST_LINE_START, new Insets(4, 2, 4, 2));
		icon = UIUtilities.createIcon(provider, TM1MEASURE);
		selectMeasure = new JButton(icon);
		// Keeps only the measure dimension node and reapplies the measure map to its elements.
		selectMeasure.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterDimension("measure_dimension");
				addMapInfoToElementTree();
				tree.updateUI();
			}
		});
		ctrlPanel.addComponent(selectMeasure,  1, 2, 1, 1, 0, 0, GridBagConstraints.NONE,
				GridBagConstraints.FIRST_LINE_START, new Insets(4, 2, 4, 2));
		
		caption = UIUtilities.createLabel(provider, CAPTION);
		// add a border
		caption.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// Fills the tree from the stored properties at construction, before the buttons are
		// registered as listeners.
		updateDimensionTree();
        // add selection listener
        ManagedButton button = (ManagedButton) context.getExtensionObjectUI().getManagedUIElement(SLICEBUTTON_CONTROL);
        tree.addTreeSelectionListener(button);
        button = (ManagedButton) context.getExtensionObjectUI().getManagedUIElement(MAPBUTTON_CONTROL);
        tree.addTreeSelectionListener(button);
        button = (ManagedButton) context.getExtensionObjectUI().getManagedUIElement(CREATEBUTTON_CONTROL);
        tree.addTreeSelectionListener(button);
        SwingFeatureUI swingUI = (SwingFeatureUI) context.getExtensionObjectUI();
        UIElement element = swingUI.getControlManager().getUIElement(SOURCEBROWSERID);
        // Here the local sfb shadows the field, so the cached browser is set later by
        // getSourceFieldsBrowser.
        if(element instanceof SourceFieldsBrowser){
		    SourceFieldsBrowser sfb = (SourceFieldsBrowser)element;
		    sfb.getFieldList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
}

	/**
	 * Rebuilds and relabels the tree only when the SELECTED_CUBE property is non-empty and
	 * refreshTreeContent reports success. Otherwise the current tree is left as it is.
	 */
	private void updateDimensionTree() {
		Object selected_cube = context.getExtensionObjectUI().getExtensionObject().getProperty(SELECTED_CUBE);
		if(selected_cube.toString().length() > 0 && refreshTreeContent() )	{
			addMapInfoToDimensionTree();
			addMapInfoToElementTree();
			tree.updateUI();
		}
	}

	//filter dimension by type, such as dimension or measure_dimension
	private void filterDimension(String filter) {
		//reset refresh tree, first restore dimension, then measure dimension
		refreshTreeContent();
		if (tree.getModel() == null)
			return;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		int childCount = root.getChildCount();
		// Iterates from the last index down, so removing a child does not shift the ones still to
		// visit. With [Region, Time, Measures] and filter "dimension", i=2 removes Measures, then
		// i=1 and i=0 stay.
		for(int i = childCount-1; i > -1; i--) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
			TM1BaseObject tm1Obj = (TM1BaseObject) child.getUserObject();
			if(!tm1Obj.getType().equals(filter))
					root.remove(child);
		}	
	}

	@SuppressWarnings("unchecked")
	private void addMapInfoToElementTree() {
		if (tree.getModel() == null || getFieldsToCube() == null)
			return;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		DefaultMutableTreeNode measureDimension = getMeasureDimensionNode(root);
		if (measureDimension == null)
			return;
		List<Structure> elements = (List<Structure>) getFieldsToCube().getAttributeValue("measure_map");
		if (elements.size() < 1)
			return;
		Set<String> measureNames = new HashSet<String>();
		int childCount = measureDimension.getChildCount();
		for(int i = childCount-1; i > -1; i--){
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) measureDimension.getChildAt(i);
			TM1CubeObject tm1Obj = (TM1CubeObject) child.getUserObject();
			String eleName = tm1Obj.getName();
			Structure structure = getStructureWithName(elements, "element_name", eleName);
			if(structure != null) {
				boolean is_new = (Boolean)structure.getAttributeValue("is_new");
				if(!is_new) {
					String fieldName = (String)structure.getAttributeValue("field_name");
					tm1Obj.setMappedFieldName(fieldName + MAPLABEL);
					// remove from field list
					removeFromFieldsList(fieldName);
					measureNames.add(eleName);
				}
			}
		}
		//for create calculation items
		for(Structure st : elements) 
		{
			String mName = (String)st.getAttributeValue("element_name");
			if(!measureNames.contains(mName)) {
				String fieldName = (String) st.getAttributeValue("field_name");
				TM1CubeObject obj = new TM1CubeObject(mName, MEASUREKEY);
				obj.setMappedFieldName(fieldName);
				removeFromFieldsList(fieldName);
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(obj);
				measureDimension.add(newNode);
			}
		}

	}

	/**
	 * Only the first and last children are checked. updateMeasureDimension appends the measure
	 * node last, and the measure filter can leave it as the only child.
	 */
	private DefaultMutableTreeNode getMeasureDimensionNode(DefaultMutableTreeNode root) {
		if (root.getChildCount() == 0)
			return null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(0);
		TM1BaseObject obj = (TM1BaseObject)node.getUserObject();
		if(obj.getType().equals("measure_dimension"))
			return node;
		node = (DefaultMutableTreeNode) root.getChildAt(root.getChildCount()-1);
		return ((TM1BaseObject) node.getUserObject()).getType().equals("measure_dimension") ? node : null;
	}

	@SuppressWarnings("unchecked")
	private void addMapInfoToDimensionTree() {
		if (tree.getModel() == null || getFieldsToCube() == null)
			return;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		List<Structure> elements = (List<Structure>) getFieldsToCube().getAttributeValue("dimension_map");
		if (elements.size() < 1)
			return;
		int childCount = root.getChildCount();
		for(int i = childCount-1; i > -1; i--){
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
			TM1BaseObject tm1Obj = (TM1BaseObject) child.getUserObject();
			String dimName = tm1Obj.getName();
			Structure structure = getStructureWithName(elements, "dimension_name", dimName);
			if(structure != null) {
				boolean isSlice = (Boolean)structure.getAttributeValue("sliceOn");
				String fieldName = (String)structure.getAttributeValue("field_name");
				if(isSlice)
					((TM1CubeObject)tm1Obj).setMappedFieldName(fieldName + SLICELABEL);
				else
					((TM1CubeObject)tm1Obj).setMappedFieldName(fieldName + MAPLABEL);
				// remove from field list
				removeFromFieldsList(fieldName);
			}
		}
	}
	
	/**
	 * Caches the browser lazily. The cache is set only when the control really is a
	 * SourceFieldsBrowser, so a failed lookup is retried on the next call and returns null
	 * meanwhile.
	 */
	private SourceFieldsBrowser getSourceFieldsBrowser(){
		if(sfb != null)
			return sfb;
		
		SwingFeatureUI swingUI = (SwingFeatureUI) context.getExtensionObjectUI();
        UIElement element = swingUI.getControlManager().getUIElement(SOURCEBROWSERID);
        if(element instanceof SourceFieldsBrowser){
        	sfb =(SourceFieldsBrowser)element;
        }
        
        return sfb;
	}

	@SuppressWarnings("unchecked")
	protected void removeFromFieldsList(String fieldName) {
		// first deselect the selected item
		if(getSourceFieldsBrowser().getFieldList().getSelectedIndex() == 
				getSourceFieldsBrowser().getFieldList().getFieldListModel().getSize()-1)
			getSourceFieldsBrowser().getFieldList().clearSelection();
		// then remove the element
		getSourceFieldsBrowser().getFieldList().getFieldListModel().removeElement(fieldName);
		Structure exclude = EffectHelper.createEffectStructureFromFieldName(fieldName, "0");
		List<Structure> fakeTarget = (List<Structure>) context.getExtensionObjectUI().getExtensionObject().getProperty("fakeTarget");
		boolean contains = false;
		for(Structure st:fakeTarget) {
			if(structureEquals(st, exclude)) {
				contains = true;
				break;
			}
		}
		if(!contains) {
			fakeTarget.add(exclude);
		}
		context.getExtensionObjectUI().getExtensionObject().setProperty("fakeTarget", fakeTarget);
	}
	
	/**
	 * Compares by position: the counts must match and each value must be equal by equals.
	 */
	private boolean structureEquals(Structure target, Structure s) {
		if(target.getAttributeCount() != s.getAttributeCount())
			return false;
		for(int i=0; i<target.getAttributeCount(); i++) {
			if(!target.getAttributeValue(i).equals(s.getAttributeValue(i)))
				return false;
		}
		return true;
	}

	/**
	 * Returns the first entry whose nameTag attribute equals name, or null when there is none.
	 */
	private Structure getStructureWithName(List<Structure> elements, String nameTag, String name) {
		for(Structure st: elements) {
			if(st.getAttributeValue(nameTag).equals(name))
				return st;
		}
		return null;
	}

	/**
	 * The dimension JSON must be applied first, because setContent rebuilds the whole tree through
	 * constructTreeNode; the measure JSON then only adds its node. A parse error or an empty
	 * object returns false, while a null property is skipped and still counts as success.
	 */
	private boolean refreshTreeContent() {
		String value = (String) context.getExtensionObjectUI().getExtensionObject().getProperty(DIMENSION_TREE);
		if (value != null) {
			try {
				JSONObject jsonTree = (JSONObject) JSON.parse(value);
				if (jsonTree != null && jsonTree.size() > 0)
				   tree.setContent(jsonTree);
				else
					return false;
			} catch(Exception ex) {
				return false;
			}
		}
		value = (String) context.getExtensionObjectUI().getExtensionObject().getProperty(MEASURE_TREE);
		if (value != null) {
			try {
				JSONObject jsonTree = (JSONObject) JSON.parse(value);
				if (jsonTree != null && jsonTree.size() > 0)
					 updateMeasureDimension(jsonTree);
		 		else
		 			return false;
		    } catch(Exception ex) {
				return false;
			}
		}
		return true;
	}

	private void addCompoenets() {
		layoutPanel.addComponent(label, 0, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.LINE_START, new Insets(0, 6, 0, 0));
		layoutPanel.addComponent(ctrlPanel, 1, 0, 6, 1, 1, 1, GridBagConstraints.BOTH,
				GridBagConstraints.LINE_START, new Insets(0, 6, 0, 0));
		layoutPanel.addComponent(caption, 2, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.LINE_START, new Insets(4, 6, 0, 0));
	}
	
	/**
	 * Returns null when the property is unset; any value that is not a DefaultStructure fails the
	 * cast.
	 */
	private Structure getFieldsToCube() {
		Object property = context.getExtensionObjectUI().getExtensionObject().getProperty(FIELDS_TO_CUBE);
		if (property == null) 
			return null;
		return (DefaultStructure)property;
	}
	
	/**
	 * Uses the darker panel background, else the colour of a line or etched titled border, else
	 * black.
	 */
	private Color getLineColor() {
		Color lineColor = UIManager.getColor("Panel.background");
		if (lineColor != null) {
			lineColor = lineColor.darker();
		} else {
			Border titledBorder = UIManager.getBorder("TitledBorder.border");
			if (titledBorder instanceof LineBorder) {
				lineColor = ((LineBorder) titledBorder).getLineColor();
			} else if (titledBorder instanceof EtchedBorder) {
				lineColor = ((EtchedBorder) titledBorder).getShadowColor(tree);
			} else {
				lineColor = Color.black;
			}
		}
		return lineColor;
	}

	/**
	 * An inner class so it can read the outer provider and context. The provider must be set
	 * before this constructor runs.
	 */
	protected class DimensionTree extends TM1ObjectTree {
			DimensionTree() {
				super(ManagedDimensionTree.this.provider);
			}
			@Override
			protected DefaultMutableTreeNode constructTreeNode(JSONObject dimensions) {
				// The cube name prefers the live control value and falls back to the saved
				// property when the control has none. It becomes the root node of type
				// "root_cube".
				String selectedCube = (String) context.getExtensionObjectUI().getControlValue(SELECTED_CUBE);
				if(selectedCube == null)
					selectedCube = (String) context.getExtensionObjectUI().getExtensionObject().getProperty(SELECTED_CUBE);
				TM1BaseObject rootObj = new TM1BaseObject(selectedCube,"root_cube");
				DefaultMutableTreeNode  root = new DefaultMutableTreeNode(rootObj);
				// dimension data
				JSONArray dimArray = (JSONArray) dimensions.get(KEY_DIMENSIONS);
				// Each entry of the "dimensions" array becomes a direct child of the root, in
				// array order.
				for(int i = 0; i < dimArray.size(); i++){
					JSONObject dimension = (JSONObject) dimArray.get(i);
					TM1CubeObject dimensionObj;
					dimensionObj = TM1CubeObject.createTm1Object(dimension);
					DefaultMutableTreeNode dimensionNode = new DefaultMutableTreeNode(dimensionObj);
					root.add(dimensionNode);
					}
				return root;
			}
		}
}
