/* Stand-in for the host application's field storage types. */
package com.obvezo.framework.common.data;

public enum StorageType {
	string, integer, real, time, date, timestamp
}
