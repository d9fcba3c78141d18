package com.zalmeto.eda.framework.common.business.interfaces.scripting;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

import java.awt.Component;

import javax.swing.ListModel;

/**
 * Implementations supply the text inserted for a component dropped onto a script. Only the
 * single-argument buildDropText must be implemented.
 */
@ConsumerType
public interface IScriptPaletteDropTextBuilder extends IComponentService {

    /**
     * Bracket constants shared by implementations.
     */
    String CLOSED_BRACKET = ")";
    String OPEN_BRACKET = "(";

    /**
     * Returns a Drop Text for the Given IComponent
     * @param component the IComponent being used for drop text
     * @return the Drop Text
     */
    String buildDropText(IComponent component);

    /**
     * Same as above but requires the Component, the list model and the IComponent to correctly process the drop text.
     * 
     * @param component
     *            the AWT component the drop happens on
     * @param listModel
     *            the list of script components
     * @param droppedComponent
     *            the component being dropped
     * @return the droptext result
     */
    default String buildDropText(Component component, ListModel listModel, IComponent droppedComponent) {
        // Contextual drops are unsupported unless an implementation overrides this. The message
        // reads droppedComponent's type, so a null droppedComponent throws NullPointerException
        // instead.
        throw new UnsupportedOperationException(
            String.format("buildDropText method with contextual processing for scriptable and dropped components not supported for dropped component %s",
                droppedComponent.getComponentType().toString()));
    }

    
}
