package com.zalmeto.eda.framework.runtime.common.values;

import java.text.Collator;
import java.util.Date;

/**
 * An ISMValue where all value based methods throw an UnsupportedOperationException. Intended to be used as a wrapper object.
 * 
 */
public abstract class AbstractWrapperSMValue extends AbstractSMValue {

	/**
	 * Value methods throw unchecked exceptions. Because equals catches only ValueException,
	 * equals, hashCode and toString on a wrapper also throw unless overridden.
	 */
	private static final String NOT_SUPPORTED_BY_WRAPPER = "Not supported by wrapper.";

	/**
	 * Not supported by a wrapper.
	 * 
	 * @exception UnsupportedOperationException always.
	 */
	@Override
	public int compareTo(ISMValue arg) throws ValueException {
		throw new UnsupportedOperationException(NOT_SUPPORTED_BY_WRAPPER);
	}

	/**
	 * Not supported by a wrapper.
	 * 
	 * @exception UnsupportedOperationException always.
	 */
	@Override
	public int compareTo(ISMValue arg, Collator collator) throws ValueException {
		throw new UnsupportedOperationException(NOT_SUPPORTED_BY_WRAPPER);
	}

	/**
	 * Not supported by a wrapper.
	 * 
	 * @exception UnsupportedOperationException always.
	 */
	@Override
	public DataType getDataType() {
		throw new UnsupportedOperationException(NOT_SUPPORTED_BY_WRAPPER);
	}

	/**
	 * Not supported by a wrapper.
	 * 
	 * @exception UnsupportedOperationException always.
	 */
	@Override
	public boolean getValueAsBoolean() throws ValueException {
		throw new UnsupportedOperationException(NOT_SUPPORTED_BY_WRAPPER);
	}

	/**
	 * Not supported by a wrapper.
	 * 
	 * @exception UnsupportedOperationException always.
	 */
	@Override
	public Date getValueAsDate() {
		throw new UnsupportedOperationException(NOT_SUPPORTED_BY_WRAPPER);
	}

	/**
	 * Not supported by a wrapper.
	 * 
	 * @exception UnsupportedOperationException always.
	 */
	@Override
	public String getValueAsString() {
		throw new UnsupportedOperationException(NOT_SUPPORTED_BY_WRAPPER);
	}
}
