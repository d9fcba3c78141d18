package com.zalmeto.eda.enterprise.ibdm.validation;

import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.validation.impl.IbDataObjectValidationError;

import java.util.List;

/**
 * Interface for {@link IbDataObject} validation.
 *
 */
public interface IbDataObjectValidator {
    /**
     * Validate {@link IbDataObject} against corresponding {@link IbDataModel}
     *
     * @param dataObject the {@link IbDataObject} object
     * @param model the {@link IbDataModel} object
     * @return the {@code List<IbDataObjectValidationError>} a {@link List} of {@link IbDataObjectValidationError} found during validation
     */
    public List<IbDataObjectValidationError> validate(IbDataObject dataObject, IbDataModel model);
}
