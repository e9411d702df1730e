package com.obvezo.tm1data.ui.common;

import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.tm1data.ui.peer.TM1UserInterfacePeer;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Insets;

import javax.swing.JComponent;

/**
 * {@link PropertyControl} extended class. provide <BR/>
 * <ul>
 * <li>customized layout capacity.</li>
 * <li>default method implementation.</li>
 * </ul>
 * 
 */
public abstract class DefaultPropertyControl implements PropertyControl {

	
	/**
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#dataModelUpdated(com.obvezo.framework.common.data.DataModel)
	 */
	@Override
	public void dataModelUpdated(DataModel arg0) {
		
	}

	/**
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#initControl(java.lang.String, com.obvezo.framework.common.core.Properties, com.obvezo.framework.ui.swing.PropertyControlContext)
	 */
	@Override
	public void initControl(String propertyName, Properties prop, PropertyControlContext plug) {
		// The context must be non-null: the name, context, UI and resource provider are all read
		// from it before any other call needs them.
		this.propertyName = propertyName;
		this.context = plug;
		this.swingUI = plug.getExtensionObjectUI();
		
		this.provider = plug.getExtensionObjectUI().getSwingResourceProvider();
		
		// The peer is set only when the UI is a SwingFeatureUI, and getPropertyDescriptor depends
		// on it. The cast requires that UI's peer to be a TM1UserInterfacePeer.
		if(swingUI instanceof SwingFeatureUI){
			SwingFeatureUI swingFeatureUI = (SwingFeatureUI)swingUI;
			//	Get swingUIPeer.
			swingUIPeer = (TM1UserInterfacePeer)swingFeatureUI.getSwingUIPeer();
		}
	}
	
	private boolean enabled;

	/**
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#isControlEnabled()
	 */
	@Override
	public boolean isControlEnabled() {
		return this.enabled;
	}

	/**
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#setControlEnabled(boolean)
	 */
	@Override
	public void setControlEnabled(boolean arg0) {
		// This only records the flag; no component in the layout panel is enabled or disabled
		// here.
		this.enabled = arg0;
	}

	
	/**
	 * One panel is created per control and returned for its whole life, so components added
	 * through addComponent all land in it.
	 */
	private DefaultControlPanel layoutPanel = new DefaultControlPanel("");
	/**
	 * @see com.obvezo.framework.ui.swing.spi.PropertyControl#getUIComponent()
	 */
	public JComponent getUIComponent() {
		return layoutPanel;
	}
	
	protected void addComponent(JComponent component, int gridx, int gridy,
            int gridwidth, int gridheight, double ipadx, double ipady,
            int fill, int anchor, Insets margins){
		layoutPanel.addComponent(component, gridx, gridy, gridwidth, gridheight, ipadx, ipady, fill, anchor, margins);
		
	}
	/**
	 * Get PropertyDescriptor. for get porpertyName like PM_HOST .etc
	 * @return
	 */
	public PropertyDescriptor getPropertyDescriptor(){
		// This resolves the name passed to initControl, so it is only usable after initControl has
		// set a TM1 peer.
		return getPropertyDescriptor(this.propertyName);
	}
	
	/**
	 * get PropertyDescriptor by propertyName
	 * @param propertyName
	 * @return
	 */
	public PropertyDescriptor getPropertyDescriptor(String propertyName){
		return swingUIPeer.getPropertyDescriptor(propertyName);
	}
	/**
     * Whether the property control changed its value, after get this value
     * from user interface, it means whether the data model changed or not
     * 
     * @return whether it changed
     */
	public Boolean isChanged(){
		// The default reports no change; subclasses that edit the data model override this.
		return false;
	}
	
	protected TM1UserInterfacePeer swingUIPeer;
	
	protected String propertyName;
	
	protected PropertyControlContext context;
	
	protected SwingResourceProvider provider;
	
	protected ExtensionObjectSwingUI swingUI;
}
