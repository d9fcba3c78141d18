/*
 * Runtime-retained field annotation with the same two members as ArtifactReference.
 */
package com.zalmeto.eda.framework.storage.interfaces.annotation;

import aQute.bnd.annotation.ProviderType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link FolderReference} marks a field as a folder reference.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)

@ProviderType
public @interface FolderReference {

    /**
     * Defaults to false, the opposite of ArtifactReference.
     */
    boolean lazyLoaded() default false;
    
    /**
     * As in ArtifactReference, the default is the literal text fieldName.
     */
    String name() default "fieldName";
    
}
