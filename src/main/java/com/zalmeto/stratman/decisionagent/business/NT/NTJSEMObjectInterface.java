package com.zalmeto.stratman.decisionagent.business.NT;

import com.zalmeto.stratman.decisionagent.business.JSEMObjectInterface;

/**
 * The <code>NTJSEMObjectInterface</code> is single instance and is entry point
 * of <code>JSEMObjectInterface</code> for
 * <code>Library</code> class.
 * 
 * @see Library
 */
public final class NTJSEMObjectInterface extends JSEMObjectInterface {
	
	/**
	 * The single instance of NTJSEMObjectInterface class.
	 */
	private static final NTJSEMObjectInterface INSTANCE =
		new NTJSEMObjectInterface();
	
	/**
	 * Private so that instance() is the only way to obtain this class. It wraps the core NT object
	 * interface singleton.
	 */
	private NTJSEMObjectInterface() {
		super(com.zalmeto.eda.decisionagent.interfaces.nt.NTJSEMObjectInterface.INSTANCE);
	}
	
	/**
	 * Gets a reference to a single instance of this class.
	 * 
	 * @return interface instance.
	 */
	public static JSEMObjectInterface instance() {
		// Declared as the base type, so callers depend only on JSEMObjectInterface.
		return INSTANCE;
	}

}
