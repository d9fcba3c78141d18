package com.zalmeto.eda.component.externalcall.runtime;

import com.zalmeto.eda.common.runtime.datainterface.IRuntimeDataInterfaceDefinition;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The base representation of an external call data interface for external call
 * nodes at runtime.
 */
public abstract class AbstractInterface implements INamed, Serializable {

	private static final long serialVersionUID = 1L;

	private final IRuntimeCharacteristic[] characteristics;
	protected final IRuntimeDataInterfaceDefinition dataInterfaceDefinition;

	/**
	 * Constructs a data interface.
	 * 
	 * @param characteristics
	 *            the characteristics on the data interface.
	 * @param dataInterfaceDefinition
	 *            the definition of the data interface.
	 */
	protected AbstractInterface(IRuntimeCharacteristic[] characteristics, IRuntimeDataInterfaceDefinition dataInterfaceDefinition) {

		// The array is stored as given, and getCharacteristics returns this same reference.
		this.characteristics = characteristics;
		this.dataInterfaceDefinition = dataInterfaceDefinition;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {

		// Falls back to an empty name when the definition does not implement INamed.
		if (dataInterfaceDefinition instanceof INamed) {
			return ((INamed) dataInterfaceDefinition).getName();
		}
		return "";
	}

	/**
	 * Returns the characteristics on the data interface.
	 * 
	 * @return the characteristics on the data interface.
	 */
	protected IRuntimeCharacteristic[] getCharacteristics() {
		return this.characteristics;
	}

	/**
	 * Returns the data interface definition.
	 * 
	 * @return the definition.
	 */
	protected IRuntimeDataInterfaceDefinition getDataInterfaceDefinition() {
		return this.dataInterfaceDefinition;
	}

	/**
	 * Creates a data object to pass to the external call.
	 * 
	 * @return the data object.
	 */
	protected abstract Object makeDataObject();

	/**
	 * The version int is read before the default fields because writeObject puts it first.
	 * Dropping it on either side shifts every later value in the stream.
	 */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {

		// serialization format version, currently unused
		ins.readInt();
		ins.defaultReadObject();
	}

	/**
	 * Java serialization calls this once for each class in the hierarchy. A subclass with its own
	 * writeObject adds a second version int after this class's fields.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {

		int version = 0;
		outs.writeInt(version);
		outs.defaultWriteObject();
	}

}
