/*
 * Shows a labeled, scrollable single-selection tree of cubes and offers the selected cube for
 * transfer. The tree is built from a JSON object whose "cubes" array yields one child node per
 * cube under a root holding an empty TM1BaseObject. Content comes first from the
 * retrieved_cube_view_tree property during construction, and later through setContent.
 * getTransferData hands out the selected cube and, on commit, clears the selection.
 */
package com.obvezo.tm1data.ui.control;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.tm1data.ui.common.TM1BaseObject;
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

public class ManagedCubeTree implements ManagedUIElement {

    private static final String CUBE_TREE = "cube_tree";
    private static final String KEY_CUBES = "cubes";

    private SwingResourceProvider provider;
    private ManagedPanelContext context;
    private DefaultControlPanel layoutPanel;
    private JLabel label;
    private CubeTree tree;
    private JScrollPane pane;

    public ManagedCubeTree(ManagedPanelContext managedPanelContext) {
        this.provider = managedPanelContext.getExtensionObjectUI().getSwingResourceProvider();
        this.context = managedPanelContext;
        initComponents();
        addCompoenets();
    }

    @Override
    public JComponent getComponent() {
        return this.tree;
    }

    @Override
    public List<JComponent> getFocusComponents() {
        // Returns a fresh mutable list holding only the tree.
        return new ArrayList<JComponent>(Collections.singletonList(tree));
    }

    @Override
    public JComponent getLayoutComponent() {
        return this.layoutPanel;
    }

    @Override
    public boolean canTransfer(List<Object> data) {
        // Accepts any data, although transferData ignores what it receives.
        return true;
    }

    @Override
    public List<Object> getTransferData(String operationId, boolean commit) {
        // The list always starts with the operation id. The selected node's object is added as a
        // second element only when its type is "cube". With a cube selected the result is
        // [operationId, cube]; with the root or nothing selected it is just [operationId]. When
        // commit is true, the selection is cleared after the cube is added.
        List<Object> data = new ArrayList<Object>();
        data.add(operationId);
        TreePath path = tree.getSelectionModel().getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            TM1BaseObject nodeData = (TM1BaseObject) node.getUserObject();
            if (nodeData.getType().equals("cube")) {
                data.add(nodeData);
                if (commit) {
                    tree.removeSelectionPath(path);
                }
            }
        }
        return data;
    }

    @Override
    public void transferData(List<Object> data) {
    }

    @Override
    public boolean hasSelection() {
        return tree.getSelectionCount() > 0;
    }

    @Override
    public boolean isCopy() {
        return false;
    }

    public void setContent(JSONObject cubeViews) {
        // Passes the JSON on to the tree; CubeTree builds its nodes from it through
        // constructTreeNode.
        tree.setContent(cubeViews);
    }

    private void initComponents() {
        this.layoutPanel = new DefaultControlPanel("");
        this.label = UIUtilities.createLabel(provider, CUBE_TREE);
        this.tree = new CubeTree();
        // Single selection limits getTransferData to at most one cube.
        this.tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.tree.setRootVisible(true);
        this.label.setLabelFor(tree);
        pane = new JScrollPane(this.tree);
        // Keeps the scroll pane at least 140 by 200 pixels.
        pane.setMinimumSize(new Dimension(140, 200));
        // The property is read through the context viewed as a SwingFeatureUI; when it is absent,
        // setContent is not called.
        String retrievedCubeViewTree = (String) ((SwingFeatureUI) this.context).getControlManager().getPropertySetProvider().getProperty("retrieved_cube_view_tree");
        if (retrievedCubeViewTree != null) {
            // Any parse or cast failure is swallowed, so malformed text also skips setContent.
            try {
                JSONObject cubeViews = (JSONObject) JSON.parse(retrievedCubeViewTree);
                // An empty parsed object does not replace the tree content.
                if (cubeViews != null && cubeViews.size() > 0) {
                    setContent(cubeViews);
                }
            } catch (Exception e) {
            }
        }
    }

    private void addCompoenets() {
        layoutPanel.addComponent(label, 0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START,
                new Insets(0, 0, 0, 0));
        // The scroll pane gets 1.0 where the label has 0.0 and fills both directions, so it takes
        // the extra space.
        layoutPanel.addComponent(pane, 1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.BOTH, GridBagConstraints.LINE_START,
                new Insets(0, 0, 0, 0));
    }

    class CubeTree extends TM1ObjectTree {

        CubeTree() {
            super(provider);
        }

        @Override
        protected DefaultMutableTreeNode constructTreeNode(JSONObject cubeViews) {
            TM1BaseObject rootObj = new TM1BaseObject();
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootObj);
            JSONArray cubes = (JSONArray) cubeViews.get(KEY_CUBES);
            for (int i = 0; i < cubes.size(); i++) {
                JSONObject cube = (JSONObject) cubes.get(i);
                TM1BaseObject cubeObj = TM1BaseObject.createTm1Object(cube);
                DefaultMutableTreeNode cubeNode = new DefaultMutableTreeNode(cubeObj);
                root.add(cubeNode);
            }
            return root;
        }
    }
}
