package com.obvezo.tm1data.ui.common;

import com.obvezo.tm1data.ui.peer.TM1ExportUserInterfacePeer;
import com.obvezo.tm1data.ui.peer.TM1ImportUserInterfacePeer;
import com.obvezo.tm1data.ui.peer.TM1UserInterfacePeer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * if all controls have been initialized or not
 * finishedInitUIControls returns true if all controls have been initialized,
 * Otherwise, returns false
 * 
 */
public class UIControlsInitStatus {
	
	/**
	 * This can hold ids outside controlList; they are stored but never affect
	 * finishedInitUIControls.
	 */
	private Map<String, Boolean> initControlStatusMap = new HashMap<String, Boolean>();
	
	private List<String> controlList = new ArrayList<String>();
	
	private TM1UserInterfacePeer swingUIPeer;
	
	public UIControlsInitStatus(TM1UserInterfacePeer peer) {
		this.swingUIPeer = peer;
		init();
	}
	
	/**
	 * add the controls id
	 */
	private void init(){
		
		// Some ids are resolved through the peer and others are literal. An import peer tracks 7
		// controls, an export peer 4, and any other peer 3.
		controlList.add(getPeerProtertyName("pm_host"));
		controlList.add("basic_connection");
		controlList.add("credential_connection");
		
		//	different peer for different dialog
		if(swingUIPeer instanceof TM1ImportUserInterfacePeer){
			controlList.add(getPeerProtertyName("selected_view"));
			controlList.add("selected_column_dimension");
			controlList.add("selected_row_dimension");
			controlList.add("selected_context_dimension");
		} else if(swingUIPeer instanceof TM1ExportUserInterfacePeer){
			controlList.add(getPeerProtertyName("selected_cube"));
		}
	}
	
	/**
	 * get the propertyname with peer.
	 * @param propertyName
	 * @return
	 */
	private String getPeerProtertyName(String propertyName){
		
		return swingUIPeer.getPeerConst(propertyName);
	}
	
	/**
	 * update the control id with status
	 * @param uiControlName
	 * @param isFinished
	 */
	public synchronized void updateUIControlInitStatus(String uiControlName, boolean isFinished) {
		initControlStatusMap.put(uiControlName, isFinished);
	}
	
	/**
	 * check is the controls have been finialized or not.
	 * @return
	 */
	public synchronized boolean finishedInitUIControls(){
		// The result is true only when every listed control has reported true. A control that
		// never reports keeps it false.
		for(String controlId : controlList){
			Object status = initControlStatusMap.get(controlId);
			if(status==null || (Boolean)status == false) return false;
		}
		return true;
	}

}
