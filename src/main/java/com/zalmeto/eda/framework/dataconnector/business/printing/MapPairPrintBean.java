package com.zalmeto.eda.framework.dataconnector.business.printing;

/**
 * Bean holding a physical and logical characteristic pair for printing.
 */
public class MapPairPrintBean {
	String physicalChar;
	String logicalChar;

	/**
	 * Both strings are stored as given, and the getters return them unchanged, null included.
	 */
	public MapPairPrintBean(String physicalChar, String logicalChar) {
		super();
		this.physicalChar = physicalChar;
		this.logicalChar = logicalChar;
	}

	public String getPhysicalChar() {
		return physicalChar;
	}

	public String getLogicalChar() {
		return logicalChar;
	}
}
