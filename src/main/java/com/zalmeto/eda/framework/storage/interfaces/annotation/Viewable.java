package com.zalmeto.eda.framework.storage.interfaces.annotation;

import aQute.bnd.annotation.ProviderType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link Viewable} marks a method or field as providing a display value. 
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})

@ProviderType
public @interface Viewable {
    
    // Both flags are off unless set.
    boolean text() default false;
    
    // Empty by default, unlike the other annotations, whose names default to fieldName.
    String name() default "";
    
    boolean ignoreComponent() default false;

}
