package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.component.pdm.runtime.RuntimeDataSourceHelper;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.platform.Platform;
import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.common.values.ValueExceptionHelper;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and numeric values are always converted to ISMValue regardless of the
 * LDM defined field type. When converting back from ISMValues, we need to
 * figure out what the right type of object in the dynamic data object should
 * be, based on the object's original type.
 * 
 **/
public class AbstractObjectDataSource extends IHierarchicalPhysicalDataSource {
	private static final long serialVersionUID = -2225978200373636109L;

	/**
	 * The name of this data structure.
	 */
	protected String name;

	/**
	 * Array of characteristic definitions, such that index = characteristicId.
	 */
	protected final IRuntimeCharacteristic[] characteristics;

	protected final String[] externalNames;

	/**
	 * Array of children data source structures, organized such that
	 * child[group][array] contains all physical data sources.
	 */
	protected AbstractObjectDataSource[][] children;

	private final IData data;
	// cached calendar used to strip the time part from date values
	private Calendar calendar;

	protected AbstractObjectDataSource(String name, String[] externalNames,
			IRuntimeCharacteristic[] characteristics, IData data,
			AbstractObjectDataSource[][] children) {
		this.name = name;
		this.externalNames = externalNames;
		this.characteristics = characteristics;
		this.data = data;
		this.children = children;
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource#getTraceString(int,
	 *      int)
	 */
	public String getTraceString(int characteristic, int index) {
		IFormatString template = TraceHelper
				.getFormatString("JavaObjectDefinition");
		if (template == null) {
			return this.name;
		} else {
			template.setValue("DataArea", this.name);
			template.setValue("Name", getExternalName(characteristic));
			return template.getString();
		}

	}

	public boolean isNull(int characteristic, int index)
			throws ValueIOException {
		String name = getExternalName(characteristic);
		IRuntimeCharacteristic ch = getCharacteristic(characteristic);
		if (ch.isArray()) {
			// Array elements are addressed one-based, so index 0 reads element 1.
			name = RuntimeDataSourceHelper.makeArrayName(name, 1 + index);
		}
		// Lookup failures are logged and reported as DS0010 with the field and data area names.
		try {
			return this.data.getValue(name) == null;
		} catch (Exception e) {
			AExceptionManager.instance().logError(e);
			throw new ValueIOException("DS0010", Arrays.asList(new String[] {
					name, this.name }));
		}
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource#isValid(int,
	 *      int)
	 */
	public boolean isValid(int characteristic, int index) {
		String name = getExternalName(characteristic);
		IRuntimeCharacteristic ch = getCharacteristic(characteristic);
		if (ch.isArray()) {
			name = RuntimeDataSourceHelper.makeArrayName(name, 1 + index);
		}
		// Unlike isNull, this method does not catch an exception from the lookup.
		Object r = this.data.getValue(name);
		return (r == null) ? false : true;
	}

	public ISMValue getValue(int characteristic, int index,
			ISMValueFactory pValFact) throws ValueIOException {
		Object rv;

		String name = getExternalName(characteristic);
		IRuntimeCharacteristic ch = getCharacteristic(characteristic);
		if (ch.isArray()) {
			name = RuntimeDataSourceHelper.makeArrayName(name, 1 + index);
		}

		try {
			rv = this.data.getValue(name);
		} catch (Exception e) {
			AExceptionManager.instance().logError(e);
			throw new ValueIOException("DS0010", Arrays.asList(new String[] {
					name, this.name }));
		}

		// A missing value is an error here, so callers check isNull first to tell absence apart.
		if (rv == null) {
			throw new ValueIOException("DS0010", Arrays.asList(new String[] {
					name, this.name }));
		}

		ISMValue returnValue = null;
		try {
			if (rv instanceof java.util.Date) {
				Calendar calendar;
				// One Calendar is created lazily and reused by later reads on this instance.
				if (this.calendar != null) {
					calendar = this.calendar;
				} else {
					calendar = Calendar.getInstance();
					this.calendar = calendar;
				}
				// Time fields are zeroed in the default time zone, so 14:30 on a day becomes 00:00
				// of that same day.
				calendar.setTime((Date) rv);
				// clear time part from calendar
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				returnValue = pValFact.makeDate(calendar.getTime());
			} else {
				DataType targetDataType = getCharacteristic(characteristic)
						.getDataType();
				// Check whether the data type of target characteristic is
				// DataType.BIGDECIMAL
				if (targetDataType.equals(DataType.BIGDECIMAL)) {
					// BigDecimal targets are built from the value's text, so a Double 0.1 becomes
					// exactly 0.1 rather than its binary expansion.
					returnValue = pValFact.makeValue(targetDataType,
							String.valueOf(rv));
				} else {
					returnValue = pValFact.makeValue(rv);
				}
			}
			return returnValue;
		} catch (Exception e) {
			AExceptionManager.instance().logError(e);
			throw new ValueIOException("DS0010", Arrays.asList(new String[] {
					name, this.name }));
		}
	}

