/* Stand-in for the host application's description of a field. */
package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;

public class FieldBase {

	private StorageType storageType;
	private MeasurementType measurementType;
	private RoleType roleType;

	public StorageType getStorageType() {
		return storageType;
	}

	public void setStorageType(StorageType storageType) {
		this.storageType = storageType;
	}

	public void setMeasurementType(MeasurementType measurementType) {
		this.measurementType = measurementType;
	}

	public void setRoleType(RoleType roleType) {
		this.roleType = roleType;
	}
}
