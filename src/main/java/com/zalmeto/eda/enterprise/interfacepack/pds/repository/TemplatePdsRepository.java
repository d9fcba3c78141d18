package com.zalmeto.eda.enterprise.interfacepack.pds.repository;

import com.zalmeto.eda.ea.api.templatepds.TemplatePds;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

/**
 * The returned template may be shared between calls: the caching implementation returns the same
 * instance for one solution, version, date and pack until a reset.
 */
public interface TemplatePdsRepository {
	/**
	 * @return the template PDS for the given solution and interface pack
	 */
	TemplatePds getTemplatePds(ServiceContext callerServiceContext, String solutionId, String solutionVersion, long solutionDeploymentDate, String interfacePackId) throws InterfaceBrokerException;
}
