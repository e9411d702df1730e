/*
 * Drives the import feature's dimension lists. When the selected cube view changes and the PM host
 * is valid, it fetches that view's dimensions on a worker thread through the import extension
 * peer. It then fills the column, row and context dimension controls on the event thread and,
 * outside the modeler, refreshes the fields table. A base-class refresh reruns the same lookup
 * after connecting and logging in. Cube view updates replace the tree content, while dimension
 * tree updates are ignored.
 */
package com.obvezo.tm1data.ui.peer;

import com.ibm.json.java.JSONObject;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.tm1data.common.PropertyHelper;
import com.obvezo.tm1data.peer.TM1ImportExtensionObjectPeer;
import com.obvezo.tm1data.ui.control.ColumnDimensionControl;
import com.obvezo.tm1data.ui.control.ContextDimensionControl;
import com.obvezo.tm1data.ui.control.FieldsTable;
import com.obvezo.tm1data.ui.control.ManagedCubeViewTree;
import com.obvezo.tm1data.ui.control.RowDimensionControl;

import javax.swing.SwingUtilities;

public class TM1ImportUserInterfacePeer extends TM1UserInterfacePeer {
	/**
	 * Property name of the fields table that is redrawn after the dimensions change, outside the
	 * modeler only.
	 */
	private static final String DATA_FIELDS_RPOPERTYNAME = "tm1Importer.newfields";
	@Override
	public String getPeerID() {
		// Prefix for peer constants, so getPeerConst("selected_view") gives
		// "tm1Importer.selected_view".
		return "tm1Importer";
	}

	@Override
	public void onSwingUIEvent(SwingUIEvent event) {
		// The base handling runs first, so a change to a connection control still starts its login
		// thread.
		super.onSwingUIEvent(event);
		SwingUIEvent.EventType type = event.getEventType();
		if (type == SwingUIEvent.EventType.controlValueChanged) {
			String propertyName = (String) event.getEventData();
			String pmHost = (String) this.swingUI.getControlValue(getPeerConst("pm_host"));
            // Only a view selection made while the PM host is valid reloads the dimensions; other
            // control changes are left to the base class.
            if (PropertyHelper.isValidPMHost(pmHost)
                            && propertyName.equals(getPeerConst("selected_view"))) {
		            handleThreadListViewDimensions();
			}
		}
	}
	
	@Override
	protected boolean handleRefresh() {
		// Dimensions are reloaded only when both the connect and the login in the base refresh
		// succeeded.
		if (!super.handleRefresh()) {
			return false;
		}
		handleListViewDimensions();
		return true;
	}
	
	private void handleThreadListViewDimensions() {

    	// Don't do anything to construct the UI until connection UI is initialized.
        if (!finishedInitUIControls()) {
        	return;
        }

        // The server request runs off the Swing event thread, and invokeUpdateDimensionViews hands
        // the result back to it.
        Thread myThread = new Thread() {
            public void run() {
				handleListViewDimensions();
            }
        };

        myThread.start();
	}
	
	@Override
	protected void updateCubeViewsUI(final JSONObject cubeViews) {
        ManagedCubeViewTree cubeViewTree = (ManagedCubeViewTree) this.swingUI.getManagedUIElement("cubeViewTree");
        if (cubeViews!=null && cubeViews.size()>0) {
        	cubeViewTree.setContent(cubeViews);
        }
        else {
        	cubeViewTree.setContent(null);
        }
	}
	
	@Override
	protected void updateDimensionTree(JSONObject dimensionTree) {
	}
	
	 private void handleListViewDimensions() {

		ExtensionObjectSwingUI swingUI = getExtensionObjectSwingUI();
		final Structure selectedView = (Structure) swingUI.getControlValue(getPeerConst("selected_view"));
		Properties uiProps = swingUI.getControlValues();
		JSONObject jViewDimensions = null;
		// An invalid selection clears the stored tree selection and empties the dimension
		// controls, passing an empty cube name.
		if (PropertyHelper.isValidSelectedView(selectedView)) {
			TM1ImportExtensionObjectPeer importerPeer = (TM1ImportExtensionObjectPeer) getTM1ExtensionObjectPeer();
			jViewDimensions = importerPeer.updateViewDimensions(uiProps);
			// A null reply becomes an empty object, so a valid view always passes non-null content
			// to the controls.
			if (jViewDimensions == null) {
				jViewDimensions = new JSONObject();
			}
			String cubeName = (String) selectedView.getAttributeValue("cube_name");
			invokeUpdateDimensionViews(jViewDimensions,cubeName);
		}
		else {
			swingUI.getExtensionObject().setProperty("selected_tree", "");
			invokeUpdateDimensionViews(null,"");
		}
	}
	  private void invokeUpdateDimensionViews(final JSONObject viewDimensions,final String cubeName) {
	        // Control updates are queued to the event dispatch thread because
	        // handleListViewDimensions may run on a worker thread.
	        SwingUtilities.invokeLater(new Runnable() {
	            @Override
	            public void run() {
	            	updateDimensionViews(viewDimensions,cubeName);
	            	if (!isModeler()) {
		    			FieldsTable ft =  (FieldsTable)getTM1PropertyControl(DATA_FIELDS_RPOPERTYNAME);
		    			ft.updateTable();
	    			}
	            }
	        });
	  }
	 private void updateDimensionViews(JSONObject jViewDimensions,String cubeName) {
		ExtensionObjectSwingUI swingUI = getExtensionObjectSwingUI();
		ColumnDimensionControl columnDimensionList = (ColumnDimensionControl) swingUI
				.getPropertyControl("selected_column_dimension");
		RowDimensionControl rowDimensionList = (RowDimensionControl) swingUI
				.getPropertyControl("selected_row_dimension");
		ContextDimensionControl contextDimensionList = (ContextDimensionControl) swingUI
				.getPropertyControl("selected_context_dimension");
		// The context control receives the cube name before any of the three controls gets the new
		// content.
		contextDimensionList.acquireMeasureName(cubeName);
		columnDimensionList.setContent(jViewDimensions);
		rowDimensionList.setContent(jViewDimensions);
		contextDimensionList.setContent(jViewDimensions);
	 }



}
