package com.zalmeto.eda.component.lds.business.artefact.viewlds;

import com.zalmeto.eda.component.entity.composition.interfaces.IEntityComposition;
import com.zalmeto.eda.component.entity.composition.interfaces.IEntityCompositionEdge;
import com.zalmeto.eda.component.entity.composition.interfaces.IEntityCompositionNode;
import com.zalmeto.eda.component.entity.model.interfaces.EntityModelEdgeType;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelEdge;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelNode;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IEntityModelTreeNode;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSUpdater;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLogicalDataSourceFactory;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentLibraryCard;

import java.util.Comparator;

/**
 * Keeps a view LDS tree in step with a tree of entity-model nodes. Each model node gets one
 * CONTEXT_LDS entity, with an optional RELATIONSHIP_LDS entity under it and NORMAL_LDS entities
 * generated from the model's edges.
 */
public class ViewLDSUpdater implements IViewLDSUpdater {
	private IViewLogicalDataSourceFactory viewLDSFactory = new ViewLogicalDataSourceFactory();

	@Override
	public void updateViewLdsStructure(IViewLDSEntity ldsNode, IEntityModelTreeNode modelNode,
			IEntityComposition entityComposition) {
		final IEntityModel currentEntityModel = modelNode.getRefEntity();
		final String contextLdsId = currentEntityModel.getContextEntityId();

		// With no context id, or no context node or LDS, the call returns without changes and
		// child model nodes are not visited.
		if (contextLdsId == null) {
			// this should not happen
			return;
		}

		// this can be null
		final IEntityModelNode contextLdsNode = currentEntityModel.getNodeById(contextLdsId);

		final IComponent contextLds = contextLdsNode != null ? contextLdsNode.getRefEntity() : null;

		if (contextLds == null) {
			// this should not happen
			return;
		}

		// find the ViewLDSEntity that is linked with the context LDS
		IViewLDSEntity contextViewLDSEntity = this.findSpecialViewLDSEntityForLDS(contextLds, ldsNode, modelNode);

		// find the relation lds of the modelNode
		IEntityCompositionEdge edge = this.getEntityCompositionEdge(modelNode, entityComposition);

		// Child model nodes are not visited here, because their entities sit under the removed
		// context entity.
		if (!modelNode.isSelected()) {
			// if the context LDS node is deselected, remove the context LDS view node.
			ldsNode.removeEntity(contextViewLDSEntity);

			if (edge != null) {
				// find the relationship entity if it is available
				final IViewLDSEntity relationshipViewLDSEntity = this
						.findSpecialViewLDSEntityForLDS(edge.getRefEntity(), ldsNode, modelNode);

				// if the relationship entity is available, remove it
				ldsNode.removeEntity(relationshipViewLDSEntity);
			}
			// then the context LDS is deselected, we remove all other LDSs generated from this lds
			return;
		}

		// The context entity is built only when absent. An existing one keeps its contents and
		// only its descendants are revisited, so repeated calls do not duplicate entities.
		if (contextViewLDSEntity == null) {
			// create context view LDS
			contextViewLDSEntity = createContextViewLdsEntity(modelNode, contextLds);

			// generate all the LDSs from the context LDS
			generateOtherLDSsFromModel(contextLdsNode, contextViewLDSEntity, modelNode);

			ldsNode.addEntity(contextViewLDSEntity);

			// A relationship entity exists only for a non-root model node whose composition edge
			// has a referenced entity.
			if (edge != null && edge.getRefEntity() != null) {
				final IViewLDSEntity relationshipViewLDSEntity = createRelationViewLdsEntity(modelNode, edge);

				// add this view entity to the context ViewLDS Entity
				contextViewLDSEntity.addEntity(relationshipViewLDSEntity);
			}

			// Re-sorted after every insertion, so normal LDSs come first, then context before
			// relationship ones.
			ldsNode.getEntityList().sort(comparingAllTypesLDS());
		}

		// next we need to go deep inside the selected related models of this model node
		for (IEntityModelTreeNode entityModelTreeNode : modelNode.getChildren()) {
			// Entities of child model nodes are placed under this context entity, not under
			// ldsNode.
			updateViewLdsStructure(contextViewLDSEntity, entityModelTreeNode, entityComposition);
		}
	}

