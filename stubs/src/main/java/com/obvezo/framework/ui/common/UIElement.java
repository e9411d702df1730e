/* Stand-in for the host application's element of a node dialog. */
package com.obvezo.framework.ui.common;

import javax.swing.JComponent;

public interface UIElement {

	JComponent getComponent();
}
