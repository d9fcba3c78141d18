package com.zalmeto.eda.enterprise.ipf.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

/**
 * Data format converter interface, which will be implemented by the specific converters
 * 
 * @param <A> input type
 * @param <B> output type
 */
public interface DataFormatConverter<A, B> {

	/**
	 * Enforce the 'contract' to converters
	 * @param input
	 * @return
	 * @throws CoreBusinessException
	 */
	public B convert(A input) throws CoreBusinessException;
}
