package com.zalmeto.eda.framework.common.business.interfaces.scripting.util;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

import java.util.Collection;

/**
 * Static helpers that select components by component key. This class cannot be instantiated.
 */
@ProviderType
public final class ScriptServiceHelper {

    private ScriptServiceHelper() {
        // DoNotInstantiate
    }

    /**
     * Puts the component into the comps param if it matches the componentKey param
     * @param c a component
     * @param componentKey the componentKey to match with c's
     * @param comps comps to add the component to only if it matches the comp type's
     */
    public static void filterLibraryCard(IComponent c, String componentKey, Collection<IComponent> comps) {
        // Non-matching components are skipped, so comps must accept add() only for matches.
        if (isAppropriateComponentType(c, componentKey)) {
            comps.add(c);
        }
    }

    /**
     * Returns true if the component has the same key
     * @param c a component
     * @param componentKey the key used to check c's
     * @return true if the component has the same key
     */
    public static boolean isAppropriateComponentType(IComponent c, String componentKey) {
        boolean isAppropriateComponentType = false;
        // A compareTo result of 0 means the keys are equal strings. A null component, type or
        // componentKey throws NullPointerException.
        if (c.getComponentType().getComponentKey().compareTo(componentKey) == 0) {
            isAppropriateComponentType = true;
        }
        return isAppropriateComponentType;
    }

}
