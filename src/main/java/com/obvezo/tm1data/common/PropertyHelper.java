package com.obvezo.tm1data.common;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.List;

/**
 * Holds the property, type and attribute keys shared across tm1 data, plus validators for
 * connection and view structures.
 */
public class PropertyHelper {
	
	public static final String PRO_PM_HOST = "pm_host";
	
	// predefine the connection type
    public static final String TYP_CONNECTION = "tm1_connection" ;
    
    // definition of basic connection
    public static final String TYP_BASIC_CONNECTION = "tm1_basic_connection" ;
    public static final String TYP_CREDENTIAL_CONNECTION = "tm1_credential_connection" ;
    public static final String ATT_SERVER_NAME = "server_name" ;
    public static final String ATT_LOGIN_MODE = "login_mode" ;
    public static final String ATT_NAMESPACE = "namespace" ;
    public static final String ATT_USER_NAME = "user_name" ;
    public static final String ATT_PASSWORD = "password" ;
    public static final String ATT_IS_ENCODE = "is_encoded" ;
    public static final String ATT_CREDENTIAL_NAME = "credential_name" ;

    // properties in node
    public static final String PRO_CONNECTION = "connection" ;
    // the connection with server (all attribute include)
    public static final String PRO_SERVER_CONNECTION = "server_connection" ;
    // the basic connection
    public static final String PRO_BASIC_CONNECTION = "basic_connection" ;
    // the credential connection
    public static final String PRO_CREDENTIAL_CONNECTION = "credential_connection" ;
    // predefine the connection type
    public static final String PRO_TM1_CONNECTION = "tm1_connection" ;
    
    // predefine the cube view type
    public static final String TYP_CUBE_VIEW = "tm1_view" ;
    // predefine the dimension type
    public static final String TYP_CUBE_DIMENSION = "tm1_cube_dimension" ;
	// predefine the field type
    public static final String TYP_FIELD = "field" ;
	// predefine the field element map type
    public static final String TYP_FIELD_ELEMENT_MAP = "field_element_map" ;
	// predefine the field dimension map type
    public static final String TYP_FIELD_DIMENSION_MAP = "field_dimension_map" ;
	// predefine the fields map type
    public static final String TYP_FIELDS_MAP = "fields_map" ;
	
	// predefine the cube name
	public static final String ATT_CUBE_NAME = "cube_name";
    // predefine the view name
	public static final String ATT_VIEW_NAME = "view_name";
    // predefine the dimension name
	public static final String ATT_DIMENSION_NAME = "dimension_name";
    // predefine the name
	public static final String ATT_NAME = "name";
	// predefine the storage
	public static final String ATT_STORAGE = "storage";
    // predefine the field name
	public static final String ATT_FIELD_NAME = "field_name";
    // predefine the element name
	public static final String ATT_ELEMENT_NAME = "element_name";
	
    // predefine the is new flag
	public static final String ATT_IS_NEW = "is_new";
    // predefine the slice on flag
	public static final String ATT_SLICE_ON = "sliceOn";

    // predefine the measure map
	public static final String ATT_ELEMENTMAP = "measure_map";
    // predefine the dimension map
	public static final String ATT_DIMENSIONMAP = "dimension_map";
	
	
    // the selected view structure
	public static final String PRO_SELECTED_VIEW = "selected_view";
    // the selected dimension structure
	public static final String PRO_SELECTED_DIMENSION = "selected_dimension";
	//  the selected cube structure
	public static final String PRO_SELECTED_CUBE = "selected_cube";
    // the selected tree structure
	public static final String PRO_SELECTED_TREE = "selected_tree";
    // the selected column dimension structure
	public static final String PRO_SELECTED_COL_DIMENSION = "selected_column_dimension";
    // the selected row dimension structure
	public static final String PRO_SELECTED_ROW_DIMENSION = "selected_row_dimension";
    // the selected context dimension structure
	public static final String PRO_SELECTED_CTX_DIMENSION = "selected_context_dimension";

	// save the retrieved information
	public static final String PRO_RETRIEVED_CUBE_VIEW_TREE = "retrieved_cube_view_tree";
	
	public static final String PRO_CREDENTIAL_ERROR_MESSAGE = "credential_error_message";
	
	// the propertyset cache
	public static final String PRO_PROPERTYSET_CACHE = "propertyset_cache";
	
	public static final String MUI_CUBE_VIEW_TREE = "cubeViewTree";
	public static final String MUI_CUBE_TREE = "cubeTree";
	
    /**
     * This placeholder counts as unset, so isValidPMHost rejects it just like an empty value.
     */
    private static final String PMHost_DEFAULT_URL = "http://<host:port/pmhub/pm>";
    
