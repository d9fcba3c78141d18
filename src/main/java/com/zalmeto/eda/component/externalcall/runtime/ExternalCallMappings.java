package com.zalmeto.eda.component.externalcall.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * Represents the mapping used to store the name of an external call.
 */
public class ExternalCallMappings extends AbstractMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * May be null, as the constructor allows. In that case getMappingRuntimeCharacteristics
	 * returns an empty set.
	 */
	private final IRuntimeAtomicCharacteristic nameMapping;

	/**
	 * Constructs a mapping.
	 * 
	 * @param nameMapping
	 *            the characteristic that receives the name, may be null.
	 */
	public ExternalCallMappings(IRuntimeAtomicCharacteristic nameMapping) {
		this.nameMapping = nameMapping;
	}

	/**
	 * Sets the name value.
	 * 
	 * @param transactionState
	 *            the transaction state.
	 * @param name
	 *            the name of the external call.
	 * @throws RuntimeDUException
	 *             if the value could not be set
	 */
	public void map(ITransactionState transactionState, ISMValue name) throws RuntimeDUException {

		// With no mapping this does nothing, so the name is not stored anywhere.
		if (nameMapping != null) {
			nameMapping.setValue(transactionState, name);
		}
	}

	@Override
	protected Object[] getImportant() {
		// The name mapping is the only value this mapping reports as important.
		return new Object[] { this.nameMapping };
	}

	@Override
	public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
		if (nameMapping == null) {
			return Collections.<IRuntimeCharacteristic> emptySet();
		}
		return Collections.singleton((IRuntimeCharacteristic) nameMapping);
	}

	/**
	 * Consumes the version int that writeObject puts ahead of the fields. Both methods must agree,
	 * or the int is read as field data.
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
