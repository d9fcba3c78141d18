/*
 * Holds the date pattern sent with each data-map service request.
 */
package com.zalmeto.eda.enterprise.bpa.datamap;

public class DataMapDateFormatConstant {
	public static final String DATAMAP_DATE_FORMAT = "yyyy-MM-dd";
}
