/*
 * Builds trees of view LDS entities and prunes them. One path walks an entity model's output edges
 * depth first from a chosen node. The other passes an entity composition and a model tree to
 * ViewLDSUpdater. repack removes whatever is unchecked from an existing tree. The entityModel
 * field is set by the public model-based generate and read by the private recursion, so that
 * recursion depends on the model stored by the call that started it.
 */
package com.zalmeto.eda.component.lds.business.artefact.viewlds;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.entity.composition.interfaces.IEntityComposition;
import com.zalmeto.eda.component.entity.model.interfaces.EntityModelEdgeType;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelEdge;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelNode;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IEntityModelTreeNode;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSGenerator;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSUpdater;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLogicalDataSourceFactory;

import java.util.ArrayList;
import java.util.List;

@ProviderType
public class ViewLDSGenerator implements IViewLDSGenerator {

	/**
	 * Overwritten on each model-based generate call and read by the private recursive generate.
	 */
	private IEntityModel entityModel;
	private IViewLogicalDataSourceFactory viewLDSFactory = new ViewLogicalDataSourceFactory();

	/**
	 * Generates ViewLDS elements for all LDS elements which has the ID is nodeUid
	 */
	@Override
	public IViewLDSEntity generate(IEntityModel entityModel, String nodeUid) {
		this.entityModel = entityModel;

		// The view root is built from the selected node's referenced entity, and its subtree is
		// filled in below it.
		IEntityModelNode selectedNode = entityModel.getNodeById(nodeUid);
		IViewLDSEntity rootViewLDSEntity = viewLDSFactory.makeViewLDSEntity(selectedNode.getRefEntity());
		return generate(selectedNode, rootViewLDSEntity);
	}

	@Override
	public IViewLDSEntity generate(IEntityComposition composition, IEntityModelTreeNode modelNode) {
		// A temporary holder that the updater fills; only its first child is returned.
		IViewLDSEntity viewLdsRoot = viewLDSFactory.makeViewLDSEntity();
		IViewLDSUpdater ldsUpdater = new ViewLDSUpdater();
		ldsUpdater.updateViewLdsStructure(viewLdsRoot, modelNode, composition);
		// Detaching the first child makes it a standalone root. If the updater added nothing,
		// get(0) on the empty list fails.
		viewLdsRoot.getEntityList().get(0).setParentEntity(null);
		return viewLdsRoot.getEntityList().get(0);
	}

	/**
	 * Recursive function which generates ViewLDS elements for the tree with parentNode is root
	 */
	private IViewLDSEntity generate(IEntityModelNode parentNode, IViewLDSEntity parentEntity) {
		// Each output edge becomes one child view entity, and the recursion descends through that
		// child's own edges.
		for (IEntityModelEdge outputEdge : entityModel.getOutputEdgeList(parentNode)) {
			IEntityModelNode childNode = entityModel.getTargetNode(outputEdge);

			IViewLDSEntity childEntity = viewLDSFactory.makeViewLDSEntity(childNode.getRefEntity());
			childEntity.setCharacteristicName("<<Characteristic Name>>");

			// Only ONE_TO_MANY edges set an array size; other edges leave it at the factory
			// default.
			if (outputEdge.getEdgeType() == EntityModelEdgeType.ONE_TO_MANY) {
				childEntity.setArraySize(2);
			}

			// The child's whole subtree is built before the child is attached to its parent.
			parentEntity.addEntity(generate(childNode, childEntity));
		}
		return parentEntity;
	}

	/**
	 * Remove all non-selected elements under ViewLDSEntities
	 */
	@Override
	public void repack(IViewLDSEntity viewLDSEntity) {
		// Unchecked characteristics are collected first and removed in one call, so the list is
		// not changed while it is being iterated.
		List<IViewLDSCharacteristic> uncheckedCharList = new ArrayList<>();
		for (IViewLDSCharacteristic characteristic : viewLDSEntity.getCharacteristicList()) {
			if (!characteristic.isChecked()) {
				uncheckedCharList.add(characteristic);
			}
		}
		viewLDSEntity.removeCharacteristic(uncheckedCharList);

		List<IViewLDSEntity> uncheckedEntityList = new ArrayList<>();
		for (IViewLDSEntity childEntity : viewLDSEntity.getEntityList()) {
			// A child with no model tree node counts as selected, so only its checked flag decides
			// whether it stays.
			final boolean isEntityModelNodeSelected = childEntity.getEntityModelTreeNode() == null || childEntity
					.getEntityModelTreeNode().isSelected();

			// Only kept children are pruned recursively; a removed child leaves together with its
			// whole subtree.
			if (childEntity.isChecked() && isEntityModelNodeSelected) {
				repack(childEntity);
			} else {
				uncheckedEntityList.add(childEntity);
			}
		}
		viewLDSEntity.removeEntity(uncheckedEntityList);
	}
}
