/*
 * Works out which components a logical data source directly depends on. The result holds its
 * logical data model, which is left out when it is embedded and embedded models are excluded. A
 * data-view source also adds its entity model and the entity referenced by each node of its nested
 * view-entity tree. getDirectDependencies collects everything into one list. The private helper
 * walks the tree recursively and appends to that same list, which is finally copied into an array.
 */
package com.zalmeto.eda.component.lds.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.entity.model.interfaces.IEntityModel;
import com.zalmeto.eda.component.entity.model.interfaces.IEntityModelNode;
import com.zalmeto.eda.component.lds.business.interfaces.ILogicalDataSource;
import com.zalmeto.eda.component.lds.business.interfaces.LDSType;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLDSEntity;
import com.zalmeto.eda.component.lds.business.interfaces.viewlds.IViewLogicalDataSource;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.AbstractComponentDependencies;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides an implementation of IComponentDependencies for Logical Data
 * Sources.
 *
 * @see IComponentDependencies
 *
 * SPECS:
 * 1. A Logical Data Source depends on its Logical Data Model.
 * 2. A Data View Logical Data Source also depends on its Entity Model and the entities it references.
 */
@ProviderType
public class LogicalDataSourceDependencies extends AbstractComponentDependencies {

    @Override
    public IComponent[] getDirectDependencies(final IComponent component, boolean includeEmbedded) {
        // The cast assumes every caller passes an ILogicalDataSource; any other component type
        // throws ClassCastException here.
        ILogicalDataSource lds = (ILogicalDataSource)component;
        List<IComponent> dependencies = new ArrayList<>();

        /*
         * Build the dependency on the logical data model.
         */
        if (null != lds.getLDM() && (includeEmbedded || !lds.getLDM().isEmbedded())) {
            dependencies.add(lds.getLDM());
        }

        // Both the type flag and the instanceof test must hold before the cast below, so a
        // DATA_VIEW source of another class adds only its model.
        if (lds.getLDSType() == LDSType.DATA_VIEW && component instanceof IViewLogicalDataSource) {

            IViewLogicalDataSource viewLDS = (IViewLogicalDataSource)component;

            // Entity model and root entity are required together; if either is null, neither the
            // model nor any entity is added.
            if (null != viewLDS.getEntityModel() && null != viewLDS.getEntity()) {
                dependencies.add(viewLDS.getEntityModel());
                // The list order is: model, entity model, then entities in depth-first pre-order
                // (parent before children); duplicates are kept.
                this.getDependenciesForViewLDSEntity(viewLDS.getEntityModel(), viewLDS.getEntity(), dependencies);
            }

        }

        return dependencies.toArray(new IComponent[dependencies.size()]);
    }

    private void getDependenciesForViewLDSEntity(
        IEntityModel entityModel,
        IViewLDSEntity viewLDSEntity,
        List<IComponent> dependencies)
    {
        // An entity id with no node in the model adds nothing for that node, but its children are
        // still visited.
        IEntityModelNode node = entityModel.getNodeByComponentId(viewLDSEntity.getEntityId());
        if (node != null) {
            dependencies.add(node.getRefEntity());
        }

        for (IViewLDSEntity childEntity : viewLDSEntity.getEntityList()) {
            getDependenciesForViewLDSEntity(entityModel, childEntity, dependencies);
        }
    }
}
