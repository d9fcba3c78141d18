package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The Class RuntimeConstantBooleanExpression is a constant expression. Constant expression apply to <code>true</code> and <code>false</code>.
 */
public final class RuntimeConstantBooleanExpression implements IRuntimeBooleanExpression
{

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	static final long serialVersionUID = 6529951072222039318L;

	/** <code>true</code> if value is "true" else <code>false</code>. */
	private boolean valueInternal;


	/**
	 * Instantiates a new runtime constant boolean expression. Use this option if the expression is <code>true</code> or <code>false</code>.
	 * 
	 * @param value the boolean value
	 */
	public RuntimeConstantBooleanExpression(boolean value)
	{
		valueInternal = value;
	}


	@Override
	public boolean execute(final ITransactionState lookup) throws RuntimeScriptException
	{
		return valueInternal;
	}

	/**
	 * Write the state of this object to the stream
	 *
	 * @param outs
	 *            - stream to write to
	 * @throws IOException
	 */
	private void writeObject(final ObjectOutputStream outs) throws IOException
	{
		final int currentVersion = 0;
		// The version int is written before the value, and readObject reads them in the same
		// order.
		outs.writeInt(currentVersion);
		outs.writeBoolean(valueInternal);
	}

	/**
	 * Read the state of this object from the stream
	 *
	 * @param ins
	 *            stream to read from
	 * @throws IOException
	 *             the iO exception
	 * @throws ClassNotFoundException
	 *             the class not found exception
	 */
	private void readObject (final ObjectInputStream ins) throws IOException, ClassNotFoundException
	{
		// The version is discarded; only format 0 is written.
		ins.readInt();
		valueInternal = ins.readBoolean();
	}
}
