package com.obvezo.tm1data.common;

import com.obvezo.framework.common.core.ResourceProvider;

/**
 * Class for exception when failing to get credential
 */
public class CredentialException extends Exception {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Read only by getLocalizedMessage, so that method needs a non-null provider.
	 */
	private ResourceProvider provider;
	private String credentialName;
	
	/**
     * Constructs an instance for the specific methods.
     * @param provider
     * 			provide the content of resource.
     * @param message
     * 			the detail message or the ID (in Resource file) of detail message.
     * @param credentialName
     * 			the name of credential which we specify to find.
     */
	public CredentialException(ResourceProvider provider, String message, String credentialName) {
		super(message);
		this.provider = provider;
		this.credentialName = credentialName;
	}
	
	/**
	 * Get the credential name from the exception.
	 * @return a String that contains the credential name
	 */
	public String getName() {
		return credentialName;
	}
	
	/**
     * Gets the localized message. To internationalize the
     * message from the message property.
     * @return a String that represents the localized message in the user's locale.
     */
	public String getLocalizedMessage() {
		 // The stored message acts as a resource key. The text found under it is a format whose %s
		 // receives the credential name. A null result from the lookup makes String.format throw
		 // NullPointerException.
		 String format = provider.getString(getMessage());
		 return String.format(format, credentialName);
	}
}
