/* Stand-in for the host application's enumerated value: equality compares labels. */
package com.obvezo.framework.common.core;

public class CFEnum {

	private final int code;
	private final String label;

	public CFEnum(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public boolean equals(Object obj) {
		return obj instanceof CFEnum && label.equals(((CFEnum) obj).getLabel());
	}

	public int hashCode() {
		return label.hashCode();
	}

	public String toString() {
		return label;
	}
}
