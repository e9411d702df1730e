/* Stand-in for the host application's change to a data model. */
package com.obvezo.framework.common.extension.data;

public interface DataModelOperation {
}
