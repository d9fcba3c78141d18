/*
 * Answers permission questions by asking an IPermissionDataProvider for index maps and BitSets, so
 * setPermissionDataProvider must be called before any check. The workflow checks read those
 * BitSets as a grid stored row by row, with one row per service id and one column per worklist id,
 * so the cell for service index s and worklist index w is bit s * worklistCount + w. Each provider
 * failure is logged and becomes a denial (false or an empty set) instead of an exception. The
 * "all" worklist column works as a wildcard that moves search/update decisions from the permission
 * bits to the enabled-workflow bits.
 */
package com.zalmeto.eda.framework.security.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.exception.PermissionRetrievalException;
import com.zalmeto.eda.framework.security.interfaces.IPermissionDataProvider;
import com.zalmeto.eda.framework.security.interfaces.IPermissionService;
import com.zalmeto.eda.framework.security.interfaces.SpPermissionKeys;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a set of methods for verifying permissions.
 */
@ProviderType
public class PermissionService implements IPermissionService {

	private static final Logger LOGGER = LoggerFactory.getLogger(PermissionService.class);

	/**
	 * Identifier for worklist id used when creating new workflows.
	 * 
	 */
	public static final String CREATE_WORKLIST_ID = "-1";
	/**
	 * Identifier for worklist id used when searching or
	 * updating workflows.
	 * 
	 */
	public static final String ALL_WORKLIST_ID = "all";

	/**
	 * Provides methods for retrieving permissions.
	 * 
	 */
	private IPermissionDataProvider permissionDataProvider;

	/**
	 * Creates a new instance of {@code PermissionService}.
	 */
	public PermissionService() {
	}

	/**
	 * Returns permission data provider for this service.
	 * 
	 * @return the permissionDataProvider
	 */
	public IPermissionDataProvider getPermissionDataProvider() {
		return permissionDataProvider;
	}

	/**
	 * Sets a permission data provider for this service.
	 * 
	 * @param permissionDataProvider the permissionDataProvider to set
	 */
	public void setPermissionDataProvider(IPermissionDataProvider permissionDataProvider) {
		// Every check dereferences this provider without a null check, so it must be set before
		// the first check.
		this.permissionDataProvider = permissionDataProvider;
	}

	@Override
	public boolean isBranchFilteringEnabled() {
		try {
			return permissionDataProvider.isBranchFilteringEnabled();
		} catch (PermissionRetrievalException e) {
			LOGGER.error("Error while retrieving the security policy", e);
			// A failed policy lookup is reported as branch filtering being off.
			return false;
		}
	}

