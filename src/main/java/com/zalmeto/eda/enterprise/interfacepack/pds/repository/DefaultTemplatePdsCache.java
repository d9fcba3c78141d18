package com.zalmeto.eda.enterprise.interfacepack.pds.repository;

import com.zalmeto.eda.ea.api.templatepds.TemplatePds;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of template PDSs for a single solution. The cached entries are only valid for the
 * last solution version and deployment date; a reset clears them.
 */
public class DefaultTemplatePdsCache implements TemplatePdsCache {
	
	/**
	 * <ul><li>key: interfacePackId</li>
	 * <li>value: TemplatePds for this interface pack</li></ul>
	 */
	private final Map<String, TemplatePds> templatePdsByInterfacePackId = new HashMap<>();
	
	/**
	 * Null until the first reset, so checkVersion fails and forces a reset. The deployment date
	 * starts at 0.
	 */
	private String lastSolutionVersion = null;
	private long solutionDeploymentDate;

	@Override
	public boolean checkVersion(String solutionVersion) {
		// Returns false for a null requested version, so a null version never uses cached entries.
		return lastSolutionVersion != null && lastSolutionVersion.equals(solutionVersion);
	}

	@Override
	public boolean checkDeploymentDate(long solutionDeploymentDate) {
		return this.solutionDeploymentDate == solutionDeploymentDate;
	}

	@Override
	public TemplatePds getCachedTemplatePds(String interfacePackId) {
		return templatePdsByInterfacePackId.get(interfacePackId);
	}

	@Override
	public void reset(String solutionVersion, long solutionDeploymentDate) {
		// Entries are cleared before the new version and date are recorded, so no entry outlives
		// the version it was loaded for. Callers must hold the lock on this instance.
		templatePdsByInterfacePackId.clear();
		this.lastSolutionVersion = solutionVersion;
		this.solutionDeploymentDate = solutionDeploymentDate;
		
	}

	@Override
	public void cacheTemplatePds(String interfacePackId, TemplatePds templatePds) {
		templatePdsByInterfacePackId.put(interfacePackId, templatePds);
	}

}
