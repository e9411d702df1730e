package com.obvezo.tm1data.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1data.ui.common.DefaultPropertyControl;
import com.obvezo.tm1data.ui.common.TM1BaseObject;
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
 * GUI for showing the selected cube name
 *
 *
 */
public class SelectCubeControl extends DefaultPropertyControl implements ItemMover {

	/**
	 * Stays null until initControl or a setter runs. getControlValue turns null into "".
	 */
	private String cubeName;
	private JTextComponent selectedCube;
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
		if (cubeName == null)
			return "";
		return cubeName;
	}

	/* (non-Javadoc)
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#initControl(java.lang.String, com.obvezo.framework.common.core.Properties, com.obvezo.framework.ui.swing.PropertyControlContext)
	 */
	@Override
	public void initControl(String propertyName, Properties props,
			PropertyControlContext controlContext) {
		super.initControl(propertyName, props, controlContext);

		// The context must be a SwingFeatureUI and the peer a TM1UserInterfacePeer, otherwise the
		// casts throw.
		SwingFeatureUI swingUI = (SwingFeatureUI) context;
		TM1UserInterfacePeer peer = (TM1UserInterfacePeer) swingUI
				.getSwingUIPeer();

		//first try the selected cube property to see if there's input from cube transfer
		cubeName = (String) swingUI.getControlManager()
				.getPropertySetProvider()
				.getProperty(peer.getPeerConst("selected_cube"));

		// The field starts empty even when cubeName was preloaded from the selected cube property.
		// Only setControlValue or setText fills it.
		layoutPanel = new DefaultControlPanel("");
		selectedCube = UIUtilities.createTextFiled(provider, "selected_cube");
		selectedCube.setEditable(false);
		selectedCube.setText("");
		selectedCube.setMinimumSize(new Dimension(140,30));

		layoutPanel.addComponent(selectedCube, 0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START,
				new Insets(0, 0, 0, 0));
	}

	/**
	 * Updates the value and the field without notifying a change or updating the init status.
	 */
	public void setText(String s) {
		cubeName = s;
		selectedCube.setText(s);
		selectedCube.updateUI();
	}

	/* (non-Javadoc)
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#setControlValue(java.lang.Object)
	 */
	@Override
	public void setControlValue(Object value) {
		// null clears the value and field and returns before the init status is reported. Any
		// non-null value reports it.
		if (value == null) {
			cubeName= "";
			selectedCube.setText("");
			selectedCube.updateUI();
			return;
		}

		cubeName = (String)value;

		if(cubeName.length()==0)
			selectedCube.setText("");
		else
			selectedCube.setText(cubeName);
		selectedCube.updateUI();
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
		return selectedCube;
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
		// Based on the field text, not on cubeName.
		return selectedCube.getText().length() > 0;
	}

	/**
	 * Is this a viable data object for us?
	 *
	 * @param data - data object to check
	 * @return boolean - true if we need this data
	 */
	public boolean canTransfer( List<Object> data ) {
		// Accepts only a two-item list whose second item has type "cube". That item must be a
		// TM1BaseObject, and the first item is not inspected.
		if(data!=null && data.size() == 2)
		{
			TM1BaseObject cube = (TM1BaseObject)data.get(1);
			if (cube.getType().equals("cube"))
				return true;
			return false;
		}
		else
			return false;
	}

	/**
	 * Return the selected data object
	 * @param operationId - drag and drop operation
	 * @param commit - commit the given data object
	 * @return List - data being dropped
	 */
	public List<Object> getTransferData( String operationId, boolean commit ) {
		List<Object> data = new ArrayList<Object>();
		// On commit the cube is cleared and a change is notified. The returned list is always
		// empty.
		if (commit) {
			cubeName = "";
			selectedCube.setText("");
			context.notifyControlValueChanged(propertyName);
		}
		return data;
	}

	/**
	 * Handle dropped data
	 * @param data - data to handle drop of
	 */
	public void transferData( List<Object> data ) {
		// Expects the same two-item shape that canTransfer accepts. The change is notified here
		// because setControlValue does not notify it.
		TM1BaseObject cube = (TM1BaseObject)data.get(1);
		setControlValue(cube.getName());
		context.notifyControlValueChanged(propertyName);
	}
}
