package com.zalmeto.eda.ea.api.solution.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Constraint: an enrichment solution whose packs store enriched data has data source descriptors (checked by {@link DataSourceDescriptorNotNullValidator}).
 */
@Documented
@Constraint(validatedBy = DataSourceDescriptorNotNullValidator.class)
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface DataSourceDescriptorNotNull {

	String message() default "{com.zalmeto.eda.ea.api.solution.validator.DataSourceDescriptorNotNull.message}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
