package com.zalmeto.eda.component.lds.business.validation.viewlds;

import com.zalmeto.eda.component.entity.composition.interfaces.IEntityComposition;
import com.zalmeto.eda.component.entity.composition.interfaces.IEntityCompositionEdge;
import com.zalmeto.eda.component.entity.composition.interfaces.IEntityCompositionNode;
import com.zalmeto.eda.component.entity.model.interfaces.EntityModelEdgeType;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelEdge;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelNode;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.ViewLDSConstant;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.ICharacteristic;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.AbstractComponentValidator;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentValidator;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IValidationError;
import com.zalmeto.eda.framework.common.business.interfaces.validation.Severity;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationError;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * ComponentValidator is used to validate the component against the latest version of Entity Model/Entity Composition.
 */
public class ViewLDSValidator extends AbstractComponentValidator implements IComponentValidator {

	private IEntityModel entityModel = null;
	
	private String dataViewName;

	/**
	 * Validate method to validate the component
	 */
	@Override
	public boolean validate(IComponent component, List<IValidationError> errorList) {

		// validate whether the component name is valid and unique
		boolean isValid = validateComponentName(component, errorList);
		if (isValid) {

			// Only components that passed the name check reach this cast, and they must be view
			// LDSes, or a ClassCastException is thrown.
			IViewLogicalDataSource viewLDS = (IViewLogicalDataSource) component;
			IViewLDSEntity rootEntity = viewLDS.getEntity();

			// The model-only path walks the whole tree against one entity model. The composition
			// path switches models at each context LDS node.
			if (viewLDS.getEntityComposition() == null) {

				// Entity Exchange will set entity model into View LDS, if Entity Composition doesn't exist
				entityModel = viewLDS.getEntityModel();

				// dataViewName is set on both paths, and 00016 messages read it.
				dataViewName = viewLDS.getName();
				
				// validate view lds against model
				validateEntityModel(rootEntity, errorList);
			}
			// if Entity Composition has been set by Entity Exchange into View LDS, get the entity model for the context LDS if relationship LDS is found
			else {
				// Errors are collected separately so duplicates from the recursive walk can be
				// collapsed by message. Errors already in errorList are not compared.
				dataViewName = viewLDS.getName();
				List<IValidationError> tempList = new ArrayList<>();
				validateEntityModelInEntityComposition(rootEntity, viewLDS.getEntityComposition(), tempList);
				errorList.addAll(distinct(tempList));
			}
			// validate View LDS against EntityModel and EntityComposition. The error List will contain actual errors
			// check if any of the errors have Severity.ERROR and set this flag as invalid.
			isValid = isValid(errorList);
			// The flag covers every error in errorList, including any present before this call and
			// the name check result.
			viewLDS.setOutOfSync(!isValid);
			
		}
		return isValid;
	}

	private void validateEntityModelInEntityComposition(IViewLDSEntity parentEntity, IEntityComposition entityComposition, List<IValidationError> errorList) {
		// check if the current node represents context lds. get the corresponding entity model from entity composition
		// in order to validate the context/relationship ldses
		if (parentEntity.getDisplayType() == IViewLDSEntity.DisplayType.CONTEXT_LDS) {
			// entityModel must be set before the next two calls, which read the field. Recursing
			// into a child context LDS overwrites it. The rest of this method's loop does not read
			// it.
			entityModel = parentEntity.getEntityModelTreeNode().getRefEntity();

			validateEntityCompositionContainsEntityModel(entityComposition, errorList);
			validateEntityModel(parentEntity, errorList);
			
			validateContextEntity(parentEntity, errorList);
			
		}

		// Entities below a non-context node are only reached through nested context LDS children.
		for (IViewLDSEntity childEntity : parentEntity.getEntityList()) {
			if (childEntity.getDisplayType() == IViewLDSEntity.DisplayType.RELATIONSHIP_LDS) {
				// Here relationship children get only the name clash check. Their characteristics
				// are validated through the context child's validateRelationship.
				validateDuplicateCharName(childEntity, parentEntity.getCharacteristicList(), errorList);
				continue;
			}

			if (childEntity.getDisplayType() == IViewLDSEntity.DisplayType.CONTEXT_LDS) {
				validateRelationship(entityComposition, parentEntity, childEntity, errorList);
				validateEntityModelInEntityComposition(childEntity, entityComposition, errorList);
			}
		}
	}
	
