/*
 * A value type for a component type, identified by a key and an optional ordered list of parent
 * types, with its fields mapped directly to the XML elements "key", "version" and
 * "component-types". getContentKey joins the key with the keys of the hierarchy entries. equals
 * and hashCode both look only at the key and the first hierarchy entry, so the two stay
 * consistent. toString looks up display names through the IComponentResources service in
 * FrameworkRegistry. If no such service is registered, it falls back to Object.toString.
 */
package com.zalmeto.eda.framework.common.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentResources;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IFrameworkRegistry;

import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The implementation of the {@link IComponentType} interface, identified by a
 * component key and an optional hierarchy of component types.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@ProviderType
public class ComponentType implements IComponentType {

    /**
     * The serial version id for the serializable object.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The file extension for the bundle files.
     */
    private static final String BUNDLE_FILE_EXTENSION = ".Bundle";

    private static final String SPACE_KEY = "SPACE";
    /**
     * The separator is read once, when the class loads, from the bundle named after this package
     * plus ".Bundle". A missing bundle or key throws MissingResourceException, so the class fails
     * to initialize.
     */
    private static final String SPACE = ResourceBundle.getBundle(ComponentType.class.getPackage().getName() + BUNDLE_FILE_EXTENSION).getString(SPACE_KEY);
    /**
     * Component key.
     */
    @XmlElement(name = "key")
    private String key;

    @XmlElement(name = "version")
    @Deprecated
    private String version;

    /**
     * A null list and an empty list both mean "no hierarchy". Unmarshalling creates ComponentType
     * instances for the entries.
     */
    @XmlElement(type = ComponentType.class, name = "component-types")
    private List<IComponentType> hierarchy;

    public ComponentType() {
    }

    @Deprecated
    public ComponentType(final String componentKey, final String componentVersion) {
        this.key = componentKey;
        this.version = componentVersion;
    }

    public ComponentType(final String componentKey) {
        this.key = componentKey;
        // Version becomes an empty string here rather than null.
        this.version = "";
    }

    /**
     * {@inheritDoc } eg. the component key itself
     */
    @Override
    public final String getComponentKey() {
        return key;
    }

    public void setComponentKey(String componentKey) {
        this.key = componentKey;
    }

    /**
     * {@inheritDoc } eg. implementation class +Hierarchy
     */
    @Override
    public final String getContentKey() {
        // For example, key "A" with hierarchy [B, C] gives "ABC". Only each entry's own component
        // key is appended, not its content key.
        if (!hasHierarchy()) {
            return key;
        }

        final StringBuilder sb = new StringBuilder(key);

        hierarchy.forEach(iComponentType -> sb.append(iComponentType.getComponentKey()));

        return sb.toString();
    }

    public void setContentKey(String contentKey) {
        // This replaces only the key. Any hierarchy keys are still appended on the next
        // getContentKey call.
        this.key = contentKey;
    }

    @Override
    @Deprecated
    public final String getComponentVersion() {
        return version;
    }

    public void setComponentVersion(String componentVersion) {
        this.version = componentVersion;
    }

    @Override
    public void setHierarchy(List<IComponentType> hierarchy) {

        if (hierarchy == null || hierarchy.isEmpty()) {
            // Because null and empty are rejected, a hierarchy that has been set cannot be cleared
            // through this setter. The list is stored by reference, so later changes made through
            // the caller's list show up here.
            throw new IllegalArgumentException("Hierarchy Can Not be Null or Empty");
        }

        this.hierarchy = hierarchy;
    }

    @Override
    public List<IComponentType> getHierarchy() {
        if (!hasHierarchy()) {
            // This returns null, not an empty list, so callers must check hasHierarchy first.
            return null;
        }
        return Collections.unmodifiableList(hierarchy);
    }

    @Override
    public boolean hasHierarchy() {
        return hierarchy != null && !hierarchy.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        boolean match = false;

        if (other != null) {
            if (this == other) {
                match = true;

            } else if (other instanceof ComponentType) {
                final ComponentType otherType = (ComponentType) other;
                // Keys are compared null-safely. The hierarchies then only need equal first
                // entries.
                if (isEqual(otherType.key, this.key)) {
                    match = hierarchyEquals(otherType);
                }
            }
        }

        return match;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 89 * hash + (this.key != null ? this.key.hashCode() : 0);
        if (hasHierarchy()) {
            // Only the first hierarchy entry is hashed, to match equals. Example: a null key with
            // no hierarchy gives 89 * 3 + 0 = 267.
            hash = 89 * hash + hierarchyHashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        String retVal;

        final IFrameworkRegistry ifr = FrameworkRegistry.instance();

        // The registry is looked up on every call.
        if (ifr.isComponentServiceRegistered(this, IComponentResources.class)) {
            IComponentResources resourceFactory = ifr.getComponentService(this, IComponentResources.class);
            retVal = resourceFactory.getComponentResource("Name");

            // Example: entries named "Bee" and "Cee" and own name "X" give "Bee", SPACE, "Cee",
            // SPACE, "X". An entry without a registered service contributes its raw key.
            if (this.hasHierarchy()) {
                final StringBuilder builder = new StringBuilder();

                for (final IComponentType iComponentType : this.getHierarchy()) {
                    String temp = iComponentType.getComponentKey();
                    if (ifr.isComponentServiceRegistered(iComponentType, IComponentResources.class)) {
                        resourceFactory = ifr.getComponentService(iComponentType, IComponentResources.class);
                        temp = resourceFactory.getComponentResource("Name");
                    }
                    builder.append(temp);
                    builder.append(SPACE);
                }

                builder.append(retVal);
                retVal = builder.toString();
            }
        } else {
            retVal = super.toString();
        }

        return retVal;
    }

    private int hierarchyHashCode() {
        IComponentType firstInHierarchy = getTemplateComponentType();
        return firstInHierarchy != null ? firstInHierarchy.hashCode() : 0;
    }

    private IComponentType getTemplateComponentType() {
        if (hasHierarchy()) {
            return hierarchy.get(0);
        }
        return null;
    }

    private boolean hierarchyEquals(final ComponentType other) {

        boolean equals = false;

        // If exactly one side has a hierarchy, its first entry is compared with null, which gives
        // false. Two different lists with equal first entries count as equal.
        if (!other.hasHierarchy() && !this.hasHierarchy()) {
            equals = true;

        } else if (this.hierarchy == other.hierarchy) {
            equals = true;
        } else {
            final IComponentType thisTemplateComponentType = this.getTemplateComponentType();
            final IComponentType otherTemplateComponentType = other.getTemplateComponentType();

            if (isEqual(thisTemplateComponentType, otherTemplateComponentType)) {
                equals = true;
            }
        }

        return equals;
    }

    private static boolean isEqual(final Object o1, final Object o2) {

        // Two nulls compare as equal. A null o1 with a non-null o2 returns false without calling
        // equals.
        if (o1 == o2) {
            return true;

        } else if (o1 != null && o1.equals(o2)) {
            return true;
        }

        return false;
    }
}
