package com.obvezo.tm1data.interaction;

import com.ibm.json.java.JSONObject;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.extension.manager.ModuleDescriptor;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.tm1data.common.CredentialException;
import com.obvezo.tm1data.common.ErrorHelper;
import com.obvezo.tm1data.common.PropertyHelper;
import com.obvezo.tm1data.common.StructureHelper;
import com.obvezo.tm1data.interaction.InteractionEvent.EventType;
import com.obvezo.tm1data.peer.TM1ExtensionObjectPeer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Sends TM1 requests through one Interactor created on first use, and tracks how far the
 * connection has progressed. The public request methods are synchronized, so only one of them runs
 * at a time per instance.
 */
public class TM1Interactor implements InteractorListener {

    private static Logger logger = Logger.getLogger(TM1Interactor.class);

    /**
     * Poll interval while waiting for an error to arrive from another thread. Fifty polls give at
     * most 5 seconds.
     */
    private static final int sleepTime = 100; // 100ms

    /** Id of the interactor created by the feature. */
    private static final String INTERACTOR_ID = "tm1Interactor";

    /* Request operation */
    // Request of listing available TM1 Servers
    public static final String REQ_LIST_SERVERS = "listServers";

    // Request of login
    public static final String REQ_LOGIN = "login";

    // Request of list available Cube view
    public static final String REQ_LIST_CUBE_VIEWS = "listCubeViews";

    // Request of list dimensions in selected cube view
    public static final String REQ_LIST_VIEW_DIMENSIONS = "listViewDimensions";

    // Request of list cube dimensions from given cube
    public static final String REQ_LIST_CUBE_DIMENSIONS = "listCubeDimensions";

    // Request of list cube dimensions element from given cube
    public static final String REQ_LIST_CUBE_DIMENSION_ELEMENTS = "listCubeDimensionElements";
    
    
    /**
     * Progress levels in ascending order. needLogin compares with >=, so any new level must keep
     * this ordering.
     */
    public static class ConnectionStatus 
    {
    	public static int unconnected = 0;
    	public static int listServered = 1;
    	public static int logined = 2;
    	public static int listCubeViewsed = 3;
    	public static int listCubeDimensioned = 4;
    	public static int listViewDimensioned = 5;
    }
    

    /**
     * reference to the feature.
     */
    private Feature feature;

    /**
     * Data Source Extension Object Peer
     */
    private TM1ExtensionObjectPeer extPeer;

    /**
     * Interactor instance.
     */
    private Interactor interactor;
    
    /**
     * Written by onInteractorEvent on another thread and polled by request(), so it is volatile.
     */
    private volatile String errorMessage;

    /**
     * Resource Provider of current module.
     */
    private ResourceProvider moduleResourceProvider;

    /**
     * List of listeners to notify when a request is sent to server or response is received.
     */
    private List<InteractionListener> interactionListeners;
    
    private int connectionStatus = ConnectionStatus.unconnected;
    
    //if there are properties not changed, need not send request, suppress to show the warning message.
    private boolean showMessage;

    public TM1Interactor(Feature f) {
        feature = f;
        extPeer = (TM1ExtensionObjectPeer) f.getExtensionObjectPeer();
        interactionListeners = new ArrayList<InteractionListener>();
        showMessage = true;
    }

    /**
     * Every messageReceived event is treated as an error reply. Its UTF-8 text becomes
     * errorMessage, which ends the wait in request().
     */
    public void onInteractorEvent(InteractorEvent event) {
        if (event.getEventType().equals(InteractorEvent.EventType.messageReceived)) {
            String replyContent;
            try {
                replyContent = new String(event.getMessage(), "UTF-8");
                errorMessage = ErrorHelper.getErrorMessage(this.getModuleResourceProvider(), replyContent);
            }
            catch (UnsupportedEncodingException e) {
            	errorMessage =  e.getMessage();
            }
            logger.error("Recived error message : "+errorMessage);
            
        }

        return;
    }

    public void addRequestListener(InteractionListener listener) {
        this.interactionListeners.add(listener);
    }

    public void removeRequestListener(InteractionListener listener) {
        this.interactionListeners.remove(listener);
    }

