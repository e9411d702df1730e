/*
 * Shows TM1 cubes and their views in a single-selection Swing tree, placed under a label inside a
 * scroll pane and offered as a managed UI element. The tree is built from a JSON object whose
 * "cubes" array holds cube objects, each with its own "views" array. On construction it tries to
 * rebuild the tree from JSON text saved in the "retrieved_cube_view_tree" property. Only a
 * selected view yields transfer data, as its parent cube followed by the view, and nothing can be
 * transferred in.
 */
package com.obvezo.tm1data.ui.control;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.tm1data.ui.common.TM1CubeObject;
import com.obvezo.tm1data.ui.common.TM1ObjectTree;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A managed UI element for displaying TM1 Cube View Tree
 *
 */
public class ManagedCubeViewTree implements ManagedUIElement {
	private static final String CUBE_VIEW_TREE = "cube_view_tree";

	private final static String KEY_CUBES = "cubes";

	private final static String KEY_VIEWS = "views";

	private SwingResourceProvider provider;

	private ManagedPanelContext context;

	private DefaultControlPanel layoutPanel;
	private JLabel label;
	private CubeViewTree tree;
	private JScrollPane pane;

	/**
	 * initComponents must run before addCompoenets, because the latter places the label and scroll
	 * pane that the former creates.
	 */
	public ManagedCubeViewTree(ManagedPanelContext context) {
		this.provider = context.getExtensionObjectUI().getSwingResourceProvider();
		this.context = context;
		initComponents();
		addCompoenets();
	}

	@Override
	public JComponent getComponent() {
		// Returns the bare tree, while getLayoutComponent returns the panel that holds the label
		// and scroll pane.
		return tree;
	}

	@Override
	public List<JComponent> getFocusComponents() {
		// Wraps the singleton in an ArrayList so callers get a list that can still be changed.
		return new ArrayList<>(Collections.singletonList(tree));
	}

	@Override
	public JComponent getLayoutComponent() {
		return layoutPanel;
	}

	@Override
	public boolean canTransfer(List<Object> transferTypes) {
		// Accepts any transfer types, including an empty list.
		return true;
	}

	@Override
	public List<Object> getTransferData(String transferType, boolean isMove) {
		// The list always starts with transferType; with no selection or a selected cube, that is
		// its only entry, and a selected view makes it [transferType, cube, view].
		List<Object> dataList = new ArrayList<Object>();
		// Transfer Type
		dataList.add(transferType);
		// The element selected in the tree
		TreePath selectedPath = tree.getSelectionModel().getSelectionPath();
		if (selectedPath == null) {
			return dataList;
		}
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
		// Every node, the hidden root included, holds a TM1CubeObject, so this cast holds for any
		// selection.
		TM1CubeObject selectedObject = (TM1CubeObject) selectedNode.getUserObject();
		// Only views can be transferred
		if (selectedObject.getType().equals("view")) {
			// The tree path of the element
			TreePath pathOfParent = selectedPath.getParentPath();
			// The TM1 object from the path
			DefaultMutableTreeNode cube = (DefaultMutableTreeNode) pathOfParent.getLastPathComponent();
			// A view's parent node is always its cube, because constructTreeNode nests views
			// directly under cubes.
			TM1CubeObject cubeObject = (TM1CubeObject) cube.getUserObject();
			// Remember the cube and the object
			dataList.add(cubeObject);
			dataList.add(selectedObject);
			// Clear the selection when committing
			if (isMove)
				tree.removeSelectionPath(selectedPath);
		}

		return dataList;
	}

	@Override
	public void transferData(List<Object> listOfTM1Objects) {
		// This component cannot transfer data into it
	}

	@Override
	public boolean hasSelection() {
		// With single-tree selection mode the count is only ever 0 or 1.
		return tree.getSelectionCount() > 0;
	}

	@Override
	public boolean isCopy() {
		return false;
	}

	/**
	 * @param jsonObject The JSONObject containing the TM1 view object hierachy
	 */
	public void setContent(JSONObject jsonObject) {
		tree.setContent(jsonObject);
	}

	private void initComponents() {
		layoutPanel = new DefaultControlPanel("");

		label = UIUtilities.createLabel(provider, CUBE_VIEW_TREE);

		tree = new CubeViewTree();
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The root holds an empty TM1CubeObject, so hiding it makes the cubes appear as the
		// top-level nodes.
		tree.setRootVisible(false);
		label.setLabelFor(tree);

		pane = new JScrollPane(tree);
		pane.setMinimumSize(new Dimension(100, 150));

		// Restore a previously retrieved cube view tree, if any
		SwingFeatureUI swingFeatureUI = (SwingFeatureUI) this.context;
		// Reads the JSON text saved in the property set, if any; the context is cast to
		// SwingFeatureUI to reach it.
		String cubeViewstring = (String) swingFeatureUI.getControlManager().getPropertySetProvider()
				.getProperty("retrieved_cube_view_tree");
		if (cubeViewstring != null) {
			// A parse or cast failure is swallowed and leaves the tree empty, and an empty JSON
			// object is skipped.
			try {
				JSONObject jsonOject = (JSONObject) JSON.parse(cubeViewstring);
				if (jsonOject != null && jsonOject.size() > 0) {
					setContent(jsonOject);
				}
			} catch (Exception e1) {
				// Ignore
			}
		}
	}

	private void addCompoenets() {
		layoutPanel.addComponent(label, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				new Insets(0, 0, 0, 0));
		layoutPanel.addComponent(pane, 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
				new Insets(0, 0, 0, 0));
	}

	class CubeViewTree extends TM1ObjectTree {
		CubeViewTree() {
			super(provider);
		}

		@Override
		protected DefaultMutableTreeNode constructTreeNode(JSONObject jsonOject) {
			TM1CubeObject rootObj = new TM1CubeObject();
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootObj);

			JSONArray cubes = (JSONArray) jsonOject.get(KEY_CUBES);
			for (int i = 0; i < cubes.size(); i++) {
				// Set up cubes
				JSONObject cube = (JSONObject) cubes.get(i);
				TM1CubeObject cubeObject = TM1CubeObject.createTm1Object(cube);
				DefaultMutableTreeNode cubeNode = new DefaultMutableTreeNode(cubeObject);
				root.add(cubeNode);

				JSONArray views = (JSONArray) cube.get(KEY_VIEWS);
				for (int j = 0; j < views.size(); j++) {
					// Set up views
					JSONObject view = (JSONObject) views.get(j);
					TM1CubeObject viewObject = TM1CubeObject.createTm1Object(view);
					DefaultMutableTreeNode viewNode = new DefaultMutableTreeNode(viewObject);
					cubeNode.add(viewNode);
				}
			}
			return root;
		}
	}
}
