package com.zalmeto.eda.component.externalcall.runtime;

import com.zalmeto.eda.common.runtime.datainterface.IRuntimeJavaObjectDataInterfaceDefinition;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Represents a type of external call data interface that works on
 * {@link SimpleDataContainer} objects.
 */
public class JavaInterface extends AbstractInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a data interface.
	 * 
	 * @param characteristics
	 *            the characteristics on the data interface.
	 * @param dataInterfaceDefinition
	 *            the definition of the data interface.
	 */
	public JavaInterface(IRuntimeCharacteristic[] characteristics,
			IRuntimeJavaObjectDataInterfaceDefinition dataInterfaceDefinition) {
		super(characteristics, dataInterfaceDefinition);
	}

	@Override
	protected Object makeDataObject() {
		// Does not consult the definition and returns a new container on each call, so callers
		// never share one instance.
		return new SimpleDataContainer();
	}

	/**
	 * Reads this class's own version int. The stream holds one per class that writes one, base
	 * class first.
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
