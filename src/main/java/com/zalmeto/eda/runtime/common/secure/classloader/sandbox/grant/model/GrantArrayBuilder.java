package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Build an array of Grants.
 *
 */
public final class GrantArrayBuilder
{
    /**
     * Grants keep insertion order, and duplicates or nulls are added exactly as given.
     */
    private final List<Grant> grants = new ArrayList<>();

    private GrantArrayBuilder() {}

    /**
     * Create a GrantArrayBuilder to start building an array of Grants.
     *
     * @return GrantArrayBuilder object
     */
    public static GrantArrayBuilder builder() {return new GrantArrayBuilder();}

    /**
     * Append a grant to the builder and return the builder.
     *
     * @param grant the grant to be added
     * @return GrantArrayBuilder object
     */
    public GrantArrayBuilder grant(Grant grant)
    {
        grants.add(grant);

        return this;
    }

    /**
     * Return array of grants.
     *
     * @return array of Grant
     */
    public Grant[] build()
    {
        // Each build returns a new array, so later grant calls do not change arrays already built.
        return grants.toArray(new Grant[0]);
    }
}