	/**
	 * Errors with the same message collapse to one, and the last one wins. HashMap values keep no
	 * order, so errors may come out reordered.
	 */
	private Collection<IValidationError> distinct(List<IValidationError> errorList) {
		
		Map<String, IValidationError> result = new HashMap<String, IValidationError>();
		for(IValidationError error : errorList) {
			result.put(error.getMessage(), error);
		}
		
		return result.values();
		
	}

	/**
	 * <ul>
	 * <li>Looks for the IEntity Composition Node that has the same name as IEntityModel name</li>
	 * <li>If no such node exists, report error</li>
	 * <li> Retrieve the IEntityModel of the IEntityCompositionNode</li>
	 * <li> Compare the two entity models (objectIDs) to check if they match</li>
	 * <ul>
	 * <li>If they don't match, report error</li>
	 * </ul>
	 * 
	 * @param entityComposition
	 * @param errorList
	 */
	private void validateEntityCompositionContainsEntityModel(IEntityComposition entityComposition, List<IValidationError> errorList) {
		IEntityCompositionNode node = entityComposition.getNodeByName(entityModel.getName());
		// A name match alone is not enough; the node must reference the same model object ID, or
		// 00013 is reported.
		if (null == node || !node.getRefEntity().getObjectID()
				.equals(entityModel.getObjectID())) {
			errorList.add(createViewLDSError("00013", Severity.ERROR,
					new String[] { entityModel.getName(), entityComposition.getName() }));
		}
		
	}

	/**
	 * Validate context entity has same context as current node context Assumption is that view lds is always valid
	 * hence utilizing information from entity composition that was set into view lds
	 * 
	 * @param entity
	 * @param errorList
	 */
	private void validateContextEntity(IViewLDSEntity entity, List<IValidationError> errorList) {

		ILogicalDataSource currentLDS = entity.getRefEntityLds();
		IEntityModel currentEntityModel = entity.getEntityModelTreeNode().getRefEntity();
		String contextEntityName = currentEntityModel.getContextEntityName();
		// A model with no context entity name imposes no context constraint.
		if(contextEntityName == null) {		
			return;
		}
		if (!contextEntityName.equals(currentLDS.getName())) {
			errorList.add(createViewLDSError("00014", Severity.ERROR,
					new String[] { currentEntityModel.getName(), currentLDS.getName(), contextEntityName }));
		}
	}

	/**
	 * <ul>Validates root entity against corresponding node in entity model
	 * <li>Get the corresponding Entity Model Node with the View LDS component id</li>
	 * <li>If exists validate the characteristics</li>
	 * <li>If not exists, create error, as Entity Model does not have a node with same component id. Either Model component id got transgressed or node was removed from the model</li></ul>
	 * @param rootEntity
	 * @param errorList
	 */
	private void validateEntityModel(IViewLDSEntity rootEntity, List<IValidationError> errorList) {
		// Nodes are matched by component id, not by name, so a renamed node still matches.
		IEntityModelNode rootNode = entityModel.getNodeByComponentId(rootEntity.getEntityId());
		if (null == rootNode) {
			errorList.add(createViewLDSError("00001", Severity.ERROR,
					new String[] { rootEntity.getNodeName(), entityModel.getName() }));
		} else {
			
			// parse entity and its characteristics
			validateEntity(rootNode, rootEntity, errorList);
		}
	}

