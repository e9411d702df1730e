/*
 * Swing panel that lists the leaf elements of one dimension in a tree and lets the user pick one,
 * with a find box above the tree. Setting a dimension name starts a background thread that asks
 * the peer's interactor for the elements. A non-empty result is handed back to the event dispatch
 * thread, where ElementTree turns it into a root node with one child per level-0 element. The find
 * button and the selection listener share currentIndex, so repeated searches step through the
 * matches.
 */
package com.obvezo.tm1data.ui.panel;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1data.peer.TM1ExtensionObjectPeer;
import com.obvezo.tm1data.ui.common.TM1BaseObject;
import com.obvezo.tm1data.ui.common.TM1ObjectTree;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * An self-defined panel which is used to select a leaf element in a dimension.
 */
public class TM1LeafPanel extends DefaultControlPanel implements TreeSelectionListener {
	private static final String KEY_ELEMENTS = "elements";
	private static final String KEY_FIND = "slice.dialogfind";
	private static final String KEY_BUTTON = "slice.dialogfindnext";
	private SwingResourceProvider provider;
	private TM1ExtensionObjectPeer peer;
    private ExtensionObjectSwingUI swingUI;
	private JLabel findLabel;
	private JTextField findText;
	private JButton findButton;
	private ElementTree tree;
	private String dimensionName;
	/**
	 * Index of the next root child the find button examines; valueChanged sets it to the selected
	 * row, so a new search begins just after the current selection.
	 */
	private int currentIndex;
	private JScrollPane scrollPane;
	
	/**
	 * 
	 * @param title given title
	 * @param swingUI given {@link ExtensionObjectSwingUI}
	 */
	public TM1LeafPanel(String title, ExtensionObjectSwingUI swingUI) {
		super(title);
		this.swingUI = swingUI;
		this.provider = swingUI.getSwingResourceProvider();
    	this.peer = (TM1ExtensionObjectPeer)swingUI.getExtensionObject().getExtensionObjectPeer();
		this.dimensionName = "";
		this.currentIndex = 0;
		// initComponents must run before addComponents, which places the components it creates.
		initComponents();
		addComponents();
	}

