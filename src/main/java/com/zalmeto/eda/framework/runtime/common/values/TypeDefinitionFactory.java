package com.zalmeto.eda.framework.runtime.common.values;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class declares a helper that reduces the overhead in the creation of ITypeDefinition objects by centralising
 *  the classes instantiation into one area of the code base.
 *
 */
public final class TypeDefinitionFactory {

	/**
	 * Instantiate a ITypeDefinition of the specified type.
	 *
	 * <p>This helper method is used to reduce the overhead in creating ITypeDefinitions throughout the code base. It
	 * centralizes the instantiation of a ITypeDefinition thereby reducing the amount of object specific code that would
	 *  otherwise be scattered throughout the code base.
	 *
	 * @param dataType The type of data that this definition describes.
	 * @param arraySize The number of elements in the array. Set to 0 for non-array attributes.
	 * @param precision The total number of digits for numeric types. This can be set to 0 for non-numeric types.
	 * @param scale The number of decimal places for numeric types. This can be set to 0 for non-numeric types.
	 * @param ioFlag Whether this is an input, output or bi-directional field.
	 * @param mandatory If this is a mandatory field in the model. Set to true for mandatory items; else set to false.
	 * @return Returns a ITypeDefinition class that describes the record format of an attribute.
	 */
	public static ITypeDefinition makeTypeDefinition(DataType dataType, int arraySize, int precision, int scale, int ioFlag, boolean mandatory) {
		// Arguments are passed through unchanged. A null dataType raises IllegalArgumentException
		// from the TypeDefinition constructor. Each call returns a new instance.
		return new TypeDefinition(dataType, arraySize, precision, scale, ioFlag, mandatory);
	}

	/**
	 * The private constructor stops the class from being instantiated. It is used only through its
	 * static method.
	 */
	private TypeDefinitionFactory() {
	}

	/**
	 * Writes an int marker ahead of the default fields. readObject reads and discards it in the
	 * same order.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {
		outs.writeInt(0); // version information
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt(); // throws away
		ins.defaultReadObject();
	}

}
