package com.zalmeto.eda.framework.common.utils.automapping;

/**
 * The class which implements this interface needs to override a method which defines the restrictions/validations that need to be applied in a
 * mapping process.<br/>
 *
 * @param <S>
 * @param <T>
 */
public interface IMappingValidator<S extends IMappableItem, T extends IMappableItem> {
	
	/**
	 * Decides whether this particular source may be paired with this target.
	 */
	boolean isValidMapping(S source, T target);

}
