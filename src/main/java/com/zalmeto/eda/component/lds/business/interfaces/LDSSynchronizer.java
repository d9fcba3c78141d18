package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * Utility class that provides client access to the synchronization of logical
 * data sources.
 * 
 * <p>Usage:
 * <table><tr>
 * <td>{@link LDSSynchronizer#synchronize(ILogicalDataSource)}</td>
 * </tr></table>
 * </p>
 */
@ProviderType
public final class LDSSynchronizer {
	/**
	 * Static access point only; cannot be instantiated.
	 */
	private LDSSynchronizer() {}
	
	/**
	 * Synchronize with the LDS, update the logical data source and its characteristics.
	 * @param lds ILogicalDataSource
	 **/
	@Deprecated
	public static void synchronize(ILogicalDataSource lds) {
		// Only forwards to resyncLDS; a null lds throws NullPointerException.
		lds.resyncLDS();
	}
	
}
