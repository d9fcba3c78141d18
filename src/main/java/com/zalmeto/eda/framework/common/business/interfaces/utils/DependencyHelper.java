package com.zalmeto.eda.framework.common.business.interfaces.utils;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.validation.IMultipleComponentValidationService;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class provides helper methods for processing components and their dependencies. A lot of methods require a validation context,
 * which provides meta information, such as the component dependencies. 
 */
@ProviderType
public abstract class DependencyHelper {

    /**
     * Returns all dependencies of the given component.
     * @param c the component to find dependents for.
     * @param validationContext the validation context, which provides information about dependents.
     * @return the collection of all dependencies, excluding the input component.
     */
    public static Set<IComponent> getAllDependencies(final IComponent c, final ValidationContext validationContext) {
        // The value under METAKEY_DEPENDENCIES is cast unchecked to a map from each component to
        // its direct dependencies. If the entry is missing, the map is null and the recursive walk
        // finds nothing, so the result is an empty set.
        final Map<IComponent, Collection<IComponent>> dependencies = (Map<IComponent, Collection<IComponent>>) validationContext.getMeta().get(
                        IMultipleComponentValidationService.IMultipleComponentValidationCallback.METAKEY_DEPENDENCIES);
        return getAllDependencies(c, dependencies);
    }

    /**
     * Returns all dependencies of the given component.
     * @param c the component to find dependents for.
     * @param dependencies the dependency map, which provides information about dependents.
     * @return the collection of all dependencies, excluding the input component.
     */
    public static Set<IComponent> getAllDependencies(final IComponent c, final Map<IComponent, Collection<IComponent>> dependencies) {
        // Never returns null. A null component gives an empty set.
        final Set<IComponent> ret = new HashSet<>();
        if (null != c) {
            getAllDependencies(c, dependencies, ret);
            // The walk adds the start component first, so it is removed here. It is also removed
            // when a cycle leads back to it: A→B→A yields {B}.
            ret.remove(c);
        }
        return ret;
    }

    /**
     * Private method for recursively finding all dependencies.
     * @param c a component, to find dependents for.
     * @param dependencies dependency map as provided by the validation context.
     * @param ret the set of dependents found so far.
     */
    private static void getAllDependencies(final IComponent c, final Map<IComponent, Collection<IComponent>> dependencies, final Set<IComponent> ret) {
        // Null entries inside a dependency collection, or a null map, end that branch without
        // error.
        if (null != c && null != dependencies) {

            // Add to return
            if (!ret.contains(c)) {

                ret.add(c);

                // Get dependencies
                final Collection<IComponent> directDeps = dependencies.get(c);
                if (null != directDeps) {

                    // Recursively process
                    for (final IComponent dependent : directDeps) {
                        getAllDependencies(dependent, dependencies, ret);
                    }
                }
            }
        }
    }

    /**
     * Filters the given positive list of components for a specific type.
     * @param components the components to filter.
     * @param componentKey arbitrary key used to refer to the component type.
     * @return filtered set of components.
     */
    public static Set<IComponent> filterByType(final Collection<IComponent> components, final String componentKey) {
        // If the registry returns null for the key, the overload below returns an empty set.
        final IComponentType componentType = FrameworkRegistry.instance().getComponentType(componentKey);
        return filterByType(components, componentType);
    }
    
    /**
     * Tries to find a component with a given object id.
     * @param components collection of components to search in
     * @param objectId the object id to search for
     * @return the component with the given object id, null if not found.
     */
    public static IComponent findByObjectID(Collection<IComponent> components, String objectId) {
        // Returns the first match in the collection's iteration order. A null collection or null
        // ID gives null, and null elements are skipped.
        IComponent ret = null;
        
        if (null != components && null != objectId) {
            
            for (IComponent c : components) {
                if (null != c && objectId.equals(c.getObjectID())) {
                    ret = c;
                    break;
                }
            }
        }
        
        return ret;
    }

    /**
     * Filters the given positive list of components for a specific type.
     * @param components the components to filter.
     * @param type the component type to filter by.
     * @return filtered set of components.
     */
    public static Set<IComponent> filterByType(final Collection<IComponent> components, final IComponentType type) {

        // Never returns null. Because the result is a set, duplicates in the input collapse to one
        // entry.
        final Set<IComponent> ret = new HashSet<>();
        if (null != components && null != type) {
            for (final IComponent c : components) {
                // The type is the receiver of equals, so a component whose own type is null simply
                // doesn't match.
                if (null != c && type.equals(c.getComponentType())) {
                    ret.add(c);
                }
            }
        }
        return ret;
    }

    /**
     * Traverses up the component dependency tree to the topmost parent component. If a circular reference is detected, NULL is returned.
     * In case of multiple parents, only one arbitrarily chosen parent is returned.
     * @param c the child component.
     * @param validationContext the validation context, which provides access to the dependency tree.
     * @return the parent component or null in case of circular references.
     */
    public static IComponent getRootComponent(IComponent c, final ValidationContext validationContext) {

        // Null is returned when the component or context is null, or when the context has no
        // dependency map.
        IComponent ret = null;

        if (null != c && null != validationContext) {

            final Map<IComponent, Collection<IComponent>> dependencies = (Map<IComponent, Collection<IComponent>>) validationContext.getMeta().get(
                            IMultipleComponentValidationService.IMultipleComponentValidationCallback.METAKEY_DEPENDENCIES);

            if (null != dependencies) {

                // Traverse up
                ret = getRootComponent(c, dependencies, new HashSet<String>());
            }
        }

        return ret;
    }

    /**
     * Internal method for recursively finding the parent.
     * @param c the current child component to find the parent of.
     * @param dependencies the dependency map.
     * @param done set of object IDs of component alrady processed, which is used to detect circular references.
     * @return the parent component or null in case of circular reference.
     */
    private static IComponent getRootComponent(IComponent c, final Map<IComponent, Collection<IComponent>> dependencies, final Set<String> done) {
        
        // A component that is not embedded is its own root. Only embedded components are traced
        // upward.
        IComponent ret = c;
        
        if (c.isEmbedded()) {
            
            // Object IDs seen on this path detect loops. Meeting an ID a second time means the
            // parent chain is circular, so null is returned.
            if (!done.contains(c.getObjectID())) {
                
                done.add(c.getObjectID());
                
                // Process all component dependencies
                for (final Map.Entry<IComponent, Collection<IComponent>> entry : dependencies.entrySet()) {

                    // Search in list of parents
                    final Collection<IComponent> deps = entry.getValue();
                    if (null != deps) {
                        // Matching is by object ID, not equals, so another instance with the same
                        // ID counts as the same component.
                        boolean found = findByObjectID(deps, c.getObjectID()) != null;
                        if (found) {
                            ret = getRootComponent(entry.getKey(), dependencies, done);
                            break;
                        }
                    }
                }
            }
            else {
                
                // Circular
                ret = null;
            }
        }
        
        return ret;
    }
}
