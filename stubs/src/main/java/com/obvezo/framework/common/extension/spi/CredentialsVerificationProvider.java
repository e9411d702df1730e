/* Stand-in for the host application's hooks that check a node's credentials before it runs. */
package com.obvezo.framework.common.extension.spi;

import java.util.Map;

public interface CredentialsVerificationProvider {

	boolean isValidConnection(Object arg0, Object arg1);

	boolean verifyCredentials(String id, Map<String, Object> promptValues);
}