	public ISMValue[] getValues(int characteristic, int startIndex,
			int endIndex, ISMValueFactory pValFact) throws ValueIOException {
		// The range is inclusive, so 2..4 yields 3 values. The first missing element aborts with
		// DS0010.
		ISMValue[] values = new ISMValue[endIndex - startIndex + 1];
		for (int i = startIndex; i <= endIndex; i++) {
			values[i - startIndex] = getValue(characteristic, i, pValFact);
		}
		return values;
	}

	public void setValue(int characteristic, int index, ISMValue value,
			ISMValueFactory pValFact) throws ValueIOException {
		// Checked before any lookup, so a null value leaves the field untouched.
		if (null == value) {
			throw new ValueIOException("DS0010", Arrays.asList(new String[] {
					getExternalName(characteristic), this.name }));
		}

		String name = getExternalName(characteristic);
		IRuntimeCharacteristic ch = getCharacteristic(characteristic);
		DataType type = ch.getDataType();
		if (ch.isArray()) {
			name = RuntimeDataSourceHelper.makeArrayName(name, 1 + index);
		}

		// The Java type written depends on what the field holds now; see convertFromISMValue.
		this.data.setValue(name, convertFromISMValue(name, value, type));
	}

	public void setValues(int characteristic, int startIndex, int endIndex,
			ISMValue[] values, ISMValueFactory pValFact) throws ValueIOException {
		for (int i = startIndex; i <= endIndex; i++) {
			// Elements are written one by one, so a failure midway leaves earlier indices already
			// updated.
			setValue(characteristic, i, values[i - startIndex], pValFact);
		}
	}

	public void setValues(int characteristic, int startIndex, int endIndex,
			ISMValue enteredValue, ISMValueFactory pValFact)
			throws ValueIOException {
		for (int i = startIndex; i <= endIndex; i++) {
			// The same value is written at every index in the inclusive range.
			setValue(characteristic, i, enteredValue, pValFact);
		}
	}

	/**
	 * @param name
	 * @param smValue
	 * @param type
	 * @return Object
	 * @throws ValueIOException
	 * 
	 *             This method essentially converts an ISMValue to a Java
	 *             object.
	 */
	private Object convertFromISMValue(String name, ISMValue smValue,
			DataType type) throws ValueIOException {

		Object currentValue = null;
		Object newvalue = null;
		try {
			// A failing read is logged at debug level and treated as no current value, so the
			// declared data type decides.
			currentValue = this.data.getValue(name);
		} catch (Exception e) {
			Platform.getPlatform().getLogger().debug(this, e);
		}

		try {
			if (null != currentValue) {
				// If there is a value in the datasource, base the Java type of
				// the new value based on the type of old value
				newvalue = createObjectFromISMValueBasedOnExistingObjectType(
						smValue, currentValue, name);
			} else {
				// Otherwise, use the type of the logically defined field to
				// build the Java object from the ISMValue
				newvalue = createObjectOfSpecifiedDataTypeFromISMValue(smValue,
						type, name);
			}
		} catch (ValueException e) {
			AExceptionManager.instance().logError(e);
			throw new ValueIOException("DS0010", Arrays.asList(new String[] {
					name, this.name }));
		}

		return newvalue;
	}

