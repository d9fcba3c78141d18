/*
 * Builds number values as SMNumber objects. Small non-negative longs, zero and one come from the
 * shared SMNumber.ZERO_TO_TEN table, so those calls return the same instance each time instead of
 * allocating. convertToCorrectNumber rebuilds a numeric value whose class does not match its
 * BigDecimal flag.
 */
package com.zalmeto.eda.framework.runtime.common.values;

/**
 * this is a factory for generating SMValue objects.
 */
public final class GenericSMValueFactory extends AbstractSMValueFactory
{

	/**
	 * @see AbstractSMValueFactory#createNumber(String)
	 */
	protected ISMValue createNumber(final String value) throws ValueException
	{
		return new SMNumber(value);
	}

	/**
	 * {@link ISMValueFactory#makeNumber(long)}
	 */
	public ISMValue makeNumber(final long value)
	{
		// getStoredValue returns null outside the table range, and only then is a new SMNumber
		// allocated.
		ISMValue ret = getStoredValue(value);
		if( ret == null )
		{
			ret = new SMNumber(value);
		}
		return ret;
	}

	/**
	 * {@link ISMValueFactory#makeNumber(long, long, int)}
	 */
	public ISMValue makeNumber(final long value, final long divide, final int scale)
	{
		ISMValue result;
		// A divisor of 1 means no scaling, so the scale is ignored. For example, makeNumber(0, 1,
		// 2) returns the shared zero.
		if( divide == 1 )
		{
			result = makeNumber(value);
		}
		else if( value == 0 )
		{
			// A zero value returns the shared zero whatever the divisor and scale.
			result = SMNumber.ZERO_TO_TEN[0];
		}
		else
		{
			result = new SMNumber(value, divide, scale);
		}
		return result;
	}

	/**
	 * {@link ISMValueFactory#makeNumber(double)}
	 */
	public ISMValue makeNumber(final double value)
	{
		return new SMNumber(value);
	}

	/**
	 * {@link AbstractSMValueFactory#getStoredValue(long)}.
	 */
	protected ISMValue getStoredValue(final long value)
	{
		ISMValue ret = null;
		// Negative values and values at or past the table length give null, which tells the caller
		// to allocate.
		if(value >= 0 && value < SMNumber.ZERO_TO_TEN.length)
		{
			ret = SMNumber.ZERO_TO_TEN[(int)value];
		}
		return ret;
	}
	
	/**
	 * {@link ISMValueFactory#getZero()}
	 */
	public ISMValue getZero()
	{
		return SMNumber.ZERO_TO_TEN[0];
	}
	
	/**
	 * {@link ISMValueFactory#getOne()}
	 */
	public ISMValue getOne()
	{
		return SMNumber.ZERO_TO_TEN[1];
	}
	
	/* (non-Javadoc)
	 * @see com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory#convertToCorrectNumber(com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	public ISMValue convertToCorrectNumber(final ISMValue value) throws ValueException{

		ISMValue result;
		// A BigDecimal-flagged value that is not an SMNumberBigDecimalImpl is rebuilt from its
		// string form. A plain number that is not an SMNumber is rebuilt the same way. Everything
		// else, including non-numbers, is returned unchanged.
		if (value.isBigDecimal() && !(value instanceof SMNumberBigDecimalImpl) )
		    result = makeBigDecimal(value.toString());
		else if (!value.isBigDecimal() && value.isNumber() && !(value instanceof SMNumber))
			result = makeNumber(value.toString());
		else
			result=value;
		return result;
	}
}
