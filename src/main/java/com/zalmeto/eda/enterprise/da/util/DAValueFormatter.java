/*
 * Converts one mapped value into the string form its mapping configuration asks for: formatValue
 * picks a formatter by the configured data type, and each formatter checks the value's runtime
 * class before converting it. A class mismatch raises error 02043 with the map key, expected class
 * and actual class names, and a data type with no case raises 02044. The single shared instance
 * holds no state, and every formatter object is built anew on each call.
 */
package com.zalmeto.eda.enterprise.da.util;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.da.mapping.MappingConfig;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DAValueFormatter {

	private final static DAValueFormatter INSTANCE = new DAValueFormatter();
	
	private DAValueFormatter() {
		// Singleton
	}
	
	public static DAValueFormatter getInstance() {
		return INSTANCE;
	}
	
	public String formatValue(Object value, MappingConfig config) throws InterfaceBrokerSystemException {
		switch (config.getDataType()) {
			case STRING:
				return formatStringValue(value, config);
			// BIGDECIMAL and NUMERIC share one path, so both are formatted with the configured
			// DecimalFormat pattern.
			case BIGDECIMAL:
			case NUMERIC:
				return formatNumericValue(value, config);
			case NUMERIC_INT:
				return formatIntegerValue(value, config);
			case DATE:
				return formatDateValue(value, config);
			case BOOLEAN:
				return formatBooleanValue(value, config);
			default:
				throw new InterfaceBrokerSystemException("02044", config.getMapKey(), config.getDataType().name());
		}
	}
	
	private String formatBooleanValue(Object value, MappingConfig config)
			throws InterfaceBrokerSystemException {
		if (value instanceof Boolean) {
			return value.toString();
		} else {
			throw new InterfaceBrokerSystemException("02043", config.getMapKey(),
					Boolean.class.getSimpleName(), value.getClass().getSimpleName());
		}
	}
	
	private String formatDateValue(Object value, MappingConfig config)
			throws InterfaceBrokerSystemException {
        if (value instanceof Date) {
            // Creating the formatter per call means no SimpleDateFormat is shared between callers;
            // the pattern is taken unchanged from the mapping.
            SimpleDateFormat sdf = new SimpleDateFormat(config.getDataFormat());
            return sdf.format((Date) value);
        } else {
    		throw new InterfaceBrokerSystemException("02043", config.getMapKey(),
    				Date.class.getSimpleName(), value.getClass().getSimpleName());
        }
	}
	
	private String formatIntegerValue(Object value, MappingConfig config)
			throws InterfaceBrokerSystemException {
		if (value instanceof Number) {
			// Without a pattern the value is truncated by intValue, so 12.7 becomes "12"; with
			// pattern "0", DecimalFormat rounds it to "13".
			if (config.getDataFormat() != null && !config.getDataFormat().isEmpty()) {
				DecimalFormat sf = new DecimalFormat(config.getDataFormat());
				return sf.format(value);
			} else {
				Number num = (Number)value;
				return Integer.toString(num.intValue());
			}
					
		} else {
    		throw new InterfaceBrokerSystemException("02043", config.getMapKey(),
    				Integer.class.getSimpleName(), value.getClass().getSimpleName());
		}
	}
	
	private String formatNumericValue(Object value, MappingConfig config)
			throws InterfaceBrokerSystemException {
		if (value instanceof Number) {
			DecimalFormat df = new DecimalFormat(config.getDataFormat());
			// With pattern "0.00", the value 3.14159 becomes "3.14".
			return df.format((Number) value);
		} else {
    		throw new InterfaceBrokerSystemException("02043", config.getMapKey(),
    				Number.class.getSimpleName(), value.getClass().getSimpleName());
		}
		
	}
	
	private String formatStringValue(Object value, MappingConfig config) throws InterfaceBrokerSystemException {
		// Only an actual String passes; numbers and other objects are rejected, not converted with
		// toString.
		if (value instanceof String) {
			return (String)value;
		} else {
    		throw new InterfaceBrokerSystemException("02043", config.getMapKey(),
    				String.class.getSimpleName(), value.getClass().getSimpleName());
		}
	}
}
