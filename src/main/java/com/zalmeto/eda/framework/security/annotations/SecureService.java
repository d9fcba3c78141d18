package com.zalmeto.eda.framework.security.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation type to mark a service class for which
 * authentication / authorization will be applied.
 */
@Deprecated
@Retention ( RetentionPolicy.RUNTIME )
@Target ( {ElementType.TYPE} )
@Documented
public @interface SecureService {
	
}