	/**
	 * Validate entity.
	 * <ul>
	 * <li>Set the corresponding Ldm node name</li>
	 * <li>Validate characteristics in the view lds entity against the characteristics of the referenced LDS</li>
	 * <li>Validate child entities</li>
	 * </ul>
	 * 
	 * @param parentNode
	 * @param parentEntity
	 * @param errorList
	 */
	private void validateEntity(IEntityModelNode parentNode, IViewLDSEntity parentEntity,
			List<IValidationError> errorList) {
		// set the node name
		parentEntity.setNodeName(parentNode.getRefEntity().getName());

		// The model node's referenced entity must be a logical data source for this cast.
		validateCharacteristics(parentEntity, (ILogicalDataSource) parentNode.getRefEntity(), errorList);

		// Characteristics are validated before children. This sets ldmChar on the parent's
		// characteristics, which the duplicate name check on each child reads.
		validateChildEntities(parentNode, parentEntity, errorList);
	}

	/**
	 * Validate child entities
	 * <ul>
	 * <li>For each view lds entity, create error if duplicate name is found</li>
	 * <li>Skip further validation when display type is relationship lds or context lds</li>
	 * <li>Retrieve the entity model node from entity model for each view lds entity</li>
	 * <li>If null - if entity model node is null - creating error</li>
	 * <li>If not null - validate the edge type with child entity model tree node and validate the child entity</li>
	 * </ul>
	 */
	void validateChildEntities(IEntityModelNode parentNode, IViewLDSEntity parentEntity,
			List<IValidationError> errorList) {

		for (IViewLDSEntity childEntity : parentEntity.getEntityList()) {
			// The duplicate check runs for every child, including relationship and context LDS
			// children that are skipped below.
			validateDuplicateCharName(childEntity, parentEntity.getCharacteristicList(), errorList);

			if (childEntity.getDisplayType() == IViewLDSEntity.DisplayType.RELATIONSHIP_LDS) {
				continue;
			}
			
			if (childEntity.getDisplayType() == IViewLDSEntity.DisplayType.CONTEXT_LDS) {
				continue;
			}

			IEntityModelNode childNode = entityModel.getNodeByComponentId(childEntity.getEntityId());

			if (null == childNode) {
				errorList.add(createViewLDSError("00001", Severity.ERROR,
						new String[] { childEntity.getNodeName(), entityModel.getName() }));
				// A child with no model node is not recursed into; later siblings are still checked.
				continue;
			}
			
			// Edge checks apply only when parent and child share the same entity model tree node.
			// Otherwise the child is still recursed into at the end.
			if (Objects.equals(childEntity.getEntityModelTreeNode(), parentEntity.getEntityModelTreeNode())) {
				IEntityModelEdge edge = entityModel.getEdgeByNodeIds(parentNode.getUid(), childNode.getUid());
				// The reverse lookup separates an edge that only points child to parent (00015)
				// from a missing edge (00005, reported by validateEdgeRelationship on null).
				IEntityModelEdge edgeWithChangedDirection = entityModel.getEdgeByNodeIds(childNode.getUid(), parentNode.getUid()); 

				// The edge exists only in the opposite direction: the ViewLDS is out of sync
				// and the direction has to be fixed manually
				if (edge == null && edgeWithChangedDirection != null) {
					errorList.add(createViewLDSError("00015", Severity.ERROR, 
							new String[] {parentEntity.getNodeName(), childEntity.getNodeName(), entityModel.getName()}));
				} else {
					// validate edge type
					validateEdgeRelationship(edge, parentEntity, childEntity, errorList);
				}
			}

			// Recursion continues even after an edge error, so errors deeper in the tree are still
			// reported.
			validateEntity(childNode, childEntity, errorList);

		}

	}

