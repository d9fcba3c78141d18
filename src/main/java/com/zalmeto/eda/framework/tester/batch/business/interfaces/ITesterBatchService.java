/*
 * Framework service whose single operation runs a batch test from the details in an
 * ITesterBatchInfo.
 */
package com.zalmeto.eda.framework.tester.batch.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

@ProviderType
public interface ITesterBatchService extends IFrameworkService {
	
	public void run(ITesterBatchInfo testerBatchInfo);
}
