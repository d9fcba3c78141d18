package com.zalmeto.eda.framework.storage.interfaces.annotation;

import aQute.bnd.annotation.ProviderType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link ArtifactUniqueId} marks a field as an artifact unique identifier.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)

@ProviderType
public @interface ArtifactUniqueId {}
