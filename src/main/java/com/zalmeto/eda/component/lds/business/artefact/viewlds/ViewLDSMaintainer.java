/*
 * Rebuilds a view LDS tree after its source has changed and carries the old tree's state into the
 * new one through synchronize. The model-based maintain finds the old root's node by component id,
 * or falls back to the map's first node id, and regenerates from there. The composition-based
 * maintain first rebuilds a model tree that mirrors the old one: children are matched by object id
 * and their selection flags are copied. It then hands that tree to ViewLDSGenerator.
 */
package com.zalmeto.eda.component.lds.business.artefact.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.entity.composition.interfaces.IEntityComposition;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelNode;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IEntityModelTreeNode;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSGenerator;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSMaintainer;

import java.util.Iterator;

@ProviderType
public class ViewLDSMaintainer implements IViewLDSMaintainer {

	/**
	 * Recreate ViewLDS elements for an entityModel reference
	 */
	@Override
	public IViewLDSEntity maintain(final IEntityModel entityModel, final IViewLDSEntity oldEntity) {
		final IEntityModelNode selectedNode = entityModel.getNodeByComponentId(oldEntity.getEntityId());

		final IViewLDSGenerator generator = new ViewLDSGenerator();

		final IViewLDSEntity resultViewLDSEntity;

		// When the fallback node is used, synchronize is skipped, so none of the old tree's state
		// is carried over.
		if (selectedNode == null) {// Old rootEntity not available
			// For an empty node map this is null, and that null is passed on to generate.
			final String defaultNodeID = getDefaultNodeID(entityModel);
			resultViewLDSEntity = generator.generate(entityModel, defaultNodeID);
		} else {
			resultViewLDSEntity = generator.generate(entityModel, selectedNode.getUid());
			resultViewLDSEntity.synchronize(oldEntity);
		}

		return resultViewLDSEntity;
	}

	@Override
	public IViewLDSEntity maintain(IEntityComposition entityComposition, IViewLDSEntity oldEntity) {
		// The new model tree must exist before generation, because the generator reads selection
		// from it.
		final IEntityModelTreeNode newEntityModelsTree = this
				.generateCurrentModelsTree(entityComposition, oldEntity.getEntityModelTreeNode());
		final IViewLDSGenerator generator = new ViewLDSGenerator();
		final IViewLDSEntity newViewLdsEntity = generator.generate(entityComposition, newEntityModelsTree);
		newViewLdsEntity.synchronize(oldEntity);
		return newViewLdsEntity;
	}

	private IEntityModelTreeNode generateCurrentModelsTree(IEntityComposition entityComposition,
			IEntityModelTreeNode originalNode) {
		// The model is found again by name in the composition, and the cast assumes that node
		// references an IEntityModel.
		final String originalModelName = originalNode.getRefEntity().getName();

		final IEntityModel entityModel = (IEntityModel) entityComposition.getNodeByName(originalModelName).getRefEntity();

		final IEntityModelTreeNode newNode = new EntityModelTreeNode();
		newNode.setRefEntity(entityModel);
		// The new root is always selected, whatever the old root's flag was.
		newNode.setSelected(true);

		this.expandCurrentModelsTree(entityComposition, newNode, originalNode);

		return newNode;
	}

	private void expandCurrentModelsTree(IEntityComposition entityComposition, IEntityModelTreeNode newNode,
			IEntityModelTreeNode originalNode) {
		// Children are generated only where the old tree had expanded children, so the new tree is
		// expanded no deeper than the old one.
		if (!originalNode.getChildren().isEmpty()) {
			newNode.generateChildren(entityComposition);
		}

		for (IEntityModelTreeNode originalChild : originalNode.getChildren()) {
			final IEntityModelTreeNode newChild = this.selectChild(newNode, originalChild);
			if (newChild == null) {
				// The originalChild might be removed from the entity composition.
				// Then it would be null in this case.
				continue;
			}
			// The recursion follows the old tree's shape, descending only into children that were
			// matched.
			this.expandCurrentModelsTree(entityComposition, newChild, originalChild);
		}
	}

	/**
	 * Returns the first child of parent whose referenced object id equals child's, or null if none
	 * matches.
	 */
	private IEntityModelTreeNode selectChild(IEntityModelTreeNode parent, IEntityModelTreeNode child) {
		for (IEntityModelTreeNode c : parent.getChildren()) {
			// Children are matched by object id. A matched child keeps the old child's selection; new
			// children with no old counterpart keep the state generateChildren gave them.
			if (child.getRefEntity().getObjectID().equals(c.getRefEntity().getObjectID())) {
				c.setSelected(child.isSelected());
				return c;
			}
		}
		return null;
	}

	/**
	 * Returns whichever key the node map's key-set iterator yields first, so the choice depends on
	 * the map's iteration order.
	 */
	String getDefaultNodeID(IEntityModel entityModel) {
		String defaultNodeID = null;

		if (!entityModel.getNodeMap().isEmpty()) {
			Iterator<String> nodeIDs = entityModel.getNodeMap().keySet().iterator();
			defaultNodeID = nodeIDs.next();
		}

		return defaultNodeID;
	}
}
