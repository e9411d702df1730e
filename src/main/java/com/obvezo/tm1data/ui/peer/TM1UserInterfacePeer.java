/*
 * Base Swing peer shared by the TM1 features. It ties one extension object's Swing UI to its TM1
 * extension peer and that peer's interactor, and listens to interactor events to show progress and
 * error dialogs. Connect, login and refresh run on fresh threads, but only after the UI controls
 * report finished initialization and only while the PM host is valid. Each one calls the
 * interactor and then posts control updates through SwingUtilities.invokeLater. Subclasses supply
 * the peer ID and how cube views and dimension trees are shown. initSwingUI must run before the
 * other members because it sets the shared fields, and disposeSwingUI removes the listeners it
 * adds.
 */
package com.obvezo.tm1data.ui.peer;

import com.ibm.json.java.JSONObject;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.tm1data.common.PropertyHelper;
import com.obvezo.tm1data.interaction.InteractionEvent;
import com.obvezo.tm1data.interaction.InteractionListener;
import com.obvezo.tm1data.interaction.TM1Interactor;
import com.obvezo.tm1data.peer.TM1ExtensionObjectPeer;
import com.obvezo.tm1data.ui.common.DefaultPropertyControl;
import com.obvezo.tm1data.ui.common.UIControlsInitStatus;
import com.obvezo.tm1data.ui.common.UIUtilities;
import com.obvezo.tm1data.ui.control.BasicConnectionControl;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Base SwingUIPeer implementation for the TM1 features.
 * 
 */
