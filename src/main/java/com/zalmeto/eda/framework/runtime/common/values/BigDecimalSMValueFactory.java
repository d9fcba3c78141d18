package com.zalmeto.eda.framework.runtime.common.values;

/**
 * 
 * Value factory creating BigDecimal based numbers, reusing stored values for the integers zero to ten.
 */
public final class BigDecimalSMValueFactory extends AbstractSMValueFactory {

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory#makeNumber(long)
	 */
	@Override
	public ISMValue makeNumber(long number) {
		// Numbers within the ZERO_TO_TEN range reuse the shared instance; all others create a new
		// object.
		ISMValue value = getStoredValue(number);
		if (value == null) {
			value = new SMNumberBigDecimalImpl(number);
		}
		return value;
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory#makeNumber(double)
	 */
	@Override
	public ISMValue makeNumber(double number) throws ValueException {
		return new SMNumberBigDecimalImpl(number);
	}

	/**
	 * @see com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory#makeNumber(long, long, int)
	 */
	@Override
	public ISMValue makeNumber(long major, long minor, int decimalPlaces) {
		ISMValue value;
		// minor is never used. With zero decimal places, only major decides the value.
		boolean isInteger = (decimalPlaces == 0);
		// Special case, don't create a value if the integer part has already been stored.
		if (isInteger) {
			value = makeNumber(major);
		}
		else {
			// A zero major returns the shared zero whatever decimalPlaces is.
			if (major == 0) {
				value = SMNumberBigDecimalImpl.ZERO_TO_TEN[0];
			}
			else {
				value = new SMNumberBigDecimalImpl(major, decimalPlaces);
			}

		}
		return value;
	}

	@Override
	public ISMValue getZero() {
		return SMNumberBigDecimalImpl.ZERO_TO_TEN[0];
	}

	@Override
	public ISMValue getOne() {
		return SMNumberBigDecimalImpl.ZERO_TO_TEN[1];
	}

	@Override
	protected ISMValue getStoredValue(long number) {
		ISMValue value = null;
		// Bounds check on the cache index, so negative or oversized numbers return null instead of
		// throwing.
		if (number >= 0 && number < SMNumberBigDecimalImpl.ZERO_TO_TEN.length) {
			value = SMNumberBigDecimalImpl.ZERO_TO_TEN[(int) number];
		}
		return value;
	}

	@Override
	protected ISMValue createNumber(String string) throws ValueException {
		return new SMNumberBigDecimalImpl(string);
	}

	/**
	 * Get the correct <code>SMNumberBigDecimalImpl</code> object to represent the supplied <code>number</code>.
	 *
	 * @return the correct <code>SMNumberBigDecimalImpl</code> object as <code>SMValue</code> to represent the supplied <code>number</code>.
	 * @exception ValueException if there was a problem determining the correct <code>SMNumberBigDecimalImpl</code>
	 */
	@Override
	public ISMValue convertToCorrectNumber(ISMValue number) throws ValueException {
		ISMValue convertedNumber = number;
		// Numbers from other implementations are rebuilt from their string form. Values already of
		// this factory's classes are returned unchanged.
		if (number.isBigDecimal() && !(number instanceof SMNumberBigDecimalImpl)) {
			convertedNumber = makeBigDecimal(number.toString());
		}
		else if (!number.isBigDecimal() && number.isNumber() && !(number instanceof SMNumber)) {
			convertedNumber = makeNumber(number.toString());
		}
		return convertedNumber;
	}
}
