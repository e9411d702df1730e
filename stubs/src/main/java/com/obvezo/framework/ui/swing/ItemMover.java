/* Stand-in for the host application's contract of an element that items move from or to. */
package com.obvezo.framework.ui.swing;

import java.util.List;

public interface ItemMover {

	boolean isCopy();

	boolean hasSelection();

	boolean canTransfer(List<Object> data);

	List<Object> getTransferData(String operationId, boolean commit);

	void transferData(List<Object> data);
}
