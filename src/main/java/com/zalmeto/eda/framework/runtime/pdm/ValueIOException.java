package com.zalmeto.eda.framework.runtime.pdm;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around value I/O exceptions that are thrown by the 
 * physical data source classes.
 *
 */
public class ValueIOException extends StratmanException
{	
	/**
	 * Constructor for ValueIOException
	 * @param message The exception message
	 */
	public ValueIOException(String message)
	{
		super(message);
	}

	/**
	 * Constructor for ValueIOException
	 * @param msg The exception message
	 * @param throwable The Throwable object
	 */
	public ValueIOException(String msg, Throwable throwable)
	{
		super(msg, throwable);
	}

	/**
	 * Constructor for ValueIOException
	 * @param message The exception message
	 * @param lstDetail The list of additional information
	 */
	public ValueIOException(String message, List lstDetail)
	{
		// The detail list is attached after super, so the parent constructor receives only the
		// message.
		super(message);
		setFormatStrings(lstDetail);
	}

	/**
	 * Constructor for ValueIOException
	 * @param message The exception message
	 * @param lstDetail The list of additional information
	 * @param t The Throwable object
	 */
	public ValueIOException(String message, List lstDetail, Throwable t)
	{
		super(message, t);
		setFormatStrings(lstDetail);
	}

	/**
	 * Format an I/O exception from a message code and its details.
	 * @param msgCode The code corresponding to message text
	 * @param msgText A list of strings containing additional information
	 * @return A fully formatted ValueIOException
	 */
	public ValueIOException formatException(String msgCode, String[] msgText)
	{
		// Builds a new exception from msgCode. This instance is left unchanged, and its own
		// details are not carried over.
		ValueIOException ioEx = new ValueIOException(msgCode);
	
		// Copies the array into a list sized to match. A null msgText throws NullPointerException;
		// an empty array gives an empty detail list.
		ArrayList lstDetail = new ArrayList(msgText.length);
		for ( int i=0; i<msgText.length; i++ )
			lstDetail.add(msgText[i]);
		ioEx.setFormatStrings(lstDetail);

		return ioEx;
	}
}
