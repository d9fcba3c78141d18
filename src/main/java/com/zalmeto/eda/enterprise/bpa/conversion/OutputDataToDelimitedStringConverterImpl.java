/*
 * Inherits all behaviour from OutputDataToDelimitedStringConverter without changes.
 */
package com.zalmeto.eda.enterprise.bpa.conversion;

public class OutputDataToDelimitedStringConverterImpl extends OutputDataToDelimitedStringConverter {
    
    
}
