package com.zalmeto.eda.framework.common.utils.automapping;

import com.zalmeto.eda.id.management.api.Qualifier;

import java.util.List;

/**
 * Contains an {@link IMappableItem} (source or target) and some meta data information intended to be used basically
 * in the scoring phase of the mapping process.
 * 
 *
 * 
 * @param <M>
 *                {@link IMappableItem} type
 */
public class ScoringMappableItemMeta<M extends IMappableItem>
{
    private M item;
    private String nameForMapping;
    private List<Qualifier<String>> pathQualifiers;
    private String nonIndexedNameKey;
    
    protected ScoringMappableItemMeta(M target, String nameForMapping,
        List<Qualifier<String>> pathQualifiers, String nonIndexedNameKey)
    {
        super();
        this.item = target;
        this.nameForMapping = nameForMapping;
        this.pathQualifiers = pathQualifiers;
        this.nonIndexedNameKey = nonIndexedNameKey;
    }
    
    public Qualifier<String> getQualifierAtLevel(int level)
    {
        int size = pathQualifiers.size();
        if (level > size || level < 1) {
            throw new IllegalArgumentException("Exploring non existing characteristic level.");
        }
        // Levels count from the end of the path: for "a.b.c", level 1 is c and level 3 is a. A
        // level outside 1..size throws IllegalArgumentException.
        return pathQualifiers.get(size - level);
    }
    
    public M getItem()
    {
        return item;
    }
    
    public String getNameForMapping()
    {
        return nameForMapping;
    }
    
    public String getNonIndexedNameKey()
    {
        return nonIndexedNameKey;
    }
    
    public List<Qualifier<String>> getPathQualifiers()
    {
        return pathQualifiers;
    }
    
}
