package com.zalmeto.eda.framework.storage.interfaces.annotation;

import aQute.bnd.annotation.ProviderType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link Archived} marks a field to be archived upon serializing to JCR.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)

@ProviderType
public @interface Archived {}
