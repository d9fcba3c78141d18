package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;

/**
 * This subclass of BusinessException is thrown by the LDM component.
 */
@ProviderType
public class LDMBusinessException extends BusinessException {

    /**
     * Kept fixed so serialized instances stay compatible while the class changes; changing it
     * breaks deserialization of existing data.
     */
    private static final long serialVersionUID = 20090225031338L;

    /**
     * Constructor.
     * 
     * @param code the error code.
     * @param errorParams the params of a localized message.
     */
    public LDMBusinessException(String code, String... errorParams) {
        // Always attributes the error to the LDM component in the EDITOR environment; use the
        // other constructor to name a different component.
        super(ErrorCode.EnvironmentType.EDITOR, LDMConstant.LOGICAL_DATA_MODEL, code, errorParams);
    }

    /**
     * Constructor.
     * 
     * @param code the error code.
     * @param component The component who caused this exception
     * @param errorParams the params of a localized message.
     */
    public LDMBusinessException(String code, ComponentAbbrev component, String... errorParams) {
        super(ErrorCode.EnvironmentType.EDITOR, component, code, errorParams);
    }

}
