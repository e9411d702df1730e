/* Stand-in for the host application's property control that names its labelled component. */
package com.obvezo.framework.ui.swing.spi;

import javax.swing.JComponent;

public interface AdvancedPropertyControl extends PropertyControl {

	JComponent getComponent();

	JComponent getLabeledComponent();
}
