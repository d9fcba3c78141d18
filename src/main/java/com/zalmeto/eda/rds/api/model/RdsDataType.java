package com.zalmeto.eda.rds.api.model;

/**
 * <p>This class represent a RDS data source data type.</p>
*/
public final class RdsDataType {

	/**
	 * A String data type
	 */
	public static final String DATA_TYPE_STRING = "string";
	/**
	 * A Date data type
	 */
	public static final String DATA_TYPE_DATE = "date";
	/**
	 * An Integer data type
	 */
	public static final String DATA_TYPE_INTEGER = "integer";
	/**
	 * A Boolean data type
	 */
	public static final String DATA_TYPE_BOOLEAN = "boolean";
	/**
	 * A BigDecimal data type
	 */
	public static final String DATA_TYPE_BIGDECIMAL = "bigdecimal";
	/**
	 * A Time data type
	 */
	public static final String DATA_TYPE_TIME = "time";
	/**
	 * A Float data type
	 */
	public static final String DATA_TYPE_FLOAT = "float";
	/**
	 * A Decimal data type
	 */
	public static final String DATA_TYPE_DECIMAL = "decimal";
	/**
	 * A Duration data type
	 */
	public static final String DATA_TYPE_DURATION = "duration";

	/**
	 * Hidden constructor
	 */
	private RdsDataType() {}
}
