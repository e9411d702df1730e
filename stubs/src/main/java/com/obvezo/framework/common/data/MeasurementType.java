/* Stand-in for the host application's field measurement levels. */
package com.obvezo.framework.common.data;

public enum MeasurementType {
	unknown, continuous, discrete, flag
}