    // enum define the login mode
    public static class LoginMode extends CFEnum {

    	// basic credential, using user name and password to login
		public static final LoginMode basicCredential = new LoginMode(0, "credentialMode");
		// stored credential, using a stored credential to login
		public static final LoginMode storedCredential = new LoginMode(1, "storedCredentialMode");
		
    	/**
    	 * The constructor is public, so instances beyond the two constants can exist. equals keeps
    	 * them equal to a constant when the labels match.
    	 */
    	public LoginMode(int code, String label) {   		
    		super(code, label);
    	}

    	/**
    	 * Compares labels only, never codes. It accepts any CFEnum, so another CFEnum subclass
    	 * with the same label counts as equal.
    	 */
    	public boolean equals(Object obj){
    		
    		if (this == obj) // compare reference
    			return true;
    		if (!(obj instanceof CFEnum))
    			return false;
    		
    		CFEnum target = (CFEnum) obj; 
    		
    		if(this.getLabel().equals(target.getLabel())){
    			return true;
    		}
    		else return false;
    	}
    }
    
    /**
     * Creates a Structure for given property
     * @param fea
     *            a feature the targeted property belongs to
     * @param propertyName
     *            name of the property used for search the structure definition
     * @param values
     *            initial values of all the attributes in the structure
     * @return a Structure given the feature and property
     */
    public static Structure newStructureProperty(FeatureImpl fea, String propertyName, List<Object> values) {
		// The descriptor is looked up by name on the feature's own descriptor. See the overload
		// for the null result.
		PropertyDescriptor pd = fea.getFeatureDescriptor().getPropertyDescriptor(propertyName);
		return newStructureProperty(pd, values);
	}
    
    /**
   	 * Creates a default Structure property
   	 *
   	 * @param pd property descriptor
   	 * @param values values
   	 * @return a Structure created with given values and structure property descriptor
   	 */
   	public static Structure newStructureProperty(PropertyDescriptor pd, List<Object> values) {
   		Structure ret = null;
   		// A null or non-structure descriptor yields null. The values must be listed in the
   		// definition's attribute order.
   		if (pd instanceof StructurePropertyDescriptor) {
   			StructureDefinition sd = ((StructurePropertyDescriptor) pd).getStructureDefinition();
   			ret = new DefaultStructure(sd, values.toArray());
   		}
   		return ret;
   	}
   	
   	/**
     * Compare the two structures
     * @param stru1
     *            first structure
     * @param stru2
     *            second structure
     * @return whether the two structures have the same content
     */
    public static Boolean isIdenticalStructure(Structure stru1, Structure stru2) {
    	// Two null structures count as identical. A null paired with a non-null does not.
    	Boolean ret = false;
		if (stru1 == null) {
			if (stru2 == null) {
				ret = true; // both are null objects
			} else {
				ret = false; // one is null object and another is not
			}
		} else if (stru2 == null) { // stru1 is not null object but stru2 is
			ret = false;
		} else {
			// Attributes are compared by position, and name and value must both match at each
			// index. The same attributes in another order count as different.
			if (stru1.getAttributeCount() == stru2.getAttributeCount()) { // size of two
																		// objects are the same
				int index;
				int attrCount = stru1.getAttributeCount();
				for (index = 0; index < attrCount; index++) {
					String name1 = stru1.getStructureDefinition().getAttributeName(index);
					String name2 = stru2.getStructureDefinition().getAttributeName(index);
					if(!name1.equals(name2)){ // the attribute name of two objects is not the same
						break; // two objects are not the same
					}
					Object attr1 = stru1.getAttributeValue(index);
					Object attr2 = stru2.getAttributeValue(index);
					// Null-safe comparison: two nulls match, and otherwise the first value's
					// equals decides.
					if (attr1 == null ? attr2 != null : !attr1.equals(attr2)) {
						break; // two objects are not the same
					}
				}
				// index reaches attrCount only if no break happened. Two structures with zero
				// attributes are therefore identical.
				if (index == attrCount) {
					ret = true; // two objects are the same
				} else {
					ret = false; // two objects are not the same
				}
			} else { // number of attributes of two objects are not the same
				ret = false;
			}
		}
		return ret;
	}
    
    /**
     * Rejects null, empty, and the placeholder URL. Any other string is accepted without a format
     * check.
     */
    public static Boolean isValidPMHost(String pmHost){
    	if(pmHost == null || pmHost.isEmpty() || pmHost.equals(PMHost_DEFAULT_URL)){
    		return false;
    	}
    	return true;
    }
    
