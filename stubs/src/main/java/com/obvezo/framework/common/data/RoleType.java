/* Stand-in for the host application's field roles. */
package com.obvezo.framework.common.data;

public enum RoleType {
	input
}
