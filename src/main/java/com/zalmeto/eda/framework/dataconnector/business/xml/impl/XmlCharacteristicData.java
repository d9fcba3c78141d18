/*
 * Holds one characteristic's name and value while XMLRecordReader parses a record; separate flags
 * record whether each setter was called, so a value explicitly set to null still counts as set.
 */
package com.zalmeto.eda.framework.dataconnector.business.xml.impl;

 /**
	 * Encapsulates characteristic name and associated value.
	 */
	class XmlCharacteristicData {
		private String name = null;
		private boolean nameInitialised = false;
		private String value = null;
		private boolean valueInitialised= false;
		
		public XmlCharacteristicData() {
			super();
		}
		public boolean isNameInitialised() {
			return nameInitialised;
		}
		public boolean isValueInitialised() {
			return valueInitialised;
		}
		
		public String getName() {
			return name;
		}
	 
		public void setName(String name) {
			this.name = name;
			this.nameInitialised= true;
		}
	 
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
			this.valueInitialised= true;
		}
		 
		/**
		 * Both setters must have run; the reader rejects the characteristic when this is false.
		 */
		public boolean isInitialised() {
			return nameInitialised && valueInitialised;
		}
		@Override
		public String toString() {
			return name + '=' + value ;
		}
	}
