package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.exceptions.FrameworkErrorCode;
import com.zalmeto.eda.framework.common.business.interfaces.exceptions.FrameworkException;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;

/**
 * Class used to map error messages from Framework Export/Import bundle.
 *
 */
@ProviderType
public class ImportExportException extends FrameworkException {
    /**
     * Serialized version identifier.
     */
    private static final long serialVersionUID = 20100316095618L;

    /**
     * Constructor.
     *
     * @param errorCode error's code
     * @param errorParams error's params
     */
    public ImportExportException (String errorCode, String[] errorParams) {
        super (ErrorCode.EnvironmentType.BACKEND, FrameworkErrorCode.COMPONENT_ABBREV, errorCode, null, errorParams);
    }
}
