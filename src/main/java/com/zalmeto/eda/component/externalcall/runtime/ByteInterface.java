package com.zalmeto.eda.component.externalcall.runtime;

import com.zalmeto.eda.common.runtime.datainterface.IRuntimeByteArrayDataInterfaceDefinition;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Represents a type of external call data interface that works on byte arrays.
 */
public class ByteInterface extends AbstractInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a byte data interface.
	 * 
	 * @param characteristics
	 *            the characteristics on the data interface.
	 * @param dataInterfaceDefinition
	 *            the definition of the data interface.
	 */
	public ByteInterface(IRuntimeCharacteristic[] characteristics,
			IRuntimeByteArrayDataInterfaceDefinition dataInterfaceDefinition) {
		super(characteristics, dataInterfaceDefinition);
	}

	@Override
	protected Object makeDataObject() {
		// Each call returns a new zero-filled array of the definition's size; for example, size 16
		// gives 16 zero bytes. A negative size throws NegativeArraySizeException.
		return new byte[getDataLength()];
	}

	int getDataLength() {
		// The constructor accepts only a byte-array definition, so this cast matches the stored
		// field.
		return ((IRuntimeByteArrayDataInterfaceDefinition) dataInterfaceDefinition).getSize();
	}

	/**
	 * Reads this class's own version int, which follows the base class's fields in the stream.
	 */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {

		// serialization format version, currently unused
		ins.readInt();
		ins.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {

		int version = 0;
		outs.writeInt(version);
		outs.defaultWriteObject();
	}
}
