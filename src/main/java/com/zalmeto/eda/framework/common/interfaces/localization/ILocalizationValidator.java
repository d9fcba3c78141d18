package com.zalmeto.eda.framework.common.interfaces.localization;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.List;

/**
 * The three validateInput overloads widen the check: data type only, then with minLength and
 * maxLength bounds, then also with a LocalizationValidationType. Each returns true for valid input
 * and false otherwise, and the caller supplies the errors list. According to the method comments,
 * the outcome is also recorded on the container through setIsValid, so callers can read isValid
 * afterwards instead of keeping the return value.
 */
@ProviderType
public interface ILocalizationValidator extends IFrameworkService{

     /**
     * In this method, IValueContainer IVContainer is input and its corresponding
     * value is to be accessed via get(). In this case for its characteristic
     * value, it is to be checked, whether the given string value passed by the
     * caller or Application, is valid or not. after validation if the
     * characteristic value is valid then the status is to be set via
     * IsValid(true) else IsValid(false). Again this service is performed
     * on/behalf of attribute datatype and attribute validationtype. 
     * In case of Successful validation, it returns true 
     * In case of invalid IVContainer, it returns false
     */
    public boolean validateInput(IValueContainer v, LocalizationDataType p, List<IValidationError> errors);

    /**
     * In this method, IValueContainer IVContainer is input and its corresponding
     * value is to be accessed via get(). In this case for its characteristic
     * value, it is to be checked, whether the given string value passed by the
     * caller or Application, is valid or not. after validation if the
     * characteristic value is valid then the status is to be set via
     * IsValid(true) else IsValid(false). Again this service is performed
     * on/behalf of attribute datatype and attribute validationtype.
     * Also decimal and integer .
     *
     * In case of Successful validation, it returns true
     *
     * In case of invalid IVContainer, it returns false
     */
    public boolean validateInput(IValueContainer v, LocalizationDataType p, int minLength, int maxLength, List<IValidationError> errors);

    /**
     * In this method, IValueContainer IVContainer is input, to be checked, whether the 
     * given string value passed by the caller or Application, is valid or not. after 
     * validation if the characteristic value is valid then the status is to be set via
     * IsValid(true) else IsValid(false). Again this service is performed
     * on/behalf of attribute datatype and attribute validationtype.
     * Also decimal and integer .
     *
     * In case of Successful validation, it returns true
     *
     * In case of invalid IVContainer, it returns false
     */
    public boolean validateInput(IValueContainer v, LocalizationDataType p, int minLength, int maxLength, LocalizationValidationType vpara, List<IValidationError> errors);

}
