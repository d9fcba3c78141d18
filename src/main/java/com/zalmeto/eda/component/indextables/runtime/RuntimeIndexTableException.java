package com.zalmeto.eda.component.indextables.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Signals that an RuntimeIndexTableException has occurred.
 * 
 */
public final class RuntimeIndexTableException extends StratmanException {

	/** The current serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/**
     * Default constructor for this class.
     */
	public RuntimeIndexTableException() {

    }

	/**
     * Constructor for this class.
     * 
     * @param s the unique exception code
     */
	public RuntimeIndexTableException(final String s) {
		// s is the exception code, not a message.
		super(s);
	}
	
	/**
	 * Construct a <code>RuntimeIndexTableException</code> with the specified list of format
	 * strings.
	 * 
	 * @param s
	 *            the exception code
	 * @param formatStrings
	 *            the format strings
	 */
	public RuntimeIndexTableException(final String s, final List formatStrings) {
		super(s);
		// The format strings fill placeholders in the message for code s.
		setFormatStrings(formatStrings);
	}
	
	private void readObject(final ObjectInputStream ins)
			throws IOException, ClassNotFoundException {
		// The version int must be consumed before the default fields to keep the stream aligned
		// with writeObject.
		ins.readInt(); // ignore version for now
		ins.defaultReadObject();
	}

	private void writeObject(final ObjectOutputStream outs)
			throws IOException {
		// Version 0 is written ahead of the fields. readObject reads and ignores it, so both
		// methods must keep this order.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

}