	/**
	 * This method is called when there currently exists a value in the
	 * contained data source object.
	 * 
	 * @param smValue
	 * @param currentValue
	 * @param name
	 * @return Object
	 * @throws ValueException
	 * @throws ValueIOException
	 */
	private Object createObjectFromISMValueBasedOnExistingObjectType(
			ISMValue smValue, Object currentValue, String name)
			throws ValueException, ValueIOException {
		Object newValue;

		// Don't allow to convert from a non number to a Number
		if (currentValue instanceof Number && !smValue.isNumber()) {

			// Checked before the type dispatch, so a number field never receives text.
			// convertFromISMValue turns this ValueException into DS0010.
			throw ValueExceptionHelper.formatException(
					"VL0002",
					new String[] { smValue.getValueAsString(),
							DataType.NUMERIC.getName() });

		}

		// Base the value type to match with the existing object type
		if (currentValue instanceof Double) {
			newValue = smValue.getValueAsDouble();

		} else if (currentValue instanceof BigDecimal) {
			newValue = smValue.getValueAsBigDecimal();

		} else if (currentValue instanceof String) {
			newValue = smValue.getValueAsString();

		} else if (currentValue instanceof Long) {
			newValue = smValue.getValueAsLong();

		} else if (currentValue instanceof Integer) {
			// The narrowing keeps the low 32 bits, so 4294967297 becomes 1.
			newValue = (int) smValue.getValueAsLong();

		} else if (currentValue instanceof Float) {
			newValue = (float) smValue.getValueAsDouble();

		} else if (currentValue instanceof Date) {
			newValue = smValue.getValueAsDate();

		} else if (currentValue instanceof Short) {
			// The narrowing keeps the low 16 bits, so 65537 becomes 1.
			newValue = (short) smValue.getValueAsLong();

		} else if (currentValue instanceof BigInteger) {
			// Built from a long, so values outside the long range cannot be produced.
			newValue = BigInteger.valueOf(smValue.getValueAsLong());

		} else {
			// Any other existing type, such as Boolean, is rejected with DS0010.
			throw new ValueIOException("DS0010", Arrays.asList(new String[] {
					name, this.name }));
		}
		return newValue;
	}

	/**
	 * This method is called when no value exists in the datasource.
	 * 
	 * @param smValue
	 * @param type
	 * @param name
	 * @return Object
	 * @throws ValueException
	 * @throws ValueIOException
	 */
	private Object createObjectOfSpecifiedDataTypeFromISMValue(ISMValue smValue,
			DataType type, String name) throws ValueException, ValueIOException {
		Object newValue;

		// Only these five data types are handled when the field is empty; anything else gives
		// DS0010.
		if (type.equals(DataType.BIGDECIMAL)) {
			newValue = smValue.getValueAsBigDecimal();

		} else if (type.equals(DataType.NUMERIC_INT)) {
			newValue = (int) smValue.getValueAsLong();

		} else if (type.equals(DataType.NUMERIC)) {
			newValue = smValue.getValueAsDouble();

		} else if (type.equals(DataType.STRING)) {
			newValue = smValue.getValueAsString();

		} else if (type.equals(DataType.DATE)) {
			newValue = smValue.getValueAsDate();

		} else {
			throw new ValueIOException("DS0010", Arrays.asList(new String[] {
					name, this.name }));
		}
		return newValue;
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource#getCharacteristic(int)
	 */
	public IRuntimeCharacteristic getCharacteristic(int characteristic) {
		return this.characteristics[characteristic];
	}

	/**
	 * Returns the external name of the given characteristic.
	 * 
	 * @param characteristicId
	 * @return the external name
	 */
	protected String getExternalName(int characteristicId) {
		return this.externalNames[characteristicId];
	}

	/**
	 * Returns <code>-1</code> because this does not represent an array
	 * 
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource#getArraySize(int)
	 */
	public int getArraySize(int characteristic) {
		return -1;
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource#getChild(int,
	 *      int)
	 */
	public IRuntimePhysicalDataSource getChild(int groupIndex, int index)
			throws ValueIOException {
		IRuntimePhysicalDataSource[] ds = this.children[groupIndex];
		if (index < 0 || index >= ds.length) {
			throw new ValueIOException("DS0050", Arrays.asList(new String[] {
					String.valueOf(groupIndex), String.valueOf(index) }));
		}
		return ds[index];
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource#getChildArraySize(int)
	 */
	public int getChildArraySize(int groupIndex) {
		return this.children[groupIndex].length;
	}

	public ModelType getModelType() {
		// This class always reports STATIC.
		return ModelType.STATIC;
	}

}
