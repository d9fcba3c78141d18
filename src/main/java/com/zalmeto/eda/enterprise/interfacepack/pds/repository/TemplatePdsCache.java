/*
 * Per-solution cache contract: callers check the version and date, reset on a mismatch, then read
 * or store templates by interface pack id.
 */
package com.zalmeto.eda.enterprise.interfacepack.pds.repository;

import com.zalmeto.eda.ea.api.templatepds.TemplatePds;

public interface TemplatePdsCache { 
	boolean checkVersion(String solutionVersion);
	boolean checkDeploymentDate(long solutionDeploymentDate);
	TemplatePds getCachedTemplatePds(String interfacePackId);
	void reset(String solutionVersion, long solutionDeploymentDate);
	void cacheTemplatePds(String interfacePackId, TemplatePds templatePds);

}
