/*
 * Deep-copies an object graph by writing it with Java serialization into memory and reading it
 * back. Every object reached from the argument must be Serializable, otherwise writing fails with
 * an IOException.
 */
package com.zalmeto.eda.component.deploymentjob.interfaces.business;

import aQute.bnd.annotation.ProviderType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

@ProviderType
public final class DeploymentOutputStream extends ObjectOutputStream {

	private DeploymentOutputStream() throws IOException {
	}

	public DeploymentOutputStream(OutputStream out) throws IOException {
		super(out);
		// Turns on ObjectOutputStream's replaceObject hook for every object this stream writes.
		enableReplaceObject(true);
	}

	/**
	 * Serializes the object and returns the copy read back from the
	 * serialized bytes.
	 */
	public static Object stream(Object object) throws IOException, ClassNotFoundException {
		Object result = null;
		try (ByteArrayOutputStream os = new ByteArrayOutputStream();
				DeploymentOutputStream dos = new DeploymentOutputStream(os);) {
			dos.writeObject(object);
			// Flushing pushes the stream's buffered block data into the byte array before
			// toByteArray reads it; without it the copy could be cut short.
			dos.flush();
			try (ObjectInputStream inputStream = new ObjectInputStream(
					new ByteArrayInputStream(os.toByteArray()));) {
				result = inputStream.readObject();
			}

		}
		// Both output streams are already closed here; a null argument comes back as null.
		return result;
	}

}