    /**
     * Create Request properties according to the request name and given data
     * 
     * @param request
     *            ,request name
     * @param srcProperties
     *            , source properties
     * @return request properties
     * @throws CredentialException 
     */
    private Properties generateRequestProperties(String request,Properties srcProperties,String data) throws CredentialException{
        // Requirements build on each other: listServers needs only pm_host, login and later
        // requests add server_connection, and view dimensions also add selected_view. Returns null
        // when a checked property is invalid. An unrecognised request name yields empty
        // properties.
        DefaultProperties reqProperties = new DefaultProperties();
        if(request.equals(REQ_LIST_SERVERS)||request.equals(REQ_LOGIN)||request.equals(REQ_LIST_CUBE_VIEWS)
        		||request.equals(REQ_LIST_VIEW_DIMENSIONS)||request.equals(REQ_LIST_CUBE_DIMENSIONS)
        		||request.equals(REQ_LIST_CUBE_DIMENSION_ELEMENTS)){
        	String pmHost = (String)srcProperties.getProperty(extPeer.getPeerConst("pm_host"));
        	if(!PropertyHelper.isValidPMHost(pmHost)){
        		return null;
        	}
        	reqProperties.addProperty("pm_host", pmHost);
        }
        if(request.equals(REQ_LOGIN)||request.equals(REQ_LIST_CUBE_VIEWS)||request.equals(REQ_LIST_VIEW_DIMENSIONS)
        		||request.equals(REQ_LIST_CUBE_DIMENSIONS)||request.equals(REQ_LIST_CUBE_DIMENSION_ELEMENTS)){
        	Structure serverConnection = extPeer.generateServerConnection(srcProperties);
        	if(!PropertyHelper.isValidServerConnection(serverConnection)){
        		return null;
        	}
        	reqProperties.addProperty("server_connection", serverConnection);
        }
        if(request.equals(REQ_LIST_VIEW_DIMENSIONS)){
        	Structure selectedView =  (Structure)srcProperties.getProperty(extPeer.getPeerConst("selected_view"));
        	if(!PropertyHelper.isValidSelectedView(selectedView)){
        		return null;
        	}
        	reqProperties.addProperty("selected_view", selectedView);
        }
        if(request.equals(REQ_LIST_CUBE_DIMENSIONS)||request.equals(REQ_LIST_CUBE_DIMENSION_ELEMENTS)){
        	String selectedCube =  (String)srcProperties.getProperty(extPeer.getPeerConst("selected_cube"));
        	// data is the dimension name, and listCubeDimensions passes an empty string. Neither
        	// the cube nor the dimension is validated here.
        	Structure selectedDimension = StructureHelper.createCubeDimension(selectedCube, data);
        	reqProperties.addProperty("selected_dimension", selectedDimension);
        }
        
        logger.debug("The properties of "+request+" are "+reqProperties.propertyNames());
    	return reqProperties;
    }

    /**
     *  Send the "List servers" request
     *  
     * @param properties , properties sent to the service, it contains pmhost
     * @return servers available for reading data.
     */
    public synchronized JSONObject listServers(Properties properties) {
    	try {
	    	String response = request(REQ_LIST_SERVERS, properties, "");
	    	JSONObject jservers = JSONObject.parse(response);
	    	// The status advances only after the reply parses. A parse failure returns an empty
	    	// object and leaves the status unchanged.
	    	connectionStatus = ConnectionStatus.listServered;
	        return jservers;
	    	}catch(IOException e){
	    		return new JSONObject();
	    	}
    }

    /**
     * Send "login" request
     * 
     * @param properties , properties sent to the service, it contains pmhost,basic_connection
     * @return login succeed.
     */
    public synchronized boolean login(Properties properties) {
    	String response = request(REQ_LOGIN, properties, "");
    	// Only the exact reply "success" counts as a login. Anything else, including an empty
    	// failure result, leaves the status unchanged.
    	if(response.equals("success")){
    		connectionStatus = ConnectionStatus.logined;
    		return true;
    	}
        return false;
    }
    
    /**
     * Send "List cube views" request
     * 
     * @param properties , properties sent to the service, it contains pmhost,basic_connection
     * @return views for the given cube.
     */
    public synchronized JSONObject listCubeViews(Properties properties) {
  	 try {
      	String response = request(REQ_LIST_CUBE_VIEWS, properties, "");
      	JSONObject cubeViews = JSONObject.parse(response);
      	connectionStatus = ConnectionStatus.listCubeViewsed;
         return cubeViews;
      	}catch(IOException e){
      		return new JSONObject();
      	}
    }
    