	private IViewLDSEntity createRelationViewLdsEntity(IEntityModelTreeNode modelNode,
			IEntityCompositionEdge edge) {
		final IViewLDSEntity relationViewLDSEntity = viewLDSFactory.makeViewLDSEntity(edge.getRefEntity());
		relationViewLDSEntity.setEntityModelTreeNode(modelNode);
		relationViewLDSEntity.setDisplayType(IViewLDSEntity.DisplayType.RELATIONSHIP_LDS);
		relationViewLDSEntity.setCharacteristicName("<<Characteristic Name>>");
		// Relationship entities and one-to-many normal entities get an array size of -1.
		relationViewLDSEntity.setArraySize(-1);
		return relationViewLDSEntity;
	}

	private IEntityCompositionEdge getEntityCompositionEdge(IEntityModelTreeNode modelNode,
			IEntityComposition entityComposition) {
		// The root model node has no incoming composition edge.
		if (modelNode.getParent() == null) {
			return null;
		}
		IEntityCompositionNode sourceECN = entityComposition
				.getNodeByComponentId(modelNode.getParent().getRefEntity().getObjectID());
		IEntityCompositionNode targetECN = entityComposition
				.getNodeByComponentId(modelNode.getRefEntity().getObjectID());
		// Both models must be nodes of the composition; otherwise getUid is called on null.
		return entityComposition.getEdgeByNodeIds(sourceECN.getUid(), targetECN.getUid());
	}

	/**
	 * Returns the view ldsEntity containing the given lds. The lds is assumed to be a CONTEXT_LDS or a RELATIONSHIP_LDS.
	 *
	 * @param lds
	 *            the lds
	 * @param parent
	 *            the parent
	 * @param modelsNode
	 *            the model tree node the view ldsEntity belongs to
	 * @return the require view ldsEntity
	 */
	private IViewLDSEntity findSpecialViewLDSEntityForLDS(IComponent lds, IViewLDSEntity parent,
			IEntityModelTreeNode modelsNode) {
		for (IViewLDSEntity childLDSEntity : parent.getEntityList()) {

			final ILogicalDataSource entityLds = childLDSEntity.getRefEntityLds();

			final boolean isContextLDS = (childLDSEntity.getDisplayType() == IViewLDSEntity.DisplayType.CONTEXT_LDS);
			final boolean isRelationshipLDS = (childLDSEntity
					.getDisplayType() == IViewLDSEntity.DisplayType.RELATIONSHIP_LDS);

			// if the two LDSs are equal then we have found our entity
			if (entityLds.equals(lds) && (isContextLDS || isRelationshipLDS) && modelsNode
					.equals(childLDSEntity.getEntityModelTreeNode())) {
				return childLDSEntity;
			}
		}
		return null;
	}

	/**
	 * Create the ViewLDSEntity related to the given model node.
	 *
	 * @param modelNode
	 *            The EntityModelTreeNode where its rootLDS is the context LDS
	 * @param contextLds
	 *            The context LDS
	 * @return The ViewLDSEntity whose ldsRootEntity is the context LDS
	 */
	private IViewLDSEntity createContextViewLdsEntity(IEntityModelTreeNode modelNode, IComponent contextLds) {
		// create context view LDS
		final IViewLDSEntity contextViewLDSEntity = viewLDSFactory.makeViewLDSEntity(contextLds);
		contextViewLDSEntity.setEntityModelTreeNode(modelNode);
		contextViewLDSEntity.setDisplayType(IViewLDSEntity.DisplayType.CONTEXT_LDS);

		// The root context entity gets no characteristic name or array size.
		if (modelNode.getParent() != null) {
			contextViewLDSEntity.setCharacteristicName("<<Characteristic Name>>");
			contextViewLDSEntity.setArraySize(-1);
		}

		return contextViewLDSEntity;
	}

	/**
	 * This method creates all the ViewLDS elements which are generated from the context node of the entity model
	 *
	 * @param contextNode
	 *            the node whose output edges are followed
	 * @param parentEntity
	 *            the view entity receiving the generated elements
	 * @param modelNode
	 *            the model tree node holding the entity model
	 */
	private void generateOtherLDSsFromModel(IEntityModelNode contextNode, IViewLDSEntity parentEntity,
			IEntityModelTreeNode modelNode) {
		final IEntityModel currentEntityModel = modelNode.getRefEntity();
		for (IEntityModelEdge outputEdge : currentEntityModel.getOutputEdgeList(contextNode)) {
			final IEntityModelNode childNode = currentEntityModel.getTargetNode(outputEdge);

			IViewLDSEntity childEntity = this.createNormalViewLDSEntity(modelNode, outputEdge, childNode);

			// Each child's subtree is built before the child is attached. Each level is sorted
			// once all its children are added.
			generateOtherLDSsFromModel(childNode, childEntity, modelNode);

			parentEntity.addEntity(childEntity);
		}

		// sort LDSs by name and object id
		parentEntity.getEntityList().sort(comparingLDSByNameAndObjectId());
	}

