package com.zalmeto.eda.component.logicaldatamodel.business.validation.value;

import com.zalmeto.eda.component.logicaldatamodel.business.validation.LDMValidationException;

/**
 * Higher level interface to provide the validation of a value not in the context
 * of a characteristic
 *
 */
public interface IValueValidator
{

    /**
     * Returns a valid value or exception if the value is invalid. The validate
     * should adjust the input value if required by the datatype
     * 
     * @param value
     *            the characteristic value to be validated
     * @return valid value
     * @throws LDMValidationException
     *             if the value is invalid
     */
    String validate(String value) throws LDMValidationException;
    
    /**
     * Returns a valid value or exception if the value is invalid. The validate
     * should adjust the input value if required by the datatype
     * 
     * @param value
     *            the characteristic value to be validated
     * @param isValid
     *            Input value Validity status from User
     * @return valid value
     * @throws LDMValidationException
     *             if the value is invalid
     */
    String validate(String value, boolean isValid) throws LDMValidationException;
    
    
    /**
     * This method is expected to validate the input that user provides earlier in standard format,
     * for decimals where separator is '.'
     * so this method should parse based on standard format and validate them and send back
     * 
     * @param value
     *            the value in standard format
     * @return valid value
     * @throws LDMValidationException
     *             if the value is invalid
     */
    String validateStandardInput(String value) throws LDMValidationException;
    

}
