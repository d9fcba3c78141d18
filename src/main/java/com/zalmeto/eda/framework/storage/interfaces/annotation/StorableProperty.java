package com.zalmeto.eda.framework.storage.interfaces.annotation;

import aQute.bnd.annotation.ProviderType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link StorableProperty} marks a field as a stored property. The lazyLoaded property indicates whether the property is to be loaded immediately
 * or whether a reference is to be resolved upon use. The name property provides the name used to identify the property in the JCR.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)

@ProviderType
public @interface StorableProperty {
    
    /**
     * The default is the literal text fieldName, so every property left unnamed carries the same
     * value.
     */
    String name() default "fieldName";
    
    /**
     * Eager unless set, the same default as FolderReference.
     */
    boolean lazyLoaded() default false;

}
