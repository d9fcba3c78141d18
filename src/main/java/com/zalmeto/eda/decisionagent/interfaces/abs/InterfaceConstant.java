/*
 * String constants for type tags and tag names; readCharacteristic and createTypeValuePair compare
 * and produce the TYPE values.
 */
package com.zalmeto.eda.decisionagent.interfaces.abs;

public class InterfaceConstant {

	public static class TYPE {
		public static final String TEXT = "text";
		public static final String NUMERIC = "numeric";
		public static final String DATE = "date";
	}
	
	public static class TAG {
		public static final String DATA_TYPE = "data_type";
		public static final String DATE_FORMAT = "date_format";
		public static final String VALUE = "value";
	}
}
