package com.zalmeto.eda.id.management.api;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * A Qualifier with String value identifier. It supports converting to/from a Path Element. In such cases both the name
 * and index are required and the method {@link #createCopy()} would not have any effect.
 */
public final class NameQualifier extends AbstractQualifier<String> {

    private static final long serialVersionUID = 20150730100000L;

    /**
     * A holder class lets the cache be created only when create() first reads Holder.CACHE.
     */
    static class Holder {
        /**
         * Least-recently-used cache holding up to 5000 name qualifiers
         */
        static final NameQualifierCache CACHE = NameQualifierCache.create(5000);
    }
    
    private final static char KEY_SEPARATOR = '=';

    protected NameQualifier(String identifier, int index) {
        // The identifier is trimmed and interned, so names that differ only in outer whitespace
        // share one String.
        super(identifier.trim().intern(), index);
    }

    protected NameQualifier(String identifier) {
        this(identifier, 0);
    }

    protected NameQualifier() {
        // An empty-name qualifier built here does not go through the cache.
        super("");
    }

    @Override
    public String toString() {
        return appendIndex(getIdentifier());
    }

    @Override
    public StringBuilder toStringBuilder(StringBuilder sb) {
        return appendIndexViaBuilder(getIdentifier(), sb);
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Re-interns the identifier after deserialization, so equal names share one String again.
        setIdentifier(getIdentifier().intern());
    }

    private Object readResolve() {
        // Replaces the deserialized object with the cached instance for the same name and index.
        return create(getIdentifier(), getIndex());
    }

    @Override
    public NameQualifier createCopy() {
        // Name qualifiers are shared by name and index, so the copy is the instance itself.
        return this;
    }

    @Override
    public NameQualifier createIndexedCopy(int index) {
        // An unchanged index returns this instance; any other index goes through the cache.
        return index == getIndex() ? this : create(getIdentifier(), index);
    }
    
    static NameQualifier create(String name, int index) {
        String key = createKey(name, index);
        NameQualifier cached = Holder.CACHE.get(key);
        if (cached != null) {
            return cached;
        } else {
            NameQualifier nameQualifier = new NameQualifier(name, index);
            Holder.CACHE.putIfAbsent(key, nameQualifier);
            return nameQualifier;
        }
    }    
    
    /**
     * Builds the cache key of a name qualifier.
     * 
     * @param name the name based on which the key is calculated
     * @param index the index, which together with the name builds the key
     * @return a string, which could be used as a key for caching
     */
    private static String createKey(String name, int index) {
        // For example, name "price" with index 2 gives the key "price=2".
        return name + KEY_SEPARATOR + index;
    }
}
