package com.zalmeto.eda.framework.storage.interfaces.annotation;

import aQute.bnd.annotation.ProviderType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link EmbeddableArtifact} marks a class to be embeddable as an artifact as component part.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)

@ProviderType
public @interface EmbeddableArtifact {}
