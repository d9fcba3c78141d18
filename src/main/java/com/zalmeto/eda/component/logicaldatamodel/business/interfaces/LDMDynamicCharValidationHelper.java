/*
 * Finds the top-level components whose dependencies include a logical data model listed as having
 * dynamic characteristics. The public method collects every dependency of a component and keeps
 * those of type LogicalDataModel. It runs each one through the shared ValidationContext and then
 * checks the set held in the context's meta map under LDMS_WITH_DYNAMIC_CHARS. For each listed
 * model, the private helper climbs to the component that owns it.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.utils.DependencyHelper;
import com.zalmeto.eda.framework.common.business.interfaces.validation.ValidationContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Helper class containing the method to check Dynamic Chars.
 *
 */
@ProviderType
public abstract class LDMDynamicCharValidationHelper {

    /**
     * Both arguments are required; a null component or context fails with IllegalArgumentException
     * before any dependency lookup.
     */
    public static Collection<IComponent> getDataSourcesWithDynamicChars(IComponent component, ValidationContext validationContext) {
        if (null == component || validationContext == null) {
            throw new IllegalArgumentException();
        }

        Map<String, IComponent> dataSourcesWithDynamicChars = new HashMap<String, IComponent>();

        Set<IComponent> deps = DependencyHelper.getAllDependencies(component, validationContext);

        Set<IComponent> ldmDeps = DependencyHelper.filterByType(deps, "LogicalDataModel");

        if (!ldmDeps.isEmpty()) {
            for (IComponent ldm : ldmDeps) {
                // The meta set is fetched again after each isValid call, not once before the loop,
                // so whatever it holds after this model's validation is used.
                validationContext.isValid(ldm);

                Set<String> ldmsWithDynamicChars = (Set<String>) validationContext.getMeta().get("LDMS_WITH_DYNAMIC_CHARS");

                // A missing set counts as no model being flagged.
                if (null != ldmsWithDynamicChars && ldmsWithDynamicChars.contains(ldm.getObjectID())) {
                    IComponent c = findToplevelComponent(ldm, deps, validationContext);
                    // Keying by object ID collapses several flagged models under the same owner
                    // into one returned entry.
                    dataSourcesWithDynamicChars.put(c.getObjectID(), c);
                }
            }
        }

        return dataSourcesWithDynamicChars.values();
    }

    /**
     * For an embedded component, the lookup tries its root component, then the dependency whose
     * object ID matches its parent ID, then DependencyHelper's root. A non-embedded component, or
     * one none of these resolve, is returned itself.
     */
    private static IComponent findToplevelComponent(IComponent c, Set<IComponent> components, ValidationContext validationContext) {
        IComponent ret = null;

        if (c.isEmbedded()) {
            // first, try the root component

            ret = c.getRootComponent();

            // still no luck, try the parent
            if (ret == null) {
                ret = DependencyHelper.findByObjectID(components, c.getParentObjectID());
            }

            if (ret == null) {
                ret = DependencyHelper.getRootComponent(c, validationContext);
            }

        }

        if (ret == null) {
            ret = c;
        }

        return ret;
    }

}
