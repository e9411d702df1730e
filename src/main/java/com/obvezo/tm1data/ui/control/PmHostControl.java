/*
 * Single text-field property control that holds a string value. initControl must run first,
 * because it builds the field and panel the other methods use. Reading the value copies the
 * field's current text into url. Setting a non-null value writes it into the field, and either way
 * the peer is told the control is initialized.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.spi.AdvancedPropertyControl;
import com.obvezo.tm1data.ui.common.DefaultPropertyControl;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class PmHostControl extends DefaultPropertyControl implements AdvancedPropertyControl{

	private static final String PM_System_txt_ResourceKey = "pm_system_name";
	protected DefaultControlPanel layoutPanel;
	private JTextComponent urlTxt;
	private String url;

	@Override
	public void disposeControl() {
		provider = null;
		context = null;
		layoutPanel = null;
		urlTxt = null;
		url = null;
		
	}

	@Override
	public Object getControlValue() {
		// Reads the live text, so unsaved user edits are included.
		url = urlTxt.getText();

		return url;
	}

	@Override
	public void setControlValue(Object value) {
		// A null value keeps the existing text but still reports the control as initialized.
		if (value != null) {			
			url = (String) value;
			urlTxt.setText(url);
			urlTxt.updateUI();			
		}
		
		swingUIPeer.updateInitUIControlStatus(propertyName, true);
	}

	@Override
	public void initControl(String propertyName, Properties props,
			PropertyControlContext controlContext) {
		// Base initialization runs before the components are built, since initComponents reads the
		// inherited provider.
		super.initControl(propertyName, props, controlContext);

		initComponents();
		addCompoenets();
	}

	
	protected void initComponents() {
		urlTxt = UIUtilities.createTextFiled(provider,
				PM_System_txt_ResourceKey);
		layoutPanel = new DefaultControlPanel("");
	}

	protected void addCompoenets() {
		int row = 0;
		// A weighty of 1.0 lets the field take extra vertical space in the panel.
		layoutPanel.addComponent(urlTxt, row, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START,
				new Insets(0, 0, 0, 0));
	}	
	
	@Override
	public void dataModelUpdated(DataModel dataModel) {		
	}

	
	@Override
	public JComponent getUIComponent() {
		return layoutPanel;
	}

	@Override
	public JComponent getComponent() {
		return urlTxt;
	}

	@Override
	public JComponent getLabeledComponent() {
		return urlTxt;
	}

}
