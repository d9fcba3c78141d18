package com.zalmeto.eda.framework.runtime.common.values;

/**
 * This is like the SMValueFactory but returns SMValuePlus types instead. It
 * uses a proxy to defer implementation of most methods to an underlying
 * factory. Where necessary specific methods are then overriden in order to
 * implement local functionality.
 * 
 */
class SMValuePlusFactory extends SMValueFactoryProxy {
	/**
	 * Constructs a factory that delegates to the given factory.
	 *
	 */
	SMValuePlusFactory(ISMValueFactory factory) {
		// Most calls pass straight through the proxy to the given factory. Only the methods
		// overridden here wrap their results.
		super(factory);
	}

	/**
	 * Returns an instance of itself based on a factory implementation defined
	 * as the default.
	 * 
	 * @return The default factory.
	 */
	public static ISMValueFactory getFactory() {
		// A new wrapper is created on each call unless the default factory is already an
		// SMValuePlusFactory, which prevents stacking one proxy inside another.
		ISMValueFactory ret = SMValueFactory.getFactory();

		if (!(ret instanceof SMValuePlusFactory)) {
			ret = new SMValuePlusFactory(ret);
		}

		return ret;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory
	 * #makeNumber(double)
	 */
	public ISMValue makeNumber(double value) throws ValueException {
		// Every value created here starts with null item data. If the underlying factory already
		// returned an ISMValuePlus, its item data is reset to null.
		return makeValuePlus(super.makeNumber(value), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory#makeNumber
	 * (long)
	 */
	public ISMValue makeNumber(long value) {
		return makeValuePlus(super.makeNumber(value), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory#makeNumber(long, long, int)
	 */
	public ISMValue makeNumber(long value, long divisor, int shiftLeftBy) {
		return makeValuePlus(super.makeNumber(value, divisor, shiftLeftBy), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory#makeNumber
	 * (java.lang.String)
	 */
	public ISMValue makeNumber(String value) throws ValueException {
		return makeValuePlus(super.makeNumber(value), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory#convertToCorrectNumber
	 * (com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	public ISMValue convertToCorrectNumber(ISMValue value) throws ValueException {
		return makeValuePlus(super.convertToCorrectNumber(value), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory
	 * #makeLow()
	 */
	public ISMValue makeLow() {
		return makeValuePlus(super.makeLow(), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory
	 * #makeHigh()
	 */
	public ISMValue makeHigh() {
		return makeValuePlus(super.makeHigh(), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory
	 * #makeBigDecimal(java.lang.String)
	 */
	public ISMValue makeBigDecimal(String value) throws ValueException {
		return makeValuePlus(super.makeBigDecimal(value), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory
	 * #getOne()
	 */
	public ISMValue getOne() {
		return makeValuePlus(super.getOne(), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory
	 * #getZero()
	 */
	public ISMValue getZero() {
		return makeValuePlus(super.getZero(), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory
	 * #makeValue(com.zalmeto.eda.framework.runtime.common.values.DataType,
	 * java.lang.String, java.lang.String)
	 */
	public ISMValue makeValue(DataType dataType, String value, String format) throws ValueException {
		return makeValuePlus(super.makeValue(dataType, value, format), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory
	 * #makeValue(com.zalmeto.eda.framework.runtime.common.values.DataType,
	 * java.lang.String)
	 */
	public ISMValue makeValue(DataType dataType, String value) throws ValueException {
		return makeValuePlus(super.makeValue(dataType, value), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory
	 * #makeValue(java.lang.Object)
	 */
	public ISMValue makeValue(Object value) throws ValueException {
		return makeValuePlus(super.makeValue(value), null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalmeto.eda.framework.runtime.common.values.AbstractSMValueFactory
	 * #getDefaultValue
	 * (com.zalmeto.eda.framework.runtime.common.values.DataType)
	 */
	public ISMValue getDefaultValue(DataType type) {
		return makeValuePlus(super.getDefaultValue(type), null);
	}

    /*
     * (non-Javadoc)
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory#makeValuePlus(com.zalmeto.eda.framework.runtime.common.values.ISMValue, java.lang.Object)
     */
    public ISMValuePlus makeValuePlus(ISMValue value, Object itemData) {
        ISMValuePlus ret = null;
        
        // An existing ISMValuePlus is changed in place rather than copied, so its previous item
        // data is overwritten, even with null. Anything else holding the same instance sees the
        // change.
        if (value instanceof ISMValuePlus) {
            ret = (ISMValuePlus)value;
            ret.setItemData(itemData);
        } else {
            // Values that are not yet ISMValuePlus are wrapped by the underlying factory.
            ret = super.makeValuePlus(value, itemData);
        }
        
        return ret;
    }

}
