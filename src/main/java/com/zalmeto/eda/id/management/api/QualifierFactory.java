package com.zalmeto.eda.id.management.api;

import java.util.UUID;

/**
 * 
 *  A factory implementing the Factory method pattern
 *  to create specialized instances of {@link Qualifier}s, which outline data paths within the boundaries of a single data 
 * entity. 
 * 
 *
 */
public final class QualifierFactory {
    private QualifierFactory() {
    }
    
    public static NameQualifier createNameQualifier() {
        // Each call returns a new empty-name qualifier that is not cached.
        return new NameQualifier();
    }

    public static NameQualifier createNameQualifier(String name) {
        return createNameQualifier(name, 0);
    }

    public static NameQualifier createNameQualifier(String name, int index) {
        // A null name is rejected here before NameQualifier.create builds a key from it and trims
        // it.
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        } else {
            return NameQualifier.create(name, index);
        }
    }

    public static UUIDQualifier createUUIDQualifier() {
        // A random UUID per call makes each result a distinct qualifier.
        return new UUIDQualifier(UUID.randomUUID());
    }

    public static UUIDQualifier createUUIDQualifier(UUID id) {
        return createUUIDQualifier(id, 0);
    }

    public static UUIDQualifier createUUIDQualifier(UUID id, int index) {
        if (id == null) {
            throw new IllegalArgumentException("ID cannot be null");
        } else {
            // UUID qualifiers are not cached; every call builds a new instance.
            return new UUIDQualifier(id, index);
        }
    }
}
