/*
 * Base for single-valued runtime characteristics, mirroring the array base. It holds a name and a
 * logical definition, reports itself as not an array, and returns itself as the atomic view. It
 * rejects the array view with an UnsupportedOperationException that names the characteristic.
 * Serialization writes a version int before the default fields.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AbstractAtomicCharacteristic implements IRuntimeAtomicCharacteristic {
	private static final long serialVersionUID = 1L;

	private String name;

	protected RuntimeCharacteristicLogicalDefinition logDef;

	/**
	 * No-argument constructor for subclasses.
	 */
	protected AbstractAtomicCharacteristic() { }

	protected AbstractAtomicCharacteristic(String name, RuntimeCharacteristicLogicalDefinition logDef) {
		this.name = name;
		this.logDef = logDef;
	}

	public IRuntimeAtomicCharacteristic getAtomicVersion() {
		return this;
	}

	public IRuntimeArrayCharacteristic getArrayVersion() {
		throw new UnsupportedOperationException("'" + name + "' is not an array characteristic");
	}

	public boolean isArray() {
		return false;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	public final RuntimeCharacteristicLogicalDefinition getLogicalDefinition() {
		return logDef;
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		outs.writeInt(0); // version of serialization
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt(); // version of serialization
		ins.defaultReadObject();
		// Interning after default deserialization makes the restored name share the JVM's
		// canonical String instance with equal strings, instead of keeping a separate copy for
		// each deserialized object.
		name = name.intern();
	}
}