    /**
     * Send "List view dimensions" request
     * 
     * @param properties , properties sent to the service, it contains pmhost,basic_connection and selected cube view.
     * @return dimensions for the given cube view.
     */
    public synchronized JSONObject listViewDimensions(Properties properties) {
    	 try {
          	String response = request(REQ_LIST_VIEW_DIMENSIONS, properties, "");
          	JSONObject viewDimensions = JSONObject.parse(response);
          	connectionStatus = ConnectionStatus.listViewDimensioned;
             return viewDimensions;
          	}catch(IOException e){
          		return new JSONObject();
          	}
    }
    
    
    /**
     * Send "List cube dimensions" request
     * 
     * @param properties , properties sent to the service, it contains pmhost,basic_connection and selected cube name.
     * @return dimensions for the given cube.
     */
    public synchronized JSONObject listCubeDimensions(Properties properties) {
    	// Unlike the other list requests, this one does not change connectionStatus.
    	return listDimAndElem(REQ_LIST_CUBE_DIMENSIONS, properties, "");
    }

    
    /**
     * Send "List dimension elements in cube" request
     * 
     * @param properties , properties sent to the service, it contains pmhost,basic_connection and selected cube name.
     * @return dimension elements for the given selected dimension .
     */
    public synchronized JSONObject listDimensionElements(Properties properties, String dimName) {
    	return listDimAndElem(REQ_LIST_CUBE_DIMENSION_ELEMENTS, properties, dimName);
    }
    
    private JSONObject listDimAndElem(String request,Properties properties, String dimName){
    	try {
          	String response = request(request, properties, dimName);
          	return JSONObject.parse(response);
          	}catch(IOException e){
          		return new JSONObject();
          	}
    }
    
    /**
     * Returns false when login properties are incomplete or the credentials cannot be resolved,
     * because no login could be sent anyway. Any status from logined upward counts as already
     * logged in.
     */
    public synchronized boolean needLogin(Properties newProps)
    {
    	  // Check whether the required properties are valid.
    	  try {
	           Properties requestProperties = generateRequestProperties(REQ_LOGIN,newProps, "");
               // Nothing we can do when some required properties have not be set.
               if (requestProperties == null) return false;

               return !(connectionStatus>=ConnectionStatus.logined);
           } catch (CredentialException e) {
               return false;
           }
    }
    
    public boolean needRequestViewDimensions(Properties newProperties){
    	  try {
	           Properties requestProperties = generateRequestProperties(REQ_LIST_VIEW_DIMENSIONS,newProperties, "");
              
               if (requestProperties == null) return false;
               
               // clear() empties selected_tree, so after a reset the view dimensions are always
               // requested again.
               Object selectViewInfo = feature.getProperty("selected_tree");
               if(selectViewInfo == null || ((String)selectViewInfo).trim().length() == 0)
            	   return true;

               if (isPropertySetCacheChanged(newProperties)) {
	               return true;
               } else {
            	   return false;
               }
           } catch (CredentialException e) {
               return false;
           }
    }
    
    /**
     * Stores the snapshot that isPropertySetCacheChanged later compares against.
     */
    public void savePropertySetCache(Properties properties) {
    	List<String> propertySetCache = generatePropertySetCache(properties);
    	
    	feature.setProperty("propertyset_cache", propertySetCache);
    	
    	return;
    }

    @SuppressWarnings("unchecked")
	private boolean isPropertySetCacheChanged(Properties properties) {
      List<String> propertySetCache = generatePropertySetCache(properties);
    	List<String> savedPropertySetCache = (List<String>)feature.getProperty("propertyset_cache");
    	
    	// Compares entry by entry over the saved list. Generated snapshots always hold three
    	// entries.
    	for(int i = 0; i < savedPropertySetCache.size(); i++) {
    		if(!savedPropertySetCache.get(i).equals(propertySetCache.get(i)))
    			return true;
    	}
    	return false;
  }    

    private List<String> generatePropertySetCache(Properties properties) {
      // The snapshot holds pm_host (empty when unset), the connection identity and the selected
      // view, e.g. [host, "srv:ns:user", view]. basic_connection must be present, because its
      // login_mode decides which identity is used.
      String pmHost = (String)properties.getProperty(extPeer.getPeerConst("pm_host")) == null ? "":(String)properties.getProperty(extPeer.getPeerConst("pm_host"));
      
      String strConnection = "";
      Structure basicConnection = (Structure)properties.getProperty("basic_connection");
      CFEnum loginMode = (CFEnum)basicConnection.getAttributeValue("login_mode");
      Structure connection = null;
      if(PropertyHelper.LoginMode.basicCredential.equals(loginMode)) {
        connection = basicConnection;
        String serverName = (String)connection.getAttributeValue("server_name");
        String namespace = (String)connection.getAttributeValue("namespace");
        String userName = (String)connection.getAttributeValue("user_name");
      
        strConnection = serverName+":"+namespace+":"+userName;
      } else {
        connection = (Structure)properties.getProperty("credential_connection");
        String serverName = (String)connection.getAttributeValue("server_name");
        String credentialName = (String)connection.getAttributeValue("credential_name");
      
        // In credential mode the identity is the server plus the credential name, e.g. "srv:cred".
        strConnection = serverName+":"+credentialName;
      }
    
      String strSelectedCubeView = "";
      Structure selectedCubeView = (Structure)properties.getProperty(extPeer.getPeerConst("selected_view"));
      if(selectedCubeView != null)
        strSelectedCubeView = selectedCubeView.toString();
    
      List<String> propertyCache = new ArrayList<String>();
      propertyCache.add(pmHost);
      propertyCache.add(strConnection);
      propertyCache.add(strSelectedCubeView);
    	
      return propertyCache;
    }
    
