/*
 * A factory that returns the given physical data source itself without wrapping it in an adapter.
 */
package com.zalmeto.eda.ea.api.datasource.adapter;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;

@Deprecated
public class DoNothingPDSAdapterFactory implements PDSAdapterFactory {

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.ea.api.datasource.adapter.PDSAdapterFactory#getPDSAdapter(int, java.lang.String, com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource)
	 */

	@Override
	public IRuntimePhysicalDataSource getPDSAdapter(int pdsIndex, String name, IRuntimePhysicalDataSource pds) {
		// Both the index and the name are ignored.
		return pds;
	}
}
