/* Stand-in for the host application's glass pane that shows an item while it is dragged. */
package com.obvezo.ui.swing.common.drag_drop;

import javax.swing.JComponent;

public class DragPane extends JComponent {

	private static final long serialVersionUID = 1L;
}
