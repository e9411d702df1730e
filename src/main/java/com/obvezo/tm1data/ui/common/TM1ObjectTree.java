package com.obvezo.tm1data.ui.common;

import com.ibm.json.java.JSONObject;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * the TM1 Cube Tree object,
 * used for show TM1 known element as a tree layer
 * 
 * 
 */
public abstract class  TM1ObjectTree extends JTree {
	
	private JSONObject treeData;
	
	public TM1ObjectTree(SwingResourceProvider provider) {
		// Clearing the model replaces JTree's built-in sample data, so the tree stays empty until
		// setContent is called.
		setModel(null);
		setCellRenderer(new TM1ObjectTreeCellRender(provider));
	}

	/**
	 * set known TM1 data in this tree object.
	 * @param jobject the TM1 object
	 */
	public void setContent(JSONObject jobject) {
		if (jobject == null) {
			treeData = null;
			setModel(null);
			return;
		}
		// The check is by reference, so passing the same JSONObject again, even after changing it,
		// does not rebuild the tree.
		if (treeData != jobject) {
			this.treeData = jobject;
			DefaultMutableTreeNode rootNode = constructTreeNode(this.treeData);
			setModel(new DefaultTreeModel(rootNode));
		}
	}
	/**
	 * construct a tree node for different object.
	 * @param treeData
	 * @return the tree node.
	 */
	protected abstract DefaultMutableTreeNode constructTreeNode(JSONObject treeData);
	
}
