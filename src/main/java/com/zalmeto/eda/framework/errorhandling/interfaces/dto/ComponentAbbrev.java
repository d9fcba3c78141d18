package com.zalmeto.eda.framework.errorhandling.interfaces.dto;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * This class allows a component to be described by any abbreviation and name.
 * The abbreviation supersedes the name and shall follow the rules of Experian DA standards described in the error
 * handling documentation.<br>
 * The abbreviation and name are not dependent on any standard and can be assigned in any way.
 * <p>The main purpose of this class is to wrap textual representation of a component in a way that assures that
 * when she/he
 * needs to pass the component as a parameter into any function it will be done in a consistent way.
 * </p>
 */
@ProviderType
public final class ComponentAbbrev implements Serializable {
    /** ID used for serialization */
    private static final long serialVersionUID = 1L;
    /** Component name */
    private String component;
    /** Component abbreviation */
    private String abbrev;

    /** No argument default constructor */
    public ComponentAbbrev() {
    }

    /**
     * This constructor uses a single String object to store both abbreviation and name of the component.
     * <p>Abbreviation shall follow the rules of Experian DA standards described in the error handling documentation.</p>
     *
     * @param nameAbbr - abbreviation and name of the component in a single String object
     */
    public ComponentAbbrev(final String nameAbbr) {
        // Name and abbreviation both take the same string, so the result equals a two-argument
        // instance built with that string twice.
        this(nameAbbr, nameAbbr);
    }

    /**
     * This constructor explicitly sets the name and abbreviation of the component in two String objects.
     * <p>Abbreviation shall follow the rules of Experian DA standards described in the error handling documentation.</p>
     *
     * @param name - name of the component
     * @param abbr - abbreviation of the component
     */
    public ComponentAbbrev(final String name, final String abbr) {
        this.component = name;
        this.abbrev = abbr;
    }

    /**
     * Get component abbreviation
     *
     * @return - component abbreviation
     */
    public String getAbbrev() {
        return abbrev;
    }

    /**
     * Get component name
     *
     * @return - component name
     */
    public String getName() {
        return component;
    }

    @Override
    public String toString() {
        // Returns only the abbreviation, so string concatenation never shows the component name.
        return abbrev;
    }


    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ComponentAbbrev other = (ComponentAbbrev) obj;
        // Null-safe on both sides; two instances are equal only when both name and abbreviation
        // match, where two nulls count as a match.
        if (this.component == null ? other.component != null : !this.component.equals(other.component)) {
            return false;
        }
        if (this.abbrev == null ? other.abbrev != null : !this.abbrev.equals(other.abbrev)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Only the abbreviation feeds the hash. This stays consistent with equals, because equal
        // instances share an abbreviation, but instances that differ only in name will collide.
        hash = 17 * hash + (this.abbrev != null ? this.abbrev.hashCode() : 0);
        return hash;
    }

}
