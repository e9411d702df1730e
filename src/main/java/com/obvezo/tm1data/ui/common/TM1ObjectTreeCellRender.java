/*
 * Renders each tree node as a panel holding this label, with the node's name as text and an icon
 * looked up through the resource provider by its TM1 type key. Cube elements that carry a mapped
 * field name also show an arrow icon followed by that name.
 */
package com.obvezo.tm1data.ui.common;

import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * render the tree cell.
 * 
 */
public class TM1ObjectTreeCellRender extends DefaultTreeCellRenderer {
	private static final String ARROWPATH = "mappingarrow";
	
	private SwingResourceProvider provider;

	public TM1ObjectTreeCellRender(SwingResourceProvider resourceProvider) {
		this.provider = resourceProvider;
	}

	/**
	 * set tree node.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Called first so the label picks up the selection and focus colours and the default icon
		// before the name and icon are overwritten.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,row, hasFocus);
		
		// Every node's user object must be a TM1BaseObject, or the cast fails.
		TM1BaseObject obj = (TM1BaseObject)((DefaultMutableTreeNode) value).getUserObject();
		JPanel nodeCell = new JPanel();
		
		//	add icon for cube nodes which have been mapped
		if(obj instanceof TM1CubeObject){
			TM1CubeObject cubeObj = (TM1CubeObject)obj;
			setNodeName(cubeObj.getName());
			setNodeType(cubeObj);
			nodeCell.add(this);
			if(cubeObj.isMapped()) {
				nodeCell.add(new JLabel(UIUtilities.createIcon(provider,ARROWPATH)));		
				nodeCell.add(new JLabel(cubeObj.getMappedFieldName()));
			}
		}else{		
			setNodeName(obj.getName());
			setNodeType(obj);
			nodeCell.add(this);
		}
		
		return nodeCell;
	}

	//	icon set for display.
	public void setNodeType(TM1BaseObject obj) {
		if (obj.getType() == null)
			return;
		ImageIcon icon;
		String path = obj.getTM1_Type();
		if (path != null) {
			icon = UIUtilities.createIcon(provider,path);
			// With no image for the key, the icon set by the superclass call stays.
			if (icon != null) {
				setIcon(icon);
			}
		}
	}
	
	public void setNodeName(String name) {
		setText(name == null ? "" : name);
		setFont(getFont());
	}
}
