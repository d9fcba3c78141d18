package com.zalmeto.eda.id.management.api;

import java.io.Serializable;

/**
 * This is an abstract implementation of a qualifier used by the path composition management system.
 * 
 * <p>
 * Path Composition is the concept of identifying each tag or property - <b>Path Element</b> - in a data lake entity with:
 * <br>
 * <ul>
 * <li>A name
 * <li>An optional qualifier index - relevant for arrays and similar atomic data structures
 * <li>A container reference - the "root" path up to the given tag
 * </ul>
 * 
 * One such set of data - <b>qualifier</b> - can provide a unique identification for each property and array within an
 * entity.
 * <p>
 * This Qualifier is the abstract implementation of that concept. It supports a <b>name-based</b> and a <b>uuid-based</b>
 * specializations. It defines the following attributes:
 * <br>
 * <ul>
 * <li>Identifier - a name or a UUID identifying the path element
 * <li>Qualifier Index - safely defaults to 0. A positive integer (starting with 1) marks this qualifier as an array
 * element.
 * </ul>
 * 
 * Some of the basic concepts:
 * <br>
 * <ul>
 * <li>Two qualifiers, with the same identifier but different qualifier indexes will represent two different elements within
 * an array.
 * <li>Two qualifiers, with the same identifier and qualifier index of 0 will represent the same property.
 * <li>To avoid casting issues - both qualifiers are implied to represent a tag within the same container
 * </ul>
 * 
 * These are not restrictions of this class. They are result of how it is intended to be used. Certain classes using this
 * abstract mechanism might impose their own rules.
 * 
 * 
 * @param <T> the type of the identifier of the qualifier path element
 */
abstract class AbstractQualifier<T extends Comparable> implements Serializable, Qualifier<T> {

    /**
     * Qualifiers are serializable so that paths holding them can be serialized too.
     */
    private static final long serialVersionUID = 5581160890110946917L;

    /**
     * The qualifier index; 0 marks an atomic property, a positive value an array element
     */
    private final int index;
    
    /**
     * The identifier of the property or array
     */
    private T identifier;
    
    /**
     * The index notation has an open stamp - "[" 
     */
    protected static final String INDEX_OPEN = "[";
    
    /**
     * The index notation has a close stamp - "]" 
     */
    protected static final String INDEX_CLOSE = "]";
    
    /**
     * The upper limit to cache indexer values.
     */
    protected static final int INDEX_APPENDER_CACHE_LIMIT = 100;

    /**
     * INDEXES[n-1] holds "[n]" for n from 1 to 100, so indexes in that range are appended without
     * building a new string each time.
     */
    private static final String[] INDEXES;
    
    static {
        INDEXES = initIndexCache();
    }
    
    private static String[] initIndexCache() {
        String[] indexesInit = new String[INDEX_APPENDER_CACHE_LIMIT];
        // The loop starts at 1 because index 0 marks an atomic property and never gets a bracket
        // suffix.
        for (int count = 1; count <= INDEX_APPENDER_CACHE_LIMIT; count++) {
            indexesInit[count-1] = INDEX_OPEN + count + INDEX_CLOSE;
        }
        return indexesInit;
    }
    
    /**
     * Basic constructor for a non-default path qualifier.
     * 
     * @param identifier a non-null identifier
     * @param index a positive integer that represents the qualified index within an array or similar structure
     */
    protected AbstractQualifier(T identifier, int index) {
        // The assertion only runs when assertions are enabled; otherwise a null identifier is
        // stored, and equals, hashCode and compareTo all accept null.
        assert identifier != null : "AbstractQualifier identifier should not be null";
        this.identifier = identifier;
        this.index = index;
    }

    /**
     * A simple constructor with a default qualified index (0)
     * @param identifier a non-null identifier
     */
    protected AbstractQualifier(T identifier) {
        this(identifier, 0);
    }

    /**
     * A parameter-less constructor for a default path qualifier.
     */
    protected AbstractQualifier() {
        // The identifier stays null until setIdentifier is called; the index is fixed at 0.
        index = 0;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public T getIdentifier() {
        return identifier;
    }
    
    /**
     * Protected setter for a qualifier identifier
     * 
     * @param identifier value to set
     */
    protected void setIdentifier(T identifier) {
        this.identifier = identifier;
    }

    /**
     * A specialized appender of a qualifier into a string-path context
     * @param identifierRoot a string representation of the path up till this qualifier
     * 
     * @return path up-to and including this qualifier
     */
    protected String appendIndex(String identifierRoot) {
        String qualifierText = identifierRoot;
        // An index of 0 or below appends nothing. For example, "name" with index 3 gives "name[3]"
        // from the cache, and index 250 builds "name[250]" directly.
        if (index > 0) {
            if (index <= INDEX_APPENDER_CACHE_LIMIT) {
                qualifierText += INDEXES[index-1];
            } else {
                qualifierText += INDEX_OPEN + index + INDEX_CLOSE;
            }
        }
        return qualifierText;
    }
    
    /**
     * Same rule as appendIndex, but it writes into the caller's builder and returns that same
     * builder.
     */
    protected StringBuilder appendIndexViaBuilder(String identifierRoot, StringBuilder sb) {
        sb.append(identifierRoot);
        if (index > 0) {
            if (index <= INDEX_APPENDER_CACHE_LIMIT) {
                sb.append(INDEXES[index-1]);
            } else {
                sb.append(INDEX_OPEN).append(index).append(INDEX_CLOSE);
            }
        }
        return sb;
    }
    
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 41 * hash + this.index;
        // Uses both index and identifier, the same fields equals compares, so equal qualifiers
        // hash alike.
        hash = 41 * hash + ((this.identifier == null) ? 0 : this.identifier.hashCode());
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a qualifier never equals one of a different
        // subclass, even with an equal identifier and index.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AbstractQualifier other = (AbstractQualifier) obj;
        if (this.index != other.index) {
            return false;
        }
        if (this.identifier != null && other.identifier != null) {
            return this.identifier.equals(other.identifier);            
        } else {
            return this.identifier == null && other.identifier == null;
        }
    }

    @Override
    public int compareTo(Qualifier<T> o) {
        // A null argument sorts before this one, and a null identifier sorts before any non-null
        // identifier.
        int compValue = 1;
        if (o != null) {
            T otherIdentifier = o.getIdentifier();
            if (identifier != null && otherIdentifier != null) {
                compValue = identifier.compareTo(otherIdentifier);
            } else if (otherIdentifier != null) {
                compValue = -1;
            } else if (identifier == null) {
                compValue = 0;
            }
            if (compValue == 0) {
                // Ties on the identifier are broken by index, so "a" sorts before "a[1]", which
                // sorts before "a[2]".
                compValue = (getIndex() - o.getIndex());
            }
        }
        
        return compValue;
    }
}
