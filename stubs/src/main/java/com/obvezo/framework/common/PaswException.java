/* Stand-in for the host application's framework exception. */
package com.obvezo.framework.common;

public class PaswException extends Exception {

	private static final long serialVersionUID = 1L;

	public PaswException(String message) {
		super(message);
	}
}
