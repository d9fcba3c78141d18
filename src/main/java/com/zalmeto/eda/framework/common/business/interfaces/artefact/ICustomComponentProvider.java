/*
 * Declares a framework service that maps each IComponentType to a list of CustomCategory entries;
 * each entry pairs a category key with a repository type string, such as the three constants
 * declared here.
 */
package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.List;
import java.util.Map;

@ProviderType
public interface ICustomComponentProvider extends IFrameworkService {

	public final static String SOLUTION_REPOSITORY = "Solution_Repository";
	public final static String CONTENT_REPOSITORY = "Content_Repository";
	public final static String REPORTING_REPOSITORY = "Reporting_Repository";

	public Map<IComponentType, List<CustomCategory>> getCustomComponents();

	/**
	 * Both fields are final and set only by the constructor, so an instance never changes; neither
	 * argument is checked for null or against the repository constants.
	 */
	public final static class CustomCategory {
		private final String categoryKey;
		private final String repositoryType;

		public CustomCategory(final String categoryKey, final String repositoryType) {
			this.categoryKey = categoryKey;
			this.repositoryType = repositoryType;
		}

		public String getCategoryKey() {
			return categoryKey;
		}

		public String getRepositoryType() {
			return repositoryType;
		}

	}
}
