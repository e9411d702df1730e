/* Stand-in for the host application's data field. */
package com.obvezo.framework.common.data;

public interface Field {

	String getFieldName();

	StorageType getFieldStorage();

	MeasurementType getFieldMeasurement();
}
