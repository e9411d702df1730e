package com.obvezo.tm1data.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1data.common.StructureHelper;
import com.obvezo.tm1data.ui.common.DefaultPropertyControl;
import com.obvezo.tm1data.ui.common.TM1CubeObject;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.tm1data.ui.peer.TM1UserInterfacePeer;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * GUI for showing the selected cube name and view name
 *
 *
 */
public class SelectViewControl extends DefaultPropertyControl implements ItemMover {

	/**
	 * The control yields a value only when both names are non-empty.
	 */
	private String cubeName;
	private String viewName;
	private JTextComponent selectedView;
	private DefaultControlPanel layoutPanel;


	/* (non-Javadoc)
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#disposeControl()
	 */
	@Override
	public void disposeControl() {
	}

	/* (non-Javadoc)
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#getControlValue()
	 */
	@Override
	public Object getControlValue() {
		// Example: cube Sales with view "" returns null.
		if (cubeName == null || viewName == null)
			return null;
		if(cubeName.length()==0 || viewName.length()==0)
			return null;
		return StructureHelper.createCubeView(cubeName, viewName);
	}

	/* (non-Javadoc)
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#initControl(java.lang.String, com.obvezo.framework.common.core.Properties, com.obvezo.framework.ui.swing.PropertyControlContext)
	 */
	@Override
	public void initControl(String propertyName, Properties props,
			PropertyControlContext controlContext) {
		super.initControl(propertyName, props, controlContext);

		SwingFeatureUI swingUI = (SwingFeatureUI) context;
		TM1UserInterfacePeer peer = (TM1UserInterfacePeer) swingUI
				.getSwingUIPeer();

		//first try the selected cube view property to see if there's input from view transfer
		Structure cubeView = (Structure) swingUI.getControlManager()
				.getPropertySetProvider()
				.getProperty(peer.getPeerConst("selected_view"));
		// The names may be preloaded from the selected view property, but the field is not filled
		// here.
		if (cubeView != null)
		{
			cubeName = StructureHelper.getStringAttribute(cubeView, "cube_name");
			viewName = StructureHelper.getStringAttribute(cubeView, "view_name");
		}

		layoutPanel = new DefaultControlPanel("");
		selectedView = UIUtilities.createTextFiled(provider, "selected_view");
		selectedView.setEditable(false);
		selectedView.setMinimumSize(new Dimension(100,30));

		layoutPanel.addComponent(selectedView, 0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START,
				new Insets(0, 0, 0, 0));
	}

	/* (non-Javadoc)
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#setControlValue(java.lang.Object)
	 */
	@Override
	public void setControlValue(Object value) {
		// null keeps the current names and field and only reports the init status.
		if(value == null){
			swingUIPeer.updateInitUIControlStatus(propertyName, true);
			return;
		}
		Structure cubeView = (Structure)value;
		cubeName = StructureHelper.getStringAttribute(cubeView, "cube_name");
		viewName = StructureHelper.getStringAttribute(cubeView, "view_name");
		// Example: cube Sales and view Default show as [Sales].[Default]. An empty name blanks the
		// field, but the names are still stored.
		if(cubeName.length()==0 || viewName.length()==0)
			selectedView.setText("");
		else
			selectedView.setText("[" + cubeName + "].[" + viewName + "]");
		// Every non-null set notifies a change, including the initial load from the framework.
		context.notifyControlValueChanged(propertyName);
		selectedView.updateUI();
		swingUIPeer.updateInitUIControlStatus(propertyName, true);

	}

	/* (non-Javadoc)
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#getComponent()
	 */
	@Override
	public JComponent getUIComponent() {
		return layoutPanel;
	}

	public JComponent getComponent() {
		return selectedView;
	}

	/**
	 * Return true if this selection from an operation is going to be a copy
	 * @return boolean
	 */
	public boolean isCopy() {
		return false;
	}

	/**
	 * Return true if there is a local selection in the target components
	 * @return boolean
	 */
	public boolean hasSelection() {
		return selectedView.getText().length() > 0;
	}

	/**
	 * Is this a viable data object for us?
	 *
	 * @param data - data object to check
	 * @return boolean - true if we need this data
	 */
	public boolean canTransfer( List<Object> data ) {

		// Only the size is checked. transferData later casts items 1 and 2 to TM1CubeObject, and
		// data must not be null.
		return (data.size() == 3);
	}

	/**
	 * Return the selected data object
	 * @param operationId - drag and drop operation
	 * @param commit - commit the given data object
	 * @return List - data being dropped
	 */
	public List<Object> getTransferData( String operationId, boolean commit ) {
		List<Object> data = new ArrayList<Object>();
		// Clears through setControlValue with empty names, so a change is notified. The returned
		// list is always empty.
		if (commit)
			setControlValue(StructureHelper.createCubeView("", ""));

		return data;
	}

	/**
	 * Handle dropped data
	 * @param data - data to handle drop of
	 */
	public void transferData( List<Object> data ) {
		// Item 1 is the cube and item 2 the view. Item 0 is not used.
		TM1CubeObject cube = (TM1CubeObject)data.get(1);
		TM1CubeObject view = (TM1CubeObject)data.get(2);
		Structure cubeView = StructureHelper.createCubeView(cube.getName(), view.getName());
		setControlValue(cubeView);
	}

}
