package com.zalmeto.eda.framework.common.utils.namesorting;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentLibraryCard;

import java.text.CollationKey;
import java.text.Collator;

/**
 * <b>Name Key</b>
 * <p>
 * NameKey  is a wrapper for the name contained within the LibraryCard which
 * can then be used to perform a natural language sort. This follows the pattern
 * of Collator/CollationKey as well as TreeMap/Comparator.
 */
public class NameKey<T extends IComponentLibraryCard> implements Comparable<NameKey> {


    /**
     * One collator shared by all keys, built for the default locale, so sort order follows that
     * locale.
     */
    private static Collator collator = Collator.getInstance();

    private CollationKey collationKey;

    private T libraryCard;

    /**
     * NameKey constructor.
     * @param libraryCard from which the name can be extracted.
     */
    public NameKey(T libraryCard) {
        super();
        this.libraryCard = libraryCard;
        // The key is computed once, so renaming the card later does not change where it sorts.
        this.collationKey = collator.getCollationKey(libraryCard.getName());
    }

    /**
     * Compares the collation keys of this and the given NameKey.
     * @param nameKey the NameKey to compare with; null sorts first.
     * @return the result of comparing the collation keys.
     */
    public int compareTo(NameKey nameKey) {
        // A null argument makes this key sort after it.
        if (nameKey == null) {
            return 1;
        }

        return collationKey.compareTo(nameKey.collationKey);
    }

    @Override
    public boolean equals(Object target) {
        boolean equal = false;

        if (this == target) {
            equal = true;
        } else if (target != null && getClass().equals(target.getClass())) {
            NameKey other = (NameKey) target;

            // Equality and hash use only the collation key, so two cards whose names collate equal
            // are equal keys, matching compareTo.
            equal = collationKey.equals(other.collationKey);
        }

        return equal;
    }

    @Override
    public int hashCode() {
        return collationKey.hashCode();
    }

    public T getLibraryCard() {
        return libraryCard;
    }

}