public abstract class TM1UserInterfacePeer implements ExtensionObjectSwingUIPeer,
		InteractionListener, PropertySetListener {

	private static final String ACTION_REFRESH = "refresh";
	private static final String ACTION_PREVIEW = "preview";
	private static final String ACTION_HELP = "help";
	private static final String ACTION_CONNECT = "connect";
	private static final String ACTION_LOGIN = "login";
	private static final String UI_CALLBACK_PREVIEW_TABLE = "previewTable";
	/**
	 * System property that holds the PM host of the last successful connect outside the modeler;
	 * initSwingUI reads it back as the default host.
	 */
	private static final String PM_SYSTEM_PROPERTY = "tm1.pm_system_url";

    private static final String LABEL_REQUEST_ERROR_TITLE = "request_error_title";

    // internal names used for the request bar.
    public static final String PROGRESS_CONNECT = "progressBar.connect";
    public static final String PROGRESS_LOGIN = "progressBar.login";
    public static final String PROGRESS_LIST_CUBE_VIEWS = "progressBar.lsitCubeViews";
    public static final String PROGRESS_LIST_VIEW_DIMS = "progressBar.lsitViewDimensions";
    public static final String PROGRESS_LIST_CUBE_DIMS = "progressBar.listCubeDimensions";
    public static final String PROGRESS_LIST_CUBE_DIM_ELEMS = "progressBar.listCubeDimensionElements";

    /**
     * Resource label key for the warning shown on an emptyUrl interaction event.
     */
    public static final String EMPTY_URL = "empty_url";

	/**
	 * Internal application name that isModeler compares against.
	 */
	public static final String APP_MODELER = "modeler";


	// the extension object swing UI
	protected ExtensionObjectSwingUI swingUI;
	// the extension object swing UI context
	private ExtensionObjectSwingUIContext uiContext;
	// the associated TM1ExtensionObjectPeer
	private TM1ExtensionObjectPeer extensionObjectPeer;
    // UI Controls initial status (not ready for access yet)
    private UIControlsInitStatus uiControlStatus;
	

	public abstract String getPeerID();
	/**
	 * Called with null to clear the view list after an invalid connection or a failed login, and
	 * from the event thread with the listed views.
	 */
	protected abstract void updateCubeViewsUI(JSONObject cubeViews);
	protected abstract void updateDimensionTree(JSONObject dimensionTree);

	@Override
	public void initSwingUI(ExtensionObjectSwingUI extensionSwingUI,
			Properties props, ExtensionObjectSwingUIContext swingUIContext) {
		// Almost every other method reads these fields, so initSwingUI has to be called before
		// them.
		this.swingUI = extensionSwingUI;
		this.uiContext = swingUIContext;

		this.extensionObjectPeer = ((TM1ExtensionObjectPeer) extensionSwingUI
				.getExtensionObject().getExtensionObjectPeer());
		// Both registrations made here, for interaction events and for property set events, are
		// undone in disposeSwingUI.
		this.extensionObjectPeer.getInteractor().addRequestListener(this);
		((FeatureImpl) extensionSwingUI.getExtensionObject())
			.addPropertySetListener(this);

        // Until this status reports finished, handleThreadAction and the subclasses' thread
        // handlers return without doing anything.
        uiControlStatus = new UIControlsInitStatus(this);

		if(!this.isModeler()){
			try{
				// Outside the modeler, a host stored by an earlier successful connect pre-fills
				// the PM host property. An empty value changes nothing, and an exception from
				// reading the property is ignored.
				String pmSystem = System.getProperty(PM_SYSTEM_PROPERTY,"");
				if(!(pmSystem.length() <= 0)){
					swingUI.getExtensionObject().setProperty(getPeerConst("pm_host"), pmSystem);
				}
			}catch(Exception e){
				//security exception
			}
		}
		
	}

	@Override
	public void disposeSwingUI() {
		this.extensionObjectPeer.getInteractor().removeRequestListener(this);
		((FeatureImpl) this.swingUI.getExtensionObject()).removePropertySetListener(this);
	}

	@Override
	public void propertySetChanged(PropertySetEvent event) {

	}

	@Override
	public void onSwingUIEvent(SwingUIEvent event) {
		// Only changes to the two connection controls start a login; subclasses extend this by
		// calling super first.
		SwingUIEvent.EventType type = event.getEventType();
		String propertyName = (String) event.getEventData();
		// log in again when the connection settings are changed
		if (type == SwingUIEvent.EventType.controlValueChanged
				&& (propertyName.equals("basic_connection") || propertyName
						.equals("credential_connection"))) {
			handleThreadAction(ACTION_LOGIN);
		}
	}


	@Override
	public void handleAction(String actionName, String parameter,
			Properties propertyValues) {
		// Other action names are ignored; connect and refresh go to worker threads, while preview
		// and help run on the calling thread.
		if (actionName.equals(ACTION_PREVIEW)) {
			handlePreview();
		} else if (actionName.equals(ACTION_HELP)) {
			handleHelp();
		} else if (actionName.equals(ACTION_CONNECT)) {
			handleThreadAction(ACTION_CONNECT);
		} else if (actionName.equals(ACTION_REFRESH)) {
			handleThreadAction(ACTION_REFRESH);
		}
	}

	@Override
	public void onInteractionEvent(InteractionEvent event) {

        final ExtensionObjectSwingUI swingUI = getExtensionObjectSwingUI();
		switch (event.getType()) {
			// A failure closes the progress indicator and, when the event carries a message, shows
			// it in an error dialog titled from the resource labels.
			case failed:
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						UIUtilities.endProcessing();
					}});

                final String title = swingUI.getSwingResourceProvider().getLabel(LABEL_REQUEST_ERROR_TITLE);
                final String message = event.getMessage();
                if (message != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showOptionDialog(getTopLevelAncestor(),
									message, title, JOptionPane.DEFAULT_OPTION,
									JOptionPane.ERROR_MESSAGE, null, null, null);
						}
					});
				}
				break;
			case begin:				
				// The request name selects the progress label through getProcessResourceKey; an
				// unknown name yields an empty key.
				final String requestName = event.getRequestName();
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						UIUtilities.begainProcessing(getTopLevelAncestor(), getSwingResourceProvider(), getProcessResourceKey(requestName));
					}});
				break;
			case end:
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						UIUtilities.endProcessing();
					}});
				break;
			case emptyUrl:
				 // The warning text comes from the EMPTY_URL label, and the dialog has no title.
				 SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showOptionDialog(getTopLevelAncestor(),
								getSwingResourceProvider().getLabel(EMPTY_URL),
								"",
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE, null, null, null);
					}
				});

			default:
                break;
		}
	}

	public TM1ExtensionObjectPeer getTM1ExtensionObjectPeer() {
		return this.extensionObjectPeer;
	}

	public ExtensionObjectSwingUI getExtensionObjectSwingUI() {
		return this.swingUI;
	}

	public SwingResourceProvider getSwingResourceProvider() {
		return this.swingUI.getSwingResourceProvider();
	}

    /**
     * Get the top level container that contains this UI. Could be null
     */
    protected Container getTopLevelAncestor() {
        return this.getExtensionObjectSwingUI().getPropertyControl("basic_connection").getUIComponent().getTopLevelAncestor();
    }

	public String getPeerConst(String param){
    	// Example: a peer ID of "tm1Importer" with "pm_host" gives "tm1Importer.pm_host".
    	return this.getPeerID() + "." + param;
    }

    /**
     * @return  Indicate if the UI controls have been through the first UI
     *          population (ie. user has done connect).
     */
    public boolean finishedInitUIControls() {
        return uiControlStatus.finishedInitUIControls();
    }

    /**
     * Update the UI control init status.
     *
     * @param propertyName
     * @param status
     */
    public void updateInitUIControlStatus(String propertyName, boolean status) {
        uiControlStatus.updateUIControlInitStatus(propertyName, status);
    }
    
    protected boolean handleRefresh(){

    	// Passing true makes handleConnect rebuild the interactor first; an empty or missing
    	// server list stops the refresh before login.
    	if (!this.handleConnect(true)) {
        	return false;
        }
    	if(!loginAndUpdateCubeViews()){
    		return false;
    	}
    	return true;
    }
    
    protected DefaultPropertyControl getTM1PropertyControl(String propertyName){
    	return  (DefaultPropertyControl) swingUI.getPropertyControl(propertyName);
    }

	private FrameworkSwingSupportImpl getFrameworkSupport() {
		return (FrameworkSwingSupportImpl) this.uiContext.getUISession()
				.getFrameworkUISupport();
	}

	protected boolean isModeler() {
		Application app = this.uiContext.getUISession().getApplication();
		// The internal name must equal "modeler" exactly for modeler-only paths to run.
		return app.getInternalName().equals(APP_MODELER);
	}

	private void handlePreview() {
		 UICallbackRequest request = this.swingUI.newUICallbackRequest(UI_CALLBACK_PREVIEW_TABLE, null);
         Object result = this.swingUI.invokeUICallback(request);
         // A null callback result means the application did not handle the preview request, and
         // that is only logged.
         if(result == null){
             Logger.getLogger(getClass()).error("Action " + request.getActionName() + " not handled by the Application");
         }
	}

	
    /**
     * Handle the help action.  Can be invoked on either application.
     */
    private void handleHelp() {
        // The framework gets the first try; a tab-specific link is used only when it declines and
        // the application is the modeler.
        if (!getFrameworkSupport().helpRequested(this.swingUI)) {
        	if (this.isModeler()) {
        		handleModelerHelp();
        	}
        }
    }
    
    public void doHelp(String helpLink) {
    	String id =  this.swingUI.getExtensionObject().getExtensionID();
        getFrameworkSupport().doHelp(id,helpLink);
    }

		/**
	   * Handle the Modeler help.
	   * Set the help link based on the selected tab;
	   */
	private void handleModelerHelp() {
		JTabbedPane tabbedPane = this.swingUI.getJTabbedPane();
		String helpLink = "";
		Component selectedTab = tabbedPane.getSelectedComponent();
		// The selected tab's class name chooses the help topic; any other tab leaves the link
		// empty, so no help is shown.
		if (selectedTab.getClass().getName().equals("com.spss.clementine.ui.panel.FilterPanel")){
			helpLink = "shared_filter";
		} else if (selectedTab.getClass().getName().equals("com.spss.clementine.ui.panel.TypePanel")){
			helpLink = "shared_type";
		} else if (selectedTab.getClass().getName().equals("com.spss.clementine.ui.panel.PublishPanel")){
			helpLink = "solutionpublisher/exportnode_publishtab";
		}
		if (!helpLink.equals("")){
			// preprend the "[nativeHelp]" in the help link so it knows it is externally linking
			helpLink = "[nativeHelp]" + helpLink;
			doHelp(helpLink);
		} 
	}

		/**
	     * Start a new thread to do the action.
	     */
    protected void handleThreadAction(final String action) {

    	// Don't do anything to construct the UI until connection UI is initialized.
        if (!finishedInitUIControls()) {
        	return;
        }

        Thread myThread = new Thread() {
            public void run() {
            	// The worker reads the PM host itself and does nothing while the host is invalid.
            	String pmHost = ((String) swingUI.getControlValue(getPeerConst("pm_host")));
                if(PropertyHelper.isValidPMHost(pmHost)){
                    if (action.equals(ACTION_CONNECT)) {
            			// A successful connect outside the modeler stores the host in the system
            			// property that initSwingUI reads; if that throws, the property is set to
            			// empty instead.
            			if (handleConnect(false) && !isModeler()){
            				try{
            					System.setProperty(PM_SYSTEM_PROPERTY,pmHost);
            				}catch(Exception e){
            					System.setProperty(PM_SYSTEM_PROPERTY,"");
            				}
            			}
                    } else if (action.equals(ACTION_LOGIN)) {
                    	loginAndUpdateCubeViews();
                    } else if (action.equals(ACTION_REFRESH)) {
                    	handleRefresh();
                    } 
                }
            }
        };

        myThread.start();
	 }

    /**
     * Handle connect request.  Called when user clicks on Connect button or when list servers on refresh.
     * <p>
     * Only update the connection control list here.  Cube views are not updated here.
     * 
     * @param refresh Indicate if the user clicked on refresh list button.
     */
    protected boolean handleConnect(final boolean refresh) {

        final JSONObject servers;
        if (refresh) {
        	// Refresh rebuilds the interactor with initInteractor before listing servers, while
        	// connect reuses the existing interactor.
        	servers = this.extensionObjectPeer.initInteractor(this).listServers(this.swingUI.getControlValues());
        } else {
        	servers = this.extensionObjectPeer.getInteractor().listServers(this.swingUI.getControlValues());
        }
        // A missing or empty server list returns false without touching the connection control.
        if((servers == null || servers.isEmpty())){
        	return false;
        }
        // The servers are added to the connection control later, on the event thread, so this
        // method returns true before that update has run.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                if (servers != null && !servers.isEmpty()) {

                	BasicConnectionControl basicConnectionControl = (BasicConnectionControl) swingUI
                			.getPropertyControl("basic_connection");
                	basicConnectionControl.addServers(servers);
                    
                    if (refresh) {
                    }
                }
            }
        });
        return true;
    }

	
	
    private boolean loginAndUpdateCubeViews() {
    	final TM1Interactor interactor = this.extensionObjectPeer.getInteractor();
        Properties	uiProps = this.swingUI.getControlValues();
        // Invalid connection settings and a failed login both clear the cube view UI and return
        // false; only a successful login goes on to list the views.
        if (PropertyHelper.isValidUIConnection(uiProps)) { 
	    	Boolean bLoginSuccess = interactor.login(uiProps);
	    	if (!bLoginSuccess) {  
	    		this.updateCubeViewsUI(null);
	    		return false;
	    	}
	    	this.updateCubeViews();
	    	return true;
        }
        else {
    		this.updateCubeViewsUI(null);
    		return false;
        }
    }
    
    private void updateCubeViews(){
		// The listed views are also stored as serialized text in the retrieved_cube_view_tree
		// property; a serialization error is only logged, and the UI is still updated.
		final JSONObject cubeViews = this.extensionObjectPeer.getInteractor().listCubeViews(this.swingUI.getControlValues());	        	    	  
		try {   
		    String retrievedCubeViewTree = cubeViews.serialize();  
 		    this.swingUI.getExtensionObject().setProperty("retrieved_cube_view_tree", retrievedCubeViewTree);   		   
		} catch (IOException e) {
			Logger.getLogger(this.getClass()).error("Cube view data format error");  
		}	    	  
		//update UI with the retrieved data
		SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {	
            	updateCubeViewsUI(cubeViews);                     
            }
        });   	
    }
   
    /**
     * Maps an interactor request name to its progress label key; for example, "login" gives
     * PROGRESS_LOGIN and any unlisted name gives "".
     */
    public static String getProcessResourceKey(String requestName) {
    	String resouceKey = "";
    	if (requestName.equals("listServers")) {
    		resouceKey = PROGRESS_CONNECT;
    	} else if (requestName.equals("login")){
    		resouceKey = PROGRESS_LOGIN;
    	} else if (requestName.equals("listCubeViews")){
    		resouceKey = PROGRESS_LIST_CUBE_VIEWS;
    	} else if (requestName.equals("listViewDimensions")){
    		resouceKey = PROGRESS_LIST_VIEW_DIMS;
    	} else if (requestName.equals("listCubeDimensions")){
    		resouceKey = PROGRESS_LIST_CUBE_DIMS;
    	} else if (requestName.equals("listCubeDimensionElements")){
    		resouceKey = PROGRESS_LIST_CUBE_DIM_ELEMS;
    	}
    	return resouceKey;
    }
	@Override
	public PropertyDescriptor getPropertyDescriptor(String propertyName) {
		return this.extensionObjectPeer.getPropertyDescriptor(propertyName);
	}


}
