/*
 * Holds the connection settings of one server. It is built either from a name, with
 * basic-credential login and empty strings elsewhere, or from a connection Structure.
 * setAttributes always copies the server name and login mode, then copies namespace, user and
 * password or the credential name, chosen by the structure definition's ID.
 */
package com.obvezo.tm1data.common;

import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Structure;

/**
 * Basic object for connection setting of a TM1 server.
 */
public final class TM1Server {
	private String name;
	private CFEnum loginMode;
	private String namespace;
	private String userName;
	private String password;
	private String credentialName;

	
	/**
	 * The empty defaults keep the string fields non-null until a setter or setAttributes replaces
	 * them, since equals calls equals on them.
	 */
	public TM1Server(String serverName) {
		this.name = serverName;
		this.loginMode = PropertyHelper.LoginMode.basicCredential;
		this.namespace = "";
		this.userName = "";
		this.password = "";
		this.credentialName = "";
	}

	public TM1Server(Structure connectionStructure) {
		// Defaults are set first, so fields that the given structure type does not carry stay
		// empty.
		this("");
		setAttributes(connectionStructure);
	}
	
	public void setAttributes(Structure connectionStructure){
		this.name = (String) connectionStructure.getAttributeValue(PropertyHelper.ATT_SERVER_NAME);
		this.loginMode = (CFEnum) connectionStructure.getAttributeValue(PropertyHelper.ATT_LOGIN_MODE);
		// A definition ID matching neither connection type leaves the type-specific fields as they
		// were.
		if(connectionStructure.getStructureDefinition().getID().equals(PropertyHelper.TYP_BASIC_CONNECTION)){
			this.namespace = (String) connectionStructure.getAttributeValue(PropertyHelper.ATT_NAMESPACE);
			this.userName = (String) connectionStructure.getAttributeValue(PropertyHelper.ATT_USER_NAME);
			this.password = (String) connectionStructure.getAttributeValue(PropertyHelper.ATT_PASSWORD);
		}
		else if(connectionStructure.getStructureDefinition().getID().equals(PropertyHelper.TYP_CREDENTIAL_CONNECTION)){
			this.credentialName = (String) connectionStructure.getAttributeValue(PropertyHelper.ATT_CREDENTIAL_NAME);
		}
	}
	
	public void setUser(String name) {
		this.userName = name;
	}

	public void setPassword(String pass) {
		this.password = pass;
	}

	public String getServerName() {
		return this.name;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getPassword() {
		return this.password;
	}

	public String toString() {
		return this.name;
	}

	public boolean equals(Object other) {

		if (other == null) {
			return false;
		}

		if (other == this) {
			return true;
		}

		if (other instanceof TM1Server) {
			TM1Server otherServer = (TM1Server) other;
			// Login mode and credential name are not compared. For example, two stored-credential
			// servers with the same name but different credential names compare equal, because
			// their other fields are still empty.
			return this.name.equals(otherServer.getServerName())
					&& this.namespace.equals(otherServer.getNamespace())
					&& this.userName.equals(otherServer.getUserName())
					&& this.password.equals(otherServer.getPassword());
		} else {
			return false;
		}
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	
	public CFEnum getLoginMode() {
		return loginMode;
	}
	
	public String getCredentialName() {
		return credentialName;
	}
}
