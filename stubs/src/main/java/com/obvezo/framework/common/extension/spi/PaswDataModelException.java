/* Stand-in for the host application's data model exception. */
package com.obvezo.framework.common.extension.spi;

public class PaswDataModelException extends Exception {

	private static final long serialVersionUID = 1L;
}
