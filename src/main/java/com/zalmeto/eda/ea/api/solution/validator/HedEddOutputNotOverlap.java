package com.zalmeto.eda.ea.api.solution.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Constraint: the HED and EDD request targets of an enrichment solution do not overlap (checked by {@link HedEddOutputNotOverlapValidator}).
 */
@Documented
@Constraint(validatedBy = HedEddOutputNotOverlapValidator.class)
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface HedEddOutputNotOverlap {

	String message() default "{com.zalmeto.eda.ea.api.solution.validator.HedEddOutputNotOverlap.message}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
