/*
 * Runtime-retained type annotation carrying an artifact type and a version.
 */
package com.zalmeto.eda.framework.storage.interfaces.annotation;

import aQute.bnd.annotation.ProviderType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link StorableArtifact} marks a class as a storable JCR artifact.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)

@ProviderType
public @interface StorableArtifact {
    
    /**
     * The default is the literal text className, not the class's actual name.
     */
    String artifactType() default "className";
    
    String artifactVersion() default "1.0";
    
}