    /**
     * Check the properties of the feature to find the valid connection.
     * If it exist and in valid format, this method will return true,
     * otherwise, return false.The null is illegal.
     * 
     * @param properties
     * 			  properties need to be checked.
     * @return true if it exist and in valid format.
     * 		   false if it is not exist or not in valid format.
     */
    public static Boolean isValidUIConnection(Properties properties){
    	
    	// Both properties must hold Structures; any other type makes the cast throw
    	// ClassCastException.
    	Structure basicConnection = (Structure) properties.getProperty(PRO_BASIC_CONNECTION);
		Structure credentialConnection = (Structure) properties.getProperty(PRO_CREDENTIAL_CONNECTION);
    	return isValidUIConnection(basicConnection, credentialConnection);
    }
    
    /**
     * Verify structures to find the valid connection, if it exist and in valid format
     * it will return true, otherwise, return false.The null is illegal.
     * 
     * @param basicConnection
     * 			  basic connection used to check.
     * @param credentialConnection
     * 			  credential connection used to check.
     * @return true if it exist and in valid format.
     * 		   false if it is not exist or not in valid format.
     */
    public static Boolean isValidUIConnection(Structure basicConnection, Structure credentialConnection){
  		// check them one by one
    	if(basicConnection == null || credentialConnection == null){
    		return false;
    	}
    		
		// The basic structure must carry a non-null login mode, and both structures must carry an
		// equal one.
		CFEnum basicLoginMode = (CFEnum) basicConnection.getAttributeValue(ATT_LOGIN_MODE);
		CFEnum credentialLoginMode = (CFEnum) credentialConnection.getAttributeValue(ATT_LOGIN_MODE);
		
		if(!basicLoginMode.equals(credentialLoginMode)){
			return false;
		}
		
		// then check if they are basic credential
		if(PropertyHelper.LoginMode.basicCredential.equals(basicLoginMode)){
			
			// In basic mode the namespace may be empty but not null. Server and user names must be
			// non-empty, and the password is not checked.
			String serverName = (String) basicConnection.getAttributeValue(ATT_SERVER_NAME);
			String namespace = (String) basicConnection.getAttributeValue(ATT_NAMESPACE);
			String userName = (String) basicConnection.getAttributeValue(ATT_USER_NAME);
			
			if(serverName == null || serverName.isEmpty() || namespace == null ||
					userName == null || userName.isEmpty()){
				return false;
			}
			else{
				return true;
			}
			
		}
		// if not, they are stored credential
		else{

			// Every mode other than basicCredential is treated as a stored credential and is
			// checked on the credential structure only.
			String serverName = (String) credentialConnection.getAttributeValue(ATT_SERVER_NAME);
			String credentialName = (String) credentialConnection.getAttributeValue(ATT_CREDENTIAL_NAME);
			
			if(serverName == null || serverName.isEmpty() || 
					credentialName == null || credentialName.isEmpty()){
				return false;
			}
			else{
				return true;
			}
		}
    	
    }
    
    /**
     * Verify the given structure is a valid basic connection. It will return true if it exist and in valid format.
     * Otherwise, return false.The null is illegal.
     * 
     * @param serverConnection
     * 			  server connection structure used to check.
     * @return true if it exist and in valid format.
     * 		   false if it is not exist or not in valid format.
     */
    public static Boolean isValidServerConnection(Structure serverConnection){
    	
    	if(serverConnection != null){
			
			// Same rule as the basic branch of isValidUIConnection: an empty namespace is allowed
			// and the password is not checked.
			String serverName = (String) serverConnection.getAttributeValue(ATT_SERVER_NAME);
			String namespace = (String) serverConnection.getAttributeValue(ATT_NAMESPACE);
			String userName = (String) serverConnection.getAttributeValue(ATT_USER_NAME);
			
			if(serverName != null && !serverName.isEmpty() && namespace != null 
					&& userName != null && !userName.isEmpty()){
				return true;
			}
			
		}
    	
    	return false;
    }
	
	
	/**
	 * Verify the given structure is the selected view. 
	 * 
	 * @param selectedView
	 * 			  selected view structure used to check.
	 * @return true if it exist and in valid format.
     * 		   false if it is not exist or not in valid format.
	 */
	public static boolean isValidSelectedView(Structure selectedView){
		
		if(selectedView != null){
			// Both names must be non-empty. The "" that StructureHelper stores for a null name
			// fails this check.
			String cubeName = (String) selectedView.getAttributeValue(ATT_CUBE_NAME);
			String viewName = (String) selectedView.getAttributeValue(ATT_VIEW_NAME);
			if(cubeName == null || cubeName.isEmpty() || viewName == null || viewName.isEmpty()){
				return false;
			}
			else{
				return true;
			}
		}
		else{
			return false;
		}
		
	}
}