	/**
	 * <b>Validate the relationship between chile entity and parent entity, 
	 * based on the following checks </b>
	 * <ul>
	 *  	<li> If there exists a view child relationship lds with the view lds relationship characteristic</li>
	 *  	<ul>
	 *  		<li>FALSE/TRUE - If there exists an edge between the corresponding entity model relationship lds and the entity mode child lds</li>
	 *  		<ul>
	 *  			<li>FALSE - Report error, no edge between entity model relationship lds and entity model child lds, along with the view lds parent id and  child id</li>
	 *  		</ul>
	 *  		<li>TRUE/FALSE - IF edge between relationship and child entity model lds exists and it has a mapping attribute</li>
	 *  		<ul>
	 *  			<li>FALSE - Report error, Edge between relationship lds and child does not have a relationship objectid attribute association</li>
	 *  		</ul>
	 *  		<li>TRUE/TRUE - IF the edge relationship objectid attribute is not the same as relationship lds id relationship objectid attribute </li>
	 *  		<ul>
	 *  			<li>FALSE - Report error, General error : message should say edge between entity mode relationship lds id and the child entity model lds id, is not the same as the actual relation ship</li>
	 *  		</ul>
	 *  			<li> TRUE - Proceed to validate for characteristics for View LDS relationship lds</li>
	 *  	</ul>
	 *  </ul>
	 * @param entityComposition  
	 * @param parentEntity - view lds
	 * @param entity - view lds
	 * @param errorList
	 */
	private void validateRelationship(IEntityComposition entityComposition, IViewLDSEntity parentEntity, IViewLDSEntity entity, List<IValidationError> errorList) {

		IEntityModel parentEntityModel = parentEntity.getEntityModelTreeNode()
				.getRefEntity();
		// Get the corresponding parent node entity composition node
		IEntityCompositionNode parentNode = entityComposition.getNodeByName(parentEntityModel.getName());
		
		// Get the child entity model node
		IEntityModel childEntityModel = entity.getEntityModelTreeNode().getRefEntity(); 
		// Get the corresponding child node entity composition node
		IEntityCompositionNode childNode = entityComposition.getNodeByName(childEntityModel.getName());
		
		// If either model has no node in the composition, nothing is reported here.
		if (null != childNode && null != parentNode) {
			
			// Get parent and child edge from EC
			IEntityCompositionEdge edge = entityComposition.getEdgeByNodeIds(childNode.getUid(), parentNode.getUid());
			if (null == edge) {
				addErrorNoEntityModelsNameMirroring(errorList, "00010", parentEntityModel.getName(), childEntityModel.getName(), entityComposition.getName());
				return;
			}
			
			// Only the first relationship LDS child is considered; further ones are ignored.
			Optional<IViewLDSEntity> relationshipLds = entity.getEntityList().stream()
					.filter(lds -> lds.getDisplayType() == IViewLDSEntity.DisplayType.RELATIONSHIP_LDS)
					.findFirst();
			
			// Both of these cases end here: no relationship LDS child, or an edge with a
			// referenced entity. The fall-through to 00011 happens only when a relationship LDS
			// exists but the edge references no entity.
			if (!relationshipLds.isPresent() || edge.getRefEntity() != null) {
				IViewLDSEntity relationEntity = null;
				for (IViewLDSEntity tmp : entity.getEntityList()) {
					if (tmp.getDisplayType() == IViewLDSEntity.DisplayType.RELATIONSHIP_LDS) {
						relationEntity = tmp;
						break;
					}
				}
				if(relationEntity != null) {
					if(!edge.getRefEntity().equals(relationEntity.getRefEntityLds())) {
						// On a mismatch the relationship characteristics are not validated.
						addErrorNoEntityModelsNameMirroring(errorList, "00012", parentEntityModel.getName(), childEntityModel.getName(), entityComposition.getName(), relationEntity.getRefEntityLds().getName(), edge.getRefEntity().getName());
						return;
					}
					validateCharacteristics(relationEntity, (ILogicalDataSource) edge.getRefEntity(), errorList);
				}

				return;
			}
			
			addErrorNoEntityModelsNameMirroring(errorList, "00011", parentEntityModel.getName(), childEntityModel.getName(), entityComposition.getName());
		}
	}

