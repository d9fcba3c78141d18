package com.zalmeto.eda.enterprise.jms;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Attaches a message template to an error-code constant. Runtime retention lets the text be read
 * by reflection.
 */
@Documented
@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface MessageTemplate {
	/**
	 * Template of message which associates with the annotated item.
	 * 
	 * @return template of message which associates with the annotated item.
	 */
	String value();
}
