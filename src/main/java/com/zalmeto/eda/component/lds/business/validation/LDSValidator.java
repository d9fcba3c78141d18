/*
 * Validates a logical data source by first checking its component name and stopping if that fails.
 * A source whose type is DATA_VIEW and that implements the view interface is delegated to
 * ViewLDSValidator. Every other source gets only the base-LDM check. That check adds a SEVERE
 * error naming the base model when the model was flagged invalid and could not be resolved. The
 * returned flag reflects only the last check run, while errors accumulate in the caller's list.
 */
package com.zalmeto.eda.component.lds.business.validation;

import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.LDSConstant;
import com.zalmeto.eda.component.lds.business.interfaces.LDSType;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLogicalDataSource;
import com.zalmeto.eda.component.lds.business.validation.viewlds.ViewLDSValidator;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.AbstractComponentValidator;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.Severity;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationError;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

import java.util.List;

/**
 * A validator to validate a ILogicalDataSource based on the type of the LDS.
 * 
 */
public class LDSValidator extends AbstractComponentValidator {


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean validate(IComponent component, List<IValidationError> errors) {
        boolean isValid = true;

        // The initial true is overwritten at once, so a failed name check alone decides the result
        // and skips the type-specific checks.
        isValid = validateComponentName(component, errors);

        if (isValid) {
            // The cast assumes every component given to this validator is an ILogicalDataSource;
            // any other kind throws ClassCastException here.
            ILogicalDataSource lds = (ILogicalDataSource) component; // Convert so as to utilise LDS specific methods.
            
            // Both conditions are needed. A DATA_VIEW source that does not implement
            // IViewLogicalDataSource falls through to the generic check.
            if (lds.getLDSType() == LDSType.DATA_VIEW && component instanceof IViewLogicalDataSource) {
                isValid = validateDataViewLDS(lds, errors);
            }
            else {
                isValid = validateLDS(lds, errors);
            }

        }
        
        return isValid;
    }
    
    private boolean validateDataViewLDS(ILogicalDataSource lds, List<IValidationError> errors) {
        // A new view validator is created on each call and receives the same error list.
        ViewLDSValidator viewValidator = new ViewLDSValidator();
        return viewValidator.validate(lds, errors);
    }

    private boolean validateLDS(ILogicalDataSource lds, List<IValidationError> errors) {
        boolean isValid = true;
        // Check for possible invalid base LDM.
        if (lds.getInvalidBaseLDM()) {
            // Base LDM is invalid and could not be resolved.
            if (lds.getLDM() == null) {
                // The error is raised only when the base model is flagged invalid and the LDM is
                // null. A flagged source whose LDM still resolved passes.
                ErrorCode     errorCode= new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR, LDSConstant.LOGICAL_DATA_SOURCE, "00001");
                // The single message argument is the name of the base model that could not be
                // resolved.
                errors.add( new ValidationError(Severity.SEVERE, errorCode, new String[]{lds.getInvalidBaseLDMName()}) );
                isValid = false;
            }
            
        }
        
        return isValid;
    }

}