	/**
	 * Validate for Duplications
	 * The rule to be followed is that a ViewLDSCharacteristic (parent/child entity) and ViewLDSEntity (parent/child entity) cannot have same name in a ViewLDS.
	 * </b>Retrieve the parent entity form the view lds characteristic and the make the duplicate character name into this format, <i>Entity->Characteristic</i>
	 * and check this against the list of entities in ViewLDS. If duplicate, then generate error.
	 * 
	 * @param viewLDSEntity - View LDS Entity to be validated for Duplications
	 * @param viewLDSCharList - Characteristics to be checked with the name of the entity
	 * @param errorList
	 */
	void validateDuplicateCharName(IViewLDSEntity viewLDSEntity, List<IViewLDSCharacteristic> viewLDSCharList,
			List<IValidationError> errorList) {
		String charName = viewLDSEntity.getCharacteristicName();

		for (IViewLDSCharacteristic viewLDSChar : viewLDSCharList) {

			ICharacteristic ldmChar = viewLDSChar.getLdmChar();

			// A null ldmChar means the characteristic was never resolved, and it is skipped. The
			// identifier is compared ignoring case, unlike the exact match used in
			// validateCharacteristics.
			if (null != ldmChar
					&& ldmChar.getQualifierName().getIdentifier().equalsIgnoreCase(charName)) {

				errorList.add(createViewLDSError("00006", Severity.ERROR,
						new String[] {
								String.format("%s->%s", viewLDSChar.getParentEntity().getFullNodeName(), charName),
								String.format("%s->%s", viewLDSEntity.getFullNodeName(), charName) }));

			}
		}
	}

	/**
	 * <b> Validate edge between parent entity model node and child entity model node. To be called by validateChildEntities</b>
	 * <ul>
	 * <li> If edge is null, generate an error for not same edge</li>
	 * <li> If child entity array size is not 0, ARRAY TYPE and edge type is one to one - generate an error</li>
	 * <li> If child entity array size is 0, SINGLE TYPE and edge type is one to many - generate an error</li>
	 * </ul>
	 * 
	 * @param edge
	 * @param parentEntity 
	 * @param childEntity
	 * @param errorList
	 */
	void validateEdgeRelationship(IEntityModelEdge edge, IViewLDSEntity parentEntity, IViewLDSEntity childEntity, List<IValidationError> errorList) {
		if (null == edge) {
			errorList.add(createViewLDSError("00005", Severity.ERROR,
					new String[] { parentEntity.getNodeName(), childEntity.getNodeName(), entityModel.getName()  }));
		} else {
			EntityModelEdgeType edgeType = edge.getEdgeType();
			int arraySize = childEntity.getArraySize();

			// If child is an array type and edge type is One to one
			if (arraySize != 0 && edgeType == EntityModelEdgeType.ONE_TO_ONE) {
				errorList.add(createViewLDSError("00004", Severity.ERROR,
						new String[] { parentEntity.getNodeName(), childEntity.getNodeName(), entityModel.getName()  }));
			}
			// If child is an single type and edge type is One to many
			else if (arraySize == 0 && edgeType == EntityModelEdgeType.ONE_TO_MANY) {
				errorList.add(createViewLDSError("00003", Severity.ERROR,
						new String[] { parentEntity.getNodeName(), childEntity.getNodeName(), entityModel.getName()  }));
			}

		}
	}

