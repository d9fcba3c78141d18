package com.zalmeto.stratman.decisionagent.business.NT;

import com.zalmeto.stratman.decisionagent.business.JSEMByteInterface;

/**
 * The <code>NTJSEMByteInterface</code> is single instance and is entry point of
 * <code>JSEMByteInterface</code> for
 * <code>Library</code> class.
 * 
 * @see Library
 */
public final class NTJSEMByteInterface extends JSEMByteInterface {
	
	/**
	 * The single instance of NTJSEMByteInterface class.
	 */
	private static final NTJSEMByteInterface INSTANCE = new NTJSEMByteInterface();
	
	/**
	 * Private so that instance() is the only way to obtain this class. It wraps the core NT byte
	 * interface singleton.
	 */
	private NTJSEMByteInterface() {
		super(com.zalmeto.eda.decisionagent.interfaces.nt.NTJSEMByteInterface.INSTANCE);
	}
	
	/**
	 * Gets a reference to a single instance of this class.
	 * 
	 * @return interface instance.
	 */
	public static JSEMByteInterface instance() {
		// Declared as the base type, so callers depend only on JSEMByteInterface.
		return INSTANCE;
	}

}
