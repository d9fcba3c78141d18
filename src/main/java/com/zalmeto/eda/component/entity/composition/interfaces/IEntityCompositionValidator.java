package com.zalmeto.eda.component.entity.composition.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentValidator;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;

/**
 * validateRelationship returns nothing. Failure is reported only by throwing BusinessException, so
 * a normal return means the relationship between the two node ids passed.
 */
@ProviderType
public interface IEntityCompositionValidator extends IComponentValidator {
	/**
	 * 
	 * Validates the A IntityRelationshipGraph with 2 possible Nodes
	 * 
	 * @param intityRelationshipGraph
	 * @param sourceNodeId
	 * @param targetNodeId
	 * @throws BusinessException
	 */
	public void validateRelationship(IEntityComposition intityRelationshipGraph, String sourceNodeId, String targetNodeId) throws BusinessException;



}
