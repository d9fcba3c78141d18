/*
 * Base for Java-serializable characteristic definitions: serialization writes a zero int before
 * the default field data, and deserialization reads that int back before restoring the fields.
 */
package com.zalmeto.eda.component.pdm.threads;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class AbstractCharacteristicDef implements ICharacteristicDef,
		Serializable {

	private static final long serialVersionUID = 1L;

	protected AbstractCharacteristicDef() {
	}

	// a leading int marks the serialized format version
	private void writeObject(ObjectOutputStream outs)
			throws IOException {
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException,
			ClassNotFoundException {
		// The int read here is discarded, but it must still be consumed first so that
		// defaultReadObject starts at the field data.
		ins.readInt();
		ins.defaultReadObject();
	}
}