    public synchronized void clear(){
    	// Also re-enables the listener events that setShowMessage may have switched off.
    	this.connectionStatus = ConnectionStatus.unconnected;
    	feature.setProperty("selected_tree", "");
    	showMessage = true;
    }
    
    /**
     * Dispose this interactor.
     */
    public void dispose() {
        if (null != interactor) {
            try {
                interactor.disposeInteractor();
            }
            catch (PaswException e) {
                // too late to handle it
            }
            catch (IOException e) {
                // too late to handle it
            }
            // Dropped even when disposal fails, so getInteractor builds a fresh one next time.
            interactor = null;
        }
        clear();
    }

    private String request(String requestName, Properties srcProperties, String data) {

        // Each request fires begin, followed by one failed or end event unless an unchecked
        // exception escapes.
        this.fireRequestEvent(requestName, EventType.begin, null);

        String result = "";
        try {
        	
        	// Invalid properties fail before errorMessage is cleared, and that failed event
        	// carries no message.
        	Properties reqProperties = generateRequestProperties(requestName,srcProperties,data);
        	if(reqProperties == null){
        		this.fireRequestEvent(requestName, EventType.failed, null);
        		return result; 
        	}
            // clear the error_message to null.
            errorMessage = null;

            // errorMessage is cleared above so that a failure from getInteractor, or an error from
            // this request alone, is what reaches the failed event.
            if (getInteractor() == null) {
                this.fireRequestEvent(requestName, EventType.failed, errorMessage);
                return result;
            }
            byte[] replyContent = getInteractor().request(requestName, reqProperties,
                    data.getBytes("UTF-8"));

                // the reply content may be empty or null, but the errMsg may be set in another thread of
                // this interactor. So waiting for a moment.
                if (replyContent == null || replyContent.length == 0) {
                    // Waits at most 50 x 100 ms = 5 s. An interrupt ends the wait early.
                    for (int i = 0; i < 50 && errorMessage==null; i++) {
                        try {
                            Thread.sleep(sleepTime);
                        }
                        catch (InterruptedException e) {
                        	break;
                        }
                    }
                }
                else {
                    // the reply content is not empty,  we success.
                    result = new String(replyContent, "UTF-8");
                }
        }
        catch (UnsupportedEncodingException e) {
            errorMessage =  e.getMessage();
        }
        catch (PaswException e) {
            errorMessage = e.getMessage();
        }
        catch (IOException e) {
            errorMessage = e.getMessage();
        } catch (CredentialException e) {
            errorMessage = e.getLocalizedMessage();
		}
        // An empty string is the failure signal, so a reply that decodes to nothing is also
        // reported as failed.
        if(result.equals(""))
        	this.fireRequestEvent(requestName,EventType.failed, errorMessage);
        else 
        	this.fireRequestEvent(requestName,EventType.end, null);
        return result;
    }

    private Interactor getInteractor() {
        if (null == this.interactor) {
            // Created on first use with this object as its listener. If init fails, errorMessage
            // holds the cause, null is returned, and the next call tries again.
            this.interactor = feature.newInteractor(INTERACTOR_ID, this);
            try {
                this.interactor.initInteractor();
            }
            catch (PaswException e) {
            	errorMessage = e.getMessage();
                this.interactor = null;
            }
            catch (IOException e) {
                errorMessage = e.getMessage();
                this.interactor = null;
            }
        }
        return this.interactor;
    }

    private void fireRequestEvent(String requestName, EventType type, String message) {
    	// When false, listeners receive no events at all, failures included.
    	if(showMessage){
	        InteractionEvent event = new InteractionEvent(requestName, type, message);
	        for (InteractionListener listener : this.interactionListeners) {
	            listener.onInteractionEvent(event);
	        }
    	}
    }

    private ResourceProvider getModuleResourceProvider() {
        if (null == moduleResourceProvider) {
            // Cached after first use. Resolving the module descriptor calls getInteractor, which
            // may create the interactor.
            moduleResourceProvider = getModuleDescriptor().newResourceProvider(feature.getSession());
        }
        return moduleResourceProvider;
    }

    private ModuleDescriptor getModuleDescriptor() {
        return ((FrameworkApplicationSupportImpl) feature.getSession().getApplication()
                .getFrameworkApplicationSupport()).getExtensionManager().getModuleDescriptor(getInteractor().getModuleID());
    }

	//if there are properties not changed, need not send request, suppress to show the warning message.
	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}
    
}
