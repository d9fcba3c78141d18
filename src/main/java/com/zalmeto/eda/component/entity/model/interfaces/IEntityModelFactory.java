package com.zalmeto.eda.component.entity.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;

/**
 * It actually doesn't create the entity model but entity model objects and parts. It will developed for
 * easy and consistent creation of Entity Model objects.
 */
@ProviderType
public interface IEntityModelFactory extends IComponentFactory {

    /**
     * Makes an empty Entity Model.
     *
     * @return the i entity model
     */
    IEntityModel makeEntityModel();

    /**
     * @see com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory#
     *      makeComponent()
     *
     * @return the i entity model
     */
    @Override
    IEntityModel makeComponent();

    /**
     * @see com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentFactory#
     *      makeComponentType()
     *
     * @return the i component type
     */
    IComponentType makeComponentType();

    /**
     * Makes a node which is wrapping and adapting the component, held by the model.
     *
     * @param component
     *            the component that the node shall hold and represent
     * @return the i entity model node
     */
    IEntityModelNode makeNode(IComponent component);

    /**
     * Makes an edge to be used for entity model.
     *
     * @param edgeType
     *            the edge type. Can be one of those cases {@link EntityModelEdgeType}
     *
     * @return the i entity model edge
     */
    IEntityModelEdge makeEdge(EntityModelEdgeType edgeType);

    /**
     * Makes an annotation to be used for entity model.
     *
     * @return the i entity model annotation
     */
    IEntityModelAnnotation makeAnnotation();
}
