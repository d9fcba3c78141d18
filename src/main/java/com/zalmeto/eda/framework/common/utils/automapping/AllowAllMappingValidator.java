/*
 * Mapping validator that accepts every pairing of source and target items without inspecting them.
 */
package com.zalmeto.eda.framework.common.utils.automapping;

public class AllowAllMappingValidator<S extends IMappableItem, T extends IMappableItem> implements IMappingValidator<S,T>
{
    @Override
    public boolean isValidMapping(final S sourceItem, final T targetItem)
    {
        return true;
    }
}
