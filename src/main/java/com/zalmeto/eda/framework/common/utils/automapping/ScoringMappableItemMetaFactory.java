/*
 * Turns an item's dotted mapping name into the scoring metadata the comparators read. The name is
 * split on dots, and each segment becomes a qualifier with a normalized identifier and a bracket
 * index. A key with every index blanked is also kept, so items that differ only by index share it.
 */
package com.zalmeto.eda.framework.common.utils.automapping;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.Qualifier;
import com.zalmeto.eda.id.management.api.QualifierFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory for {@link ScoringMappableItemMeta}.
 * 
 *
 */
public final class ScoringMappableItemMetaFactory
{
    /**
     * Square brackets are kept here so that INDEX_REGEX can still strip them in the next pass.
     */
    public static final String INVALID_LETTERS_AND_DIGITS = "[^\\p{L}\\p{IsDigit}\\[\\]]";
    public static final String INDEX_REGEX = "\\[\\d*\\]";
    
    private ScoringMappableItemMetaFactory()
    {}
    
    public static <M extends IMappableItem> ScoringMappableItemMeta<M>
        createMappableItemMeta(M mappableItem)
    {
        if (mappableItem == null) {
            throw new IllegalArgumentException("Mappable item cannot be null.");
        }
        String nameForMapping = mappableItem.getNameForMapping();
        // Qualifiers keep the left-to-right order of the name, so getQualifierAtLevel(1) reads the
        // last segment.
        List<Qualifier<String>> pathQualifiers = getNormalizedQualifiers(nameForMapping);
        String nonIndexedNameKey = getNonIndexedFullName(nameForMapping);
        return new ScoringMappableItemMeta<>(mappableItem, nameForMapping, pathQualifiers, nonIndexedNameKey);
    }
    
    public static List<Qualifier<String>> getNormalizedQualifiers(String fullName)
    {
        String[] pathTokens = fullName.split("\\.");
        List<Qualifier<String>> resultAsList = new ArrayList<Qualifier<String>>(pathTokens.length);
        for (String token : pathTokens) {
            NameQualifier qualifier =
                QualifierFactory.createNameQualifier(normalizeString(token), getIndex(token));
            resultAsList.add(qualifier);
        }
        return resultAsList;
    }
    
    public static String normalizeString(String word)
    {
        // Example: "Order_Id[3]" becomes "OrderId[3]", then "orderid[3]", then "orderid".
        String noSpecial = word.replaceAll(INVALID_LETTERS_AND_DIGITS, "");
        noSpecial = noSpecial.toLowerCase().replaceAll(INDEX_REGEX, "");
        return noSpecial;
    }
    
    public static int getIndex(String token)
    {
        // Returns 0 with no bracket, -1 for "[]" and the number otherwise, so "item[12]" gives 12.
        // A '[' must be followed by ']', or substring throws.
        int startBracket = token.indexOf('[');
        if (startBracket < 0) {
            return 0;
        }
        int endBracket = token.indexOf(']');
        String indexStr = token.substring(startBracket + 1, endBracket);
        if (indexStr.isEmpty()) {
            return -1;
        }
        return Integer.parseInt(indexStr);
    }
    
    public static String getNonIndexedFullName(String word)
    {
        // Example: "lines[2].tags[]" becomes "lines[].tags[]".
        return word.replaceAll(INDEX_REGEX, "[]");
    }
    
}
