package com.zalmeto.eda.enterprise.atb.api;

import java.text.Format;

/**
 * Interface that defines the contract for all ATB fields
 */
public interface Field
{
	// Basic types of fields
	int STRING = 0;
	/**
	 * Type codes returned by getType(). They run from 0 to 10, one value per code, with UNKNOWN as
	 * the highest.
	 */
	int NUMERIC = 1;
	int INTEGER = 2;
	int DECIMAL = 3;
	int DATE = 4;
	int FLOAT = 5;
	int SHORT = 6;
	int LONG = 7;
	int BOOLEAN = 8;
	int BIG_INT = 9;
	int UNKNOWN = 10;
	
	/**
	 * Display names for field types. There are more names than int codes (signed and unsigned
	 * numeric and double have no code), so this interface defines no one-to-one mapping between
	 * them.
	 */
	String STRING_TYPE = "String";
	String NUMERIC_SIGNED_TYPE = "Numeric Signed";
	String NUMERIC_UNSIGNED_TYPE = "Numeric Unsigned";
	String NUMERIC_TYPE = "Numeric";
	String INTEGER_TYPE = "Integer";
	String DECIMAL_TYPE = "Decimal";
	String FLOAT_TYPE = "Float";
	String DATE_TYPE = "Date";
	String SHORT_TYPE = "Short";
	String LONG_TYPE = "Long";
	String UNKNOWN_TYPE = "Unknown";
	String DOUBLE_TYPE = "Double";
	String BOOLEAN_TYPE = "Boolean";
	String BIG_INT_TYPE = "Big Integer";

	/**
	 * @return the name of the field
	 */
	String getName();
	
	/**
	 * @return the type of the field
	 */
	int getType();
	
	/**
	 * @return the fixed length of the field
	 */
	int getLength();
	
	/**
	 * @return the position of the field in the layout 
	 */
	int getPosition();
	
	/**
	 * @return true if the field has to be present in every request/response
	 */
	boolean isMandatory();
	
	/**
	 * @return The value in bytes
	 */
	byte[] getValue();
	
	/**
	 * Sets the value
	 * @param value
	 */
	void setValue(byte[] value);
	
	/**
	 * Sets the format of the incoming data 
	 * @param format
	 */
	void setIncomingFormat(Format format);
	
	/**
	 * Sets the format of the outgoing data
	 * @param format
	 */
	void setOutgoingFormat(Format format);
	
	/**
	 * @return the incoming format of the field
	 */
	Format getIncomingFormat();
	
	/**
	 * @return the outgoing format of the field
	 */
	Format getOutgoingFormat();
	
}
