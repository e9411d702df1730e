/* Stand-in for the host application's contract of a control that edits one property. */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import javax.swing.JComponent;

public interface PropertyControl {

	void initControl(String propertyName, Properties properties, PropertyControlContext context);

	Object getControlValue();

	void setControlValue(Object value);

	void disposeControl();

	JComponent getUIComponent();

	boolean isControlEnabled();

	void setControlEnabled(boolean enabled);

	void dataModelUpdated(DataModel dataModel);
}
