/*
 * Exposes characteristics stored in a byte array as a hierarchical physical data source. Each
 * characteristic id selects an ICharacteristicDef, and this class passes every null test, validity
 * check, read and write to it together with the buffer and this source's base offset. Conversion
 * failures are logged and rethrown as ValueIOException DS0016, naming the data area, the element's
 * byte position and its length. Null values handed to the setters are rejected up front with
 * VL0002. Child data sources are kept in groups and looked up by group and index.
 */
package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.component.pdm.converters.ConversionException;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.util.Arrays;

public class AbstractByteArrayDataSource extends IHierarchicalPhysicalDataSource {

	private static final long serialVersionUID = -7767676802971582706L;
	private static final String DS0016 = "DS0016";
	private static final String VL0002 = "VL0002";

	private String name;
	/**
	 * The buffer is held by reference and written in place, so anyone else holding the same array
	 * sees every change made by the setters.
	 */
	private byte[] data;
	/**
	 * Base position passed unchanged to every definition call; it is not added to the positions
	 * reported in trace strings or error arguments.
	 */
	private int offset;
	/**
	 * Indexed by characteristic id; every accessor indexes it directly, so an id out of range
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private final ICharacteristicDef[] characteristicDefs;
	/**
	 * Organised as children[group][index].
	 */
	private IRuntimePhysicalDataSource[][] children;


	protected AbstractByteArrayDataSource(String name, byte[] data, int offset,
			ICharacteristicDef[] characteristicDefs,
			IRuntimePhysicalDataSource[][] children) {
		this.name = name;
		this.data = data;
		this.offset = offset;
		this.characteristicDefs = characteristicDefs;
		this.children = children;
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource#getTraceString(int,
	 *      int)
	 */
	public String getTraceString(int characteristic, int index) {
		// If no format named "ByteArrayDefinition" is available, a comma-separated fallback is
		// built instead.
		IFormatString template = TraceHelper
				.getFormatString("ByteArrayDefinition");
		ICharacteristicDef characteristicDef = this.characteristicDefs[characteristic];
		if (template == null) {
			// The element position is the definition offset plus length times index: with offset
			// 8, length 4 and index 3 this gives 20. The precision is the base-10 logarithm of the
			// multiplier, printed as a double, so 100 prints as about 2.0.
			return this.name
					+ ", "
					+ (characteristicDef.getOffset() + characteristicDef
							.getLength()
							* index)
					+ ", "
					+ characteristicDef.getLength()
					+ ", "
					+ Math.log(characteristicDef.getPrecisionMultiplier())
					/ Math.log(10);
		} else {
			template.setValue("DataArea", this.name);
			template.setValue("Offset", Integer.toString(characteristicDef
					.getOffset()
					+ characteristicDef.getLength() * index, 10));
			template.setValue("Length", Integer.toString(characteristicDef
					.getLength(), 10));
			// Precision here is the multiplier's digit count minus one, so 1000 yields "3"; for
			// power-of-ten multipliers this matches the logarithm used in the fallback.
			template.setValue("Precision", Integer.toString(Long.toString(
					characteristicDef.getPrecisionMultiplier()).length() - 1));
			return template.getString();
		}
	}

	public boolean isNull(int characteristic, int index)
			throws ValueIOException {
		try {
			// Any ConversionException is logged and mapped to DS0016 with arguments name, position
			// and length; getValue, getValues and the setters use the same mapping.
			return this.characteristicDefs[characteristic].isNull(this.data,
					this.offset, index);
		} catch (ConversionException e) {
			AExceptionManager.instance().logError(e);
			ICharacteristicDef characteristicDef = this.characteristicDefs[characteristic];
			throw new ValueIOException(
					DS0016,
					Arrays.asList(new String[] {
							this.name,
							Integer
									.toString(
											characteristicDef.getOffset()
													+ characteristicDef
															.getLength()
													* index, 10),
							Integer.toString(characteristicDef.getLength(), 10) }));
		}
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource#isValid(int,
	 *      int)
	 */
	public boolean isValid(int characteristic, int index) {
		return this.characteristicDefs[characteristic].isValid(this.data,
				this.offset, index);
	}

	public ISMValue getValue(int characteristic, int index,
			ISMValueFactory pValFact) throws ValueIOException {
		try {
			return this.characteristicDefs[characteristic].read(this.data,
					this.offset, index, pValFact);
		} catch (ConversionException e) {
			AExceptionManager.instance().logError(e);
			ICharacteristicDef characteristicDef = this.characteristicDefs[characteristic];
			throw new ValueIOException(
					DS0016,
					Arrays.asList(new String[] {
							this.name,
							Integer
									.toString(
											characteristicDef.getOffset()
													+ characteristicDef
															.getLength()
													* index, 10),
							Integer.toString(characteristicDef.getLength(), 10) }));
		}
	}

