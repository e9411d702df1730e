/* Stand-in for the host application's contract of an element made by a managed panel. */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.ItemMover;

import java.util.List;

import javax.swing.JComponent;

public interface ManagedUIElement extends UIElement, ItemMover {

	JComponent getLayoutComponent();

	List<JComponent> getFocusComponents();
}