	@Override
	public boolean hasBasicPermission(String permissionKey) {
		BitSet basicPermissions;
		try {
			basicPermissions = permissionDataProvider.getBasicPermissions();
		} catch (PermissionRetrievalException e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
		// The key is resolved through the global SpPermissionKeys index table, not through the
		// provider, so a key that table lacks is always denied.
		Integer permissionIndex = SpPermissionKeys.getKeyIndices().get(permissionKey);
		if (permissionIndex == null) {
			LOGGER.debug(
					LoggerUtilities.getMessage("User does not have basic permission with key [{0}]", permissionKey));
			return false;
		}
		return basicPermissions.get(permissionIndex);
	}

	@Override
	public boolean isAuthorizedForCreateWorkflow(String serviceId) {
		Map<String, Integer> serviceIdIndices;
		try {
			serviceIdIndices = permissionDataProvider.getServiceIdIndices();
		} catch (PermissionRetrievalException e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
		// A service id missing from the provider's list denies creation before the worklist data
		// is fetched.
		Integer serviceIdIndex = serviceIdIndices.get(serviceId);
		if (serviceIdIndex == null) {
			LOGGER.debug(LoggerUtilities
					.getMessage("User does not have permission to create workflow with service id [{0}]", serviceId));
			return false;
		}
		Map<String, Integer> worklistIdIndices;
		try {
			worklistIdIndices = permissionDataProvider.getWorklistIdIndices();
		} catch (PermissionRetrievalException e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
		BitSet workflowPermissions;
		try {
			workflowPermissions = permissionDataProvider.getWorkflowPermissions();
		} catch (PermissionRetrievalException e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
		// Creation is modelled as the "-1" worklist column; if no worklist with that id is listed,
		// creation is denied for every service.
		Integer createWorklistIndex = worklistIdIndices.get(CREATE_WORKLIST_ID);
		if (createWorklistIndex == null) {
			return false;
		}
		// Example: worklists ["-1","w1","all"] give size 3; a service at index 1 with "-1" at
		// index 0 reads bit 1 * 3 + 0 = 3.
		return workflowPermissions.get(serviceIdIndex * worklistIdIndices.size() + createWorklistIndex);
	}

	@Override
	public boolean isAuthorizedForSearchAndUpdateWorkflow(String serviceId, String worklistId) {
		Map<String, Integer> serviceIdIndices;
		try {
			serviceIdIndices = permissionDataProvider.getServiceIdIndices();
		} catch (PermissionRetrievalException e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
		Integer serviceIdIndex = serviceIdIndices.get(serviceId);
		if (serviceIdIndex == null) {
			LOGGER.debug(LoggerUtilities.getMessage(
					"User does not have permission to search and update workflow with service id [{0}]", serviceId));
			return false;
		}
		Map<String, Integer> worklistIdIndices;
		try {
			worklistIdIndices = permissionDataProvider.getWorklistIdIndices();
		} catch (PermissionRetrievalException e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
		BitSet workflowPermissions;
		try {
			workflowPermissions = permissionDataProvider.getWorkflowPermissions();
		} catch (PermissionRetrievalException e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
		Integer worklistIdIndex = worklistIdIndices.get(worklistId);
		if (worklistIdIndex == null) {
			LOGGER.error(LoggerUtilities.getMessage(
					"User does not have permission to search and update workflow with worklist id [{0}]", worklistId));
			return false;
		}
		// The enabled bits are fetched before the wildcard test, so a failure here denies access
		// even when the wildcard does not apply.
		BitSet enabledWorkflows;
		try {
			enabledWorkflows = permissionDataProvider.getEnabledWorkflows();
		} catch (PermissionRetrievalException e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
		// If the "all" cell for this service is set, the answer comes only from the enabled bit of
		// the requested cell, and "-1" is always refused, so creation cannot be granted through
		// this method.
		Integer allWorklistIndex = worklistIdIndices.get(ALL_WORKLIST_ID);
		if (null != allWorklistIndex) {
			boolean areAllWorklistsAllowed = workflowPermissions
					.get(serviceIdIndex * worklistIdIndices.size() + allWorklistIndex);
			if (areAllWorklistsAllowed) {
				if (!CREATE_WORKLIST_ID.equals(worklistId)
						&& enabledWorkflows.get(serviceIdIndex * worklistIdIndices.size() + worklistIdIndex)) {
					return true;
				} else {
					return false;
				}
			}
		}
		// This is reached when there is no "all" column or its bit is clear, and it reads the
		// specific cell from the permission bits.
		return workflowPermissions.get(serviceIdIndex * worklistIdIndices.size() + worklistIdIndex);
	}

	@Override
	public Set<String> getAuthorizedWorklistsForSearchAndUpdateWorkflow(String serviceId) {
		// The result starts empty and is returned as it is on any provider failure or unknown
		// service, so callers never get null.
		Set<String> worklists = new HashSet<>();
		Map<String, Integer> serviceIdIndices;
		try {
			serviceIdIndices = permissionDataProvider.getServiceIdIndices();
		} catch (PermissionRetrievalException e) {
			LOGGER.error(e.getMessage(), e);
			return worklists;
		}
		Integer serviceIdIndex = serviceIdIndices.get(serviceId);
		if (serviceIdIndex == null) {
			LOGGER.debug(LoggerUtilities.getMessage(
					"User does not have permission to get worklists for search and update workflow with service id [{0}]",
					serviceId));
			return worklists;
		}
		Map<String, Integer> worklistIdIndices;
		try {
			worklistIdIndices = permissionDataProvider.getWorklistIdIndices();
		} catch (PermissionRetrievalException e) {
			LOGGER.error(e.getMessage(), e);
			return worklists;
		}
		BitSet workflowPermissions;
		try {
			workflowPermissions = permissionDataProvider.getWorkflowPermissions();
		} catch (PermissionRetrievalException e) {
			LOGGER.error(e.getMessage(), e);
			return worklists;
		}
		Integer allWorklistIndex = worklistIdIndices.get(ALL_WORKLIST_ID);
		if (null != allWorklistIndex) {
			boolean areAllWorklistsAllowed = workflowPermissions
					.get(serviceIdIndex * worklistIdIndices.size() + allWorklistIndex);
			if (areAllWorklistsAllowed) {
				BitSet enabledWorkflows;
				try {
					enabledWorkflows = permissionDataProvider.getEnabledWorkflows();
				} catch (PermissionRetrievalException e) {
					LOGGER.error(e.getMessage(), e);
					return worklists;
				}
				// Wildcard case: each listed worklist id except "-1" is kept only if its cell in
				// enabledWorkflows is set. "all" itself stays when its own enabled bit is set.
				worklists.addAll(worklistIdIndices.keySet());
				worklists.remove(CREATE_WORKLIST_ID);
				worklists.removeIf(id -> !enabledWorkflows
						.get(serviceIdIndex * worklistIdIndices.size() + worklistIdIndices.get(id)));
				return worklists;
			}
		}
		// Without the wildcard, each worklist id whose permission bit is set is collected, and
		// this can include "-1" and "all".
		for (Map.Entry<String, Integer> entry : worklistIdIndices.entrySet()) {
			// if allowed add an worklist id to a set
			if (workflowPermissions.get(serviceIdIndex * worklistIdIndices.size() + entry.getValue())) {
				worklists.add(entry.getKey());
			}
		}

		return worklists;
	}
}
