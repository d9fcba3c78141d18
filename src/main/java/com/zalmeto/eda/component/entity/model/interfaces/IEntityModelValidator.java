package com.zalmeto.eda.component.entity.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentValidator;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;

/**
 * The Interface responsible for component validation.
 */
@ProviderType
public interface IEntityModelValidator extends IComponentValidator {

    /**
     * Validates if the relationship between two given nodes is valid. If no valid to be created for any
     * reason, it throws a {@link com.zalmeto.eda.framework.errorhandling.interfaces.exceptions
     * .BusinessException}.
     *
     * @param entityModel
     *            the entity model in hand of this operation
     * @param nodeSourceId
     *            the first node uid
     * @param nodeTargetId
     *            the second node uid
     */
    void validateRelationship(IEntityModel entityModel, String nodeSourceId, String nodeTargetId)
            throws BusinessException;

}