	private void initComponents(){
		findLabel = UIUtilities.createLabel(provider, KEY_FIND);
		findText = (JTextField)UIUtilities.createTextFiled(provider, null);
		findText.setColumns(20);
		findButton = (JButton)UIUtilities.createButton(provider, KEY_BUTTON);
		findButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
				int childCount = root.getChildCount();
				// With no children or an empty pattern the selection stays as it is.
				if (childCount == 0 || findText.getText().length() == 0) {
					return;
				}
				int searchCount = 0;
				// searchCount caps the loop at one pass over all children, so a pattern that
				// matches nothing ends after childCount checks instead of looping forever.
				while (searchCount < childCount) {
					searchCount++;
					// Wraps to the first child when the last search ran past the end, or when
					// valueChanged stored -1 for a path with no row.
					if (currentIndex < 0 || currentIndex >= childCount) {
						currentIndex = 0;
					}
					DefaultMutableTreeNode c = (DefaultMutableTreeNode)root.getChildAt(currentIndex);
					currentIndex++;
					TM1BaseObject elementObj = (TM1BaseObject)c.getUserObject();
					if (elementObj.getName().toLowerCase().contains(findText.getText().toLowerCase())) {
						// After the increment, currentIndex is the matched child's index plus one,
						// and that is the row selected. Example: children A, B, C, currentIndex 0,
						// pattern "b": A is checked (index becomes 1), B matches (index becomes
						// 2), row 2 is selected; valueChanged then stores 2, so the next click
						// starts at C.
						tree.setSelectionRow((currentIndex == 0) ? 1 : currentIndex);
						final Rectangle visibleRec =
							tree.getPathBounds(tree.getPathForRow(currentIndex));
						tree.scrollRectToVisible(visibleRec);
						break;
					}
				}
				tree.updateUI();
			}
		});

		findLabel.setLabelFor(findText);
		tree = new ElementTree();
		tree.addTreeSelectionListener(this);
		tree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
		// create scroll pane
		scrollPane = new JScrollPane(tree);
		scrollPane.setMinimumSize(new Dimension(300, 400));
		scrollPane.setPreferredSize(new Dimension(300, 420));
	}	

	private void addComponents(){
		// add to view
		addComponent(findLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, new Insets(20, 10, 0, 2));
		addComponent(findText, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, new Insets(20, 2, 0, 2));
		addComponent(findButton, 0, 2, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, new Insets(20, 2, 0, 10));
		// Only the text field and the scroll pane have nonzero weights, so they take any extra
		// space, the scroll pane in both directions.
		addComponent(scrollPane, 1, 0, 3, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.LINE_START, new Insets(4, 10, 20, 10));
	}

	/** @return the leaf element selected currently, or null if no leaf element chosen **/
	public String getElementName() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if (node != null) {
			TM1BaseObject obj = (TM1BaseObject)node.getUserObject();
			// The root node carries type "dimension" (see constructTreeNode), so selecting the
			// root yields null rather than the dimension name.
			if (obj.getType().equals("dimension")) {
				return null;
			} else {
				return obj.getName();
			}
		}
		return null;
	}

	/** Handles to update leaf element tree according to <code>dName</code>.
	 **/
	public void updateElementTree(String dName) {
		this.dimensionName = dName;
		// The element lookup runs off the event dispatch thread, so this returns before the tree
		// changes.
		handleThreadListDimensionElements();
	}

	/**
	 * Returns the dimension name
	 * @return the dimension name 
	 */
	public String getDimensionName(){
		return dimensionName;
	}
	
	/**
	 * Loads the dimension elements on a background thread.
	 */
	private void handleThreadListDimensionElements() {
		Thread myThread=new Thread(){
		     public void run(){
		    	 handleListDimensionElements();
		     }
		};
		myThread.start();
	}
	
	/**
	 * Retrieves the elements of the current dimension and updates the tree on the event dispatch thread.
	 */
	private void handleListDimensionElements(){
		// A null dimension name skips the lookup. Only a non-null, non-empty result is posted to
		// the tree, so an empty lookup leaves the previous elements shown.
		final JSONObject dimElements = dimensionName == null ? null :
			peer.getInteractor().listDimensionElements(swingUI.getControlValues(), dimensionName);
    	if (dimElements != null && dimElements.size() > 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateElementTree(dimElements);
				}
			});
    	}
	}
	
	/** Updates element tree according to <code>dimElements</code>. If <code>dimElements</code>
	 * 	is null, then clears tree.
	 **/
	private void updateElementTree(JSONObject dimElements) {
		// A null argument clears the tree; an empty object changes nothing.
		if (dimElements == null) {
			tree.setContent(null);
			return;
		}
		if (dimElements.size() > 0) {
			try {
				tree.setContent(dimElements);
			}catch (Exception e){
			}
		} 
	}
		
	/** Clears element tree. **/
	public void clearElementTree() {
		tree.setContent(null);
	}
	
	/**
	 * add tree selection listener to the tree.
	 */
	public void addTreeSelectionListener(TreeSelectionListener listener) {
		tree.addTreeSelectionListener(listener);
	}
	
	public void valueChanged(TreeSelectionEvent e) {
		// Row of the newly selected path, or -1 if it has no row; the find button wraps -1 back to
		// 0.
		currentIndex = tree.getRowForPath(e.getPath());
	}
		
	private class ElementTree extends TM1ObjectTree {
			
		ElementTree() {
			super(TM1LeafPanel.this.provider);
		}

		protected DefaultMutableTreeNode constructTreeNode(JSONObject dimElements) {
			DefaultMutableTreeNode root = null;
			// The root is named after the current dimensionName and typed "dimension", which
			// getElementName uses to tell it apart from an element.
			final TM1BaseObject dimension = new TM1BaseObject(dimensionName, "dimension");
			root = new DefaultMutableTreeNode(dimension);
			
			JSONArray elemArray = (JSONArray)dimElements.get(KEY_ELEMENTS);
			for (int i = 0; i < elemArray.size(); i ++) {
				final JSONObject element = (JSONObject) elemArray.get(i);
				// Only elements whose level equals Long 0 become children, in array order; the
				// find button's indices refer to this filtered list.
				if (!element.get("level").equals(0L)) {
					continue; // skip non leaf element
				}
				final TM1BaseObject elementObj = TM1BaseObject.createTm1Object(element);
				final DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode(elementObj);
				root.add(elementNode);
			}
			return root;
		}

	}

}