	private IViewLDSEntity createNormalViewLDSEntity(IEntityModelTreeNode modelNode, IEntityModelEdge outputEdge,
			IEntityModelNode childNode) {
		IViewLDSEntity childEntity = viewLDSFactory.makeViewLDSEntity(childNode.getRefEntity());
		childEntity.setCharacteristicName("<<Characteristic Name>>");
		childEntity.setDisplayType(IViewLDSEntity.DisplayType.NORMAL_LDS);
		childEntity.setEntityModelTreeNode(modelNode);

		if (outputEdge.getEdgeType() == EntityModelEdgeType.ONE_TO_MANY) {
			childEntity.setArraySize(-1);
		}
		return childEntity;
	}

	/**
	 * Method returns a multilevel comparator which first compares the view LDS type (CONTEXT_LDS, RELATIONSHIP_LDS and
	 * NORMAL_LDS). If comparison of types results in equality then secondary comparison will be based on lds name and
	 * lds ID, and finally on the entity model.
	 *
	 * @return the comparator
	 */
	private static Comparator<IViewLDSEntity> comparingAllTypesLDS() {
		// Order: NORMAL_LDS first, then CONTEXT before RELATIONSHIP, then LDS name ignoring case,
		// object id, and finally entity model. E.g. NORMAL "b", RELATIONSHIP "A", CONTEXT "A" sort
		// as b, A (context), A (relationship).
		return comparingByNormalLDS()
				.thenComparing(comparingByContextLDS())
				.thenComparing(comparingLDSByNameAndObjectId())
				.thenComparing(comparingLdsByEntityModel())
				;
	}

	/**
	 * Comparator forces all NORMAL_LDS to be at the top of the list.
	 *
	 * @return the comparator
	 */

	private static Comparator<IViewLDSEntity> comparingByNormalLDS() {
		// Two non-normal types, or two normal ones, return 0 so the next comparator decides.
		return Comparator.comparing(IViewLDSEntity::getDisplayType, (o1, o2) -> {
			if (o1 != IViewLDSEntity.DisplayType.NORMAL_LDS && o2 == IViewLDSEntity.DisplayType.NORMAL_LDS) {
				return 1;
			} else if (o1 == IViewLDSEntity.DisplayType.NORMAL_LDS && o2 != IViewLDSEntity.DisplayType.NORMAL_LDS) {
				return -1;
			} else {
				return 0;
			}
		});
	}

	/**
	 * Comparator forces that all RELATIONSHIP_LDS should go after the CONTEXT_LDS.
	 *
	 * @return the comparator
	 */

	private static Comparator<IViewLDSEntity> comparingByContextLDS() {
		return Comparator.comparing(IViewLDSEntity::getDisplayType, (o1, o2) -> {
			if (o1 == IViewLDSEntity.DisplayType.CONTEXT_LDS && o2 == IViewLDSEntity.DisplayType.RELATIONSHIP_LDS) {
				return -1;
			} else if (o1 == IViewLDSEntity.DisplayType.RELATIONSHIP_LDS && o2 == IViewLDSEntity.DisplayType.CONTEXT_LDS) {
				return 1;
			} else {
				return 0;
			}
		});
	}

	private static Comparator<IViewLDSEntity> comparingLDSByNameAndObjectId() {
		Comparator<IViewLDSEntity> compareNames = Comparator.comparing(o -> o.getRefEntityLds().getName(),
				String::compareToIgnoreCase);
		Comparator<IViewLDSEntity> compareID = Comparator.comparing(o -> o.getRefEntityLds().getObjectID());
		return compareNames.thenComparing(compareID);
	}

	private static Comparator<IViewLDSEntity> comparingLdsByEntityModel() {
		final Comparator<IEntityModel> compareEntityModels = Comparator.<IEntityModel, String>comparing(IComponentLibraryCard::getName, String::compareToIgnoreCase)
				.thenComparing(IComponentLibraryCard::getObjectID)
				;
		// Reached only when type, name and object id tie. Such entities must have a model tree
		// node with a referenced model.
		return Comparator.comparing(o -> o.getEntityModelTreeNode().getRefEntity(), compareEntityModels);
	}
}