	public ISMValue[] getValues(int characteristic, int startIndex,
			int endIndex, ISMValueFactory pValFact) throws ValueIOException {
		try {
			// Reads the inclusive range in a single definition call; on failure the reported
			// position is that of startIndex.
			return this.characteristicDefs[characteristic].read(this.data,
					this.offset, startIndex, endIndex, pValFact);
		} catch (ConversionException e) {
			AExceptionManager.instance().logError(e);
			ICharacteristicDef characteristicDef = this.characteristicDefs[characteristic];
			throw new ValueIOException(
					DS0016,
					Arrays.asList(new String[] {
							this.name,
							Integer
									.toString(
											characteristicDef.getOffset()
													+ characteristicDef
															.getLength()
													* startIndex, 10),
							Integer.toString(characteristicDef.getLength(), 10) }));
		}
	}

	public void setValue(int characteristic, int index, ISMValue value,
			ISMValueFactory pValFact) throws ValueIOException {
		// A null value is rejected before the definition is touched; VL0002 gets a null first
		// argument and the characteristic's data type name as its second.
		if (value == null) {
			ICharacteristicDef characteristicDef = this.characteristicDefs[characteristic];
			throw new ValueIOException(
					VL0002,
					Arrays
							.asList(new String[] {
									null,
									characteristicDef
											.getCharacteristic().getDataType()
											.getName() }));
		}
		try {
			this.characteristicDefs[characteristic].write(this.data,
					this.offset, index, value, pValFact);
		} catch (ConversionException e) {
			AExceptionManager.instance().logError(e);
			ICharacteristicDef characteristicDef = this.characteristicDefs[characteristic];
			throw new ValueIOException(
					DS0016,
					Arrays.asList(new String[] {
							this.name,
							Integer
									.toString(
											characteristicDef.getOffset()
													+ characteristicDef
															.getLength()
													* index, 10),
							Integer.toString(characteristicDef.getLength(), 10) }));
		}
	}

	public void setValues(int characteristic, int startIndex, int endIndex,
			ISMValue[] values, ISMValueFactory pValFact) throws ValueIOException {
		// Every value is checked before any write, so a null anywhere leaves the buffer untouched
		// by this call. values needs endIndex - startIndex + 1 entries: start 2 and end 4 read
		// values[0] to values[2].
		for (int i = startIndex; i <= endIndex; i++) {
			ISMValue value = values[i - startIndex];
			if (value == null) {
				ICharacteristicDef characteristicDef = this.characteristicDefs[characteristic];
				throw new ValueIOException(
						VL0002,
						Arrays
								.asList(new String[] {
										null,
										characteristicDef
												.getCharacteristic()
												.getDataType().getName() }));
			}
		}
		try {
			this.characteristicDefs[characteristic].write(this.data,
					this.offset, startIndex, endIndex, values, pValFact);
		} catch (ConversionException e) {
			AExceptionManager.instance().logError(e);
			ICharacteristicDef characteristicDef = this.characteristicDefs[characteristic];
			throw new ValueIOException(
					DS0016,
					Arrays.asList(new String[] {
							this.name,
							Integer
									.toString(
											characteristicDef.getOffset()
													+ characteristicDef
															.getLength()
													* startIndex, 10),
							Integer.toString(characteristicDef.getLength(), 10) }));
		}
	}

	public void setValues(int characteristic, int startIndex, int endIndex,
			ISMValue enteredValue, ISMValueFactory pValFact)
			throws ValueIOException {
		if (enteredValue == null) {
			ICharacteristicDef characteristicDef = this.characteristicDefs[characteristic];
			throw new ValueIOException(
					VL0002,
					Arrays
							.asList(new String[] {
									null,
									characteristicDef
											.getCharacteristic().getDataType()
											.getName() }));
		}

		try {
			// The single value is written to every index in the inclusive range. Any Exception is
			// caught, not only ConversionException, so runtime failures from the write also become
			// DS0016.
			this.characteristicDefs[characteristic].write(this.data,
					this.offset, startIndex, endIndex, enteredValue, pValFact);
		} catch (Exception e) {
			AExceptionManager.instance().logError(e);
			ICharacteristicDef characteristicDef = this.characteristicDefs[characteristic];
			throw new ValueIOException(
					DS0016,
					Arrays.asList(new String[] {
							this.name,
							Integer
									.toString(
											characteristicDef.getOffset()
													+ characteristicDef
															.getLength()
													* startIndex, 10),
							Integer.toString(characteristicDef.getLength(), 10) }));
		}
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource#getCharacteristic(int)
	 */
	public IRuntimeCharacteristic getCharacteristic(int characteristic) {
		return this.characteristicDefs[characteristic].getCharacteristic();
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource#getArraySize(int)
	 */
	public int getArraySize(int characteristic) {
		// Returns -1 for every characteristic, whatever the id.
		return -1;
	}

	/**
	 * @see com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource#getChild(int,
	 *      int)
	 */
	public IRuntimePhysicalDataSource getChild(int groupIndex, int index)
			throws ValueIOException {
		IRuntimePhysicalDataSource[] ds = this.children[groupIndex];
		// Only index is range-checked. A bad groupIndex throws ArrayIndexOutOfBoundsException, and
		// a null group throws NullPointerException.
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

}
