package com.zalmeto.eda.ea.api.templatepds;

import com.zalmeto.eda.ea.api.exception.TemplatePdsServiceException;
import com.zalmeto.eda.runtime.common.service.ServiceContext;
import com.zalmeto.eda.security.annotations.AuthenticationNotRequired;

/**
 * Template PDS service.
 */
@AuthenticationNotRequired
public interface TemplatePdsService {

    /**
     * Create and return a {@code TemplatePds}.
     *
     * @param serviceContext service context to use
     * @param pdsName        pds name
     * @param pdsVersion     pds version
     * @param propertyId     property ID
     * @param componentName  component name
     * @return A {@code TemplatePds} that matches the inputs.
     * @throws TemplatePdsServiceException on any error.
     */
    TemplatePds getTemplatePds(ServiceContext serviceContext, String pdsName, String pdsVersion, long propertyId, String componentName) throws TemplatePdsServiceException;
}
