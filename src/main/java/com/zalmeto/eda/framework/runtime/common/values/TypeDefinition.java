/*
 * Holds the description of one value's type: its DataType, array size, precision, scale,
 * input/output flag and mandatory flag, all checked once in the constructor. writeObject writes an
 * int 0 ahead of the default fields, and readObject reads and drops that int before the defaults,
 * so the two must stay in step.
 */
package com.zalmeto.eda.framework.runtime.common.values;

class TypeDefinition implements ITypeDefinition, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private DataType dataType= null;
	private int arraySize= 0;
	private int precision= 0;
	private int scale= 0;
	private int ioFlag= 0;
	private boolean mandatory= false;

	protected TypeDefinition(DataType dataType, int arraySize, int precision, int scale, int ioFlag, boolean mandatory) {
		// dataType must be non-null and ioFlag must be 1, 2 or 3; for example, ioFlag 0 or 4
		// throws IllegalArgumentException.
		if (null == dataType || (ioFlag < 1 || ioFlag > 3)) {
			throw new IllegalArgumentException();
		}
		this.dataType= dataType;
		this.arraySize= arraySize;
		this.precision= precision;
		this.scale= scale;
		this.ioFlag= ioFlag;
		this.mandatory= mandatory;
	}
	public int getArraySize() {
		return this.arraySize;
	}
	public DataType getDataType() {
		return dataType;
	}
	public int getIOFlag() {
		return this.ioFlag;
	}
	public String getName() {
		// This definition holds no name.
		return null;
	}
	public int getPrecision() {
		return precision;
	}
	public int getScale() {
		return scale;
	}
	public boolean isArray() {
		// Any non-zero arraySize, negative ones included, counts as an array; only 0 means atomic.
		return arraySize != 0;
	}
	public boolean isAtomic() {
		return !isArray();
	}
	public boolean isMandatory() {
		return this.mandatory;
	}

	private void writeObject(java.io.ObjectOutputStream outs) throws java.io.IOException {
		outs.writeInt(0); // version information
		outs.defaultWriteObject();
	}

	private void readObject(java.io.ObjectInputStream ins) throws java.io.IOException, java.lang.ClassNotFoundException {
		ins.readInt(); // throws away
		ins.defaultReadObject();
	}
}
