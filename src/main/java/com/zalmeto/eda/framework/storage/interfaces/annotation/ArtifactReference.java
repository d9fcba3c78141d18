/*
 * Field annotation retained at runtime, so reflection can read it.
 */
package com.zalmeto.eda.framework.storage.interfaces.annotation;

import aQute.bnd.annotation.ProviderType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link ArtifactReference} marks a field as an artifact reference.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)

@ProviderType
public @interface ArtifactReference {

    /**
     * Defaults to true, whereas FolderReference defaults to false.
     */
    boolean lazyLoaded() default true;
    
    /**
     * The default is the literal text fieldName, not the field's own name.
     */
    String name() default "fieldName";
    
}
