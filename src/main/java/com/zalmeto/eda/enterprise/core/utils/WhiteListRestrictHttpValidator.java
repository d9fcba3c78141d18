package com.zalmeto.eda.enterprise.core.utils;

import javax.servlet.ServletRequest;

/**
 * This class validates the HTTP input based on the white listed IP.
 * 
 *
 */
public class WhiteListRestrictHttpValidator extends AbstractRestrictHttpValidator {
    
    @Override
    public boolean isAllowed(final ServletRequest request) {

        // The request is allowed only when isExistInIPList finds its remote address.
        return isExistInIPList(request.getRemoteAddr());

    }

}