	/**
	 * <b>Validate view entity characteristics against the first level characteristics of the LDS and identify out of sync characteristics
	 * </b>
	 * <ul>
	 * <li>Retrieve LDS characteristic using the view lds characteristic qualifier id</li>
	 * <ul>
	 * <li>If LDS characteristic is null - add error, characteristic does not exist</li>
	 * </ul>
	 * <li>If the view lds characteristic name differs from the LDM characteristic qualifier name - add error</li>
	 * <li>Otherwise set the LDM characteristic into the view lds characteristic</li>
	 * </ul>
	 */
	void validateCharacteristics(IViewLDSEntity viewLDSEntity, ILogicalDataSource lds, List<IValidationError> errorList) {
		// Keyed by qualifier id. If two first-level characteristics share an id, the later one
		// wins.
		Map<QualifierPath<UUIDQualifier>, ILDSCharacteristic> firstLevelLdsCharMap = new HashMap<QualifierPath<UUIDQualifier>, ILDSCharacteristic>();
		for(ILDSCharacteristic firstLevelLdsChar : lds.getFirstLevelLDSCharacteristics()) {
				firstLevelLdsCharMap.put(firstLevelLdsChar.getQualifierId(), firstLevelLdsChar);
		}
		for (IViewLDSCharacteristic viewLDSChar : viewLDSEntity.getCharacteristicList()) {

			// Retrieve LDS characteristic using the view lds characteristic id
			ILDSCharacteristic ldsChar = firstLevelLdsCharMap.get(viewLDSChar.getQualifierId());
			
			if (ldsChar == null) {
				errorList.add(createViewLDSError("00002", Severity.ERROR,
						new String[] { viewLDSChar.getNodeName(), viewLDSChar.getParentEntity().getNodeName() }));
				continue;
			}
			
			// The view name must equal the LDM qualifier name exactly, case included.
			if (!viewLDSChar.getNodeName().contentEquals(ldsChar.getLDMCharacteristic().getQualifierName().toString())) {
				errorList.add(createViewLDSError("00016", Severity.ERROR,
						new String[] { viewLDSChar.getNodeName(), this.dataViewName, viewLDSChar.getParentEntity().getNodeName() }));
				// Characteristics that fail either check keep their previous ldmChar.
				continue;
			}

			viewLDSChar.setLdmChar(ldsChar.getLDMCharacteristic());
		}
	}

	/**
	 * Helper method to create view lds error
	 * 
	 * @param strErrorCode
	 * @param severity
	 * @param args
	 * @return
	 */
	IValidationError createViewLDSError(String strErrorCode, Severity severity, String... args) {
		// Create error Code
		ErrorCode errorCode = new ErrorCode(ErrorCode.ExceptionType.BUSINESS, ErrorCode.EnvironmentType.EDITOR,
				ViewLDSConstant.VIEW_LDS,
				strErrorCode);

		return new ValidationError(severity, errorCode, args);

	}

	/**
	 * Validate if there are any error.
	 * 
	 * @param errors
	 * @return
	 */
	boolean isValid(List<IValidationError> errors) {
		
		// Warnings and other non-ERROR severities do not make the result invalid. An empty list is
		// valid.
		for (IValidationError error : errors) {
			if (error.getSeverity() == Severity.ERROR) {
				return false;
			}
		}

		return true;
	}

	/**
	 * validateChildEntities, validateEdgeRelationship and validateCharacteristics read
	 * entityModel, so it must be set before calling them directly.
	 */
	void setEntityModel(IEntityModel entityModel) {
		this.entityModel = entityModel;
	}
	
	/**
	 * Adds the provided validation error to the list only if the same error,
	 * but with flipped source and target in arguments was not there already. 
	 * 
	 * @param errorList
	 * @param errorCode
	 * @param sourceEntityModelName
	 * @param targetEntityModelName
	 * @param args error specific arguments, will be ordered as: 
	 * <sourceEntityModelName>, <targetEntityModelName>, <args[0]>, ..., <args[n]>
	 */
	private void addErrorNoEntityModelsNameMirroring(List<IValidationError> errorList, String errorCode, String sourceEntityModelName, String targetEntityModelName, String... args) {
		// Arguments are ordered source, target, then args. For example, ("A", "B", "X") gives
		// {"A", "B", "X"}.
		IValidationError validationError = createViewLDSError(errorCode, Severity.ERROR, Stream.concat(Stream.of(sourceEntityModelName, targetEntityModelName), Stream.of(args)).toArray(String[]::new));
		// This message is built only for comparison. It is never added.
		String mirrorValidationMessage = createViewLDSError(errorCode, Severity.ERROR, Stream.concat(Stream.of(targetEntityModelName, sourceEntityModelName), Stream.of(args)).toArray(String[]::new)).getMessage();
		Optional<String> duplicate = errorList.stream()
				.map(IValidationError::getMessage)
				.filter(m -> m.equals(validationError.getMessage()) || m.equals(mirrorValidationMessage))
				.findAny();
		// The error is dropped if errorList already holds the same message with either source and
		// target order. This means an A/B edge problem seen from both ends is reported once.
		if (!duplicate.isPresent()) {
			errorList.add(validationError);
		}
	}

}
