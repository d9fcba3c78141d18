package com.zalmeto.eda.enterprise.ibdm.schema;

/**
 * The interface of the Java class for the Mapping.Type.Time complex type.
 */
public interface ITimeMappingType extends IMappingType {

	/**
	 * Get value of the Format property.
	 *
	 * @return The value of the Format attribute.
	 */
	String getFormat();

	/**
	 * Set Value of the Format property.
	 *
	 * @param format New value for the Format attribute
	 */
	void setFormat(String format);
}
