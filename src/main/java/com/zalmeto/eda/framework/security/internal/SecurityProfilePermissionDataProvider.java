/*
 * Builds permission data from one or more SecurityProfiles. Each structure is computed on the
 * first call to its getter and then cached in a field for the life of the instance. The
 * id-to-index maps come from the first profile with a non-empty list. Basic permissions are the
 * union of the keys of all profiles. The workflow BitSets parse each profile's spData as a flat
 * comma-separated services × worklists grid and OR all profiles into one set. The bit layout is
 * worklistCount * serviceIndex + worklistIndex, matching what PermissionService reads.
 */
package com.zalmeto.eda.framework.security.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.interfaces.IPermissionDataProvider;
import com.zalmeto.eda.framework.security.interfaces.SpPermissionKeys;
import com.zalmeto.eda.framework.security.model.internal.SecurityPolicy;
import com.zalmeto.eda.framework.security.model.internal.SecurityProfile;
import com.zalmeto.eda.framework.security.model.internal.SpPermission;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@code IPermissionDataProvider} based on {@code SecurityProfile}.
 */
@ProviderType
public class SecurityProfilePermissionDataProvider implements IPermissionDataProvider {

	/**
	 * Value for allowed workflow.
	 * 
	 */
	public static final String ALLOWED_WORKFLOW_SP_DATA = "0";
	/**
	 * Value for disabled workflow.
	 * 
	 */
	public static final String DISABLED_WORKFLOW_SP_DATA = "-1";

	/**
	 * List of {@code SecurityProfile} to base on.
	 * 
	 */
	private List<SecurityProfile> securityProfiles;
	/**
	 * This is only assigned by the single-profile constructor; with the list constructor it stays
	 * null and branch filtering reports false.
	 */
	private SecurityPolicy securityPolicy;

	/**
	 * These are lazy caches where null means not loaded yet; once loaded they are never rebuilt,
	 * so later changes to the profiles are not seen.
	 */
	private Map<String, Integer> serviceIdIndices;
	private Map<String, Integer> workflowIdIndices;

	private BitSet basicPermissions;
	private BitSet workflowPermissions;
	private BitSet enabledWorkflows;

	/**
	 * Creates a new instance of {@code SecurityProfilePermissionDataProvider} with the specified security profile.
	 * 
	 * @param securityProfile the security profile to base on during dependent methods
	 * calls.
	 * @param securityPolicy security policy to base on during dependent methods
	 * calls.
	 */
	public SecurityProfilePermissionDataProvider(SecurityProfile securityProfile,SecurityPolicy securityPolicy) {
		// The single profile is wrapped in a list so both constructors share the same loading
		// code.
		securityProfiles = new ArrayList<>();
		securityProfiles.add(securityProfile);
		this.securityPolicy = securityPolicy;
	}

	/**
	 * Creates a new instance of {@code SecurityProfilePermissionDataProvider} per a list security profiles.
	 * With no security policy given, branch filtering is off.
	 * 
	 * @param securityProfiles security profiles associated with a User.
	 */
	public SecurityProfilePermissionDataProvider(List<SecurityProfile> securityProfiles) {
		// The list is stored as given, so the loaders iterate the caller's list.
		this.securityProfiles = securityProfiles;
	}

	@Override
	public boolean isBranchFilteringEnabled() {
		return securityPolicy != null && securityPolicy.isBranchFiltering();
	}

	@Override
	public Map<String, Integer> getServiceIdIndices() {
		if (serviceIdIndices == null) {
			serviceIdIndices = loadServiceIdIndices();
		}
		return serviceIdIndices;
	}

	@Override
	public Map<String, Integer> getWorklistIdIndices() {
		if (workflowIdIndices == null) {
			workflowIdIndices = loadWorklistIdIndices();
		}
		return workflowIdIndices;
	}

	@Override
	public BitSet getBasicPermissions() {
		if (basicPermissions == null) {
			basicPermissions = loadBasicPermissions();
		}
		return basicPermissions;
	}

	@Override
	public BitSet getWorkflowPermissions() {
		if (workflowPermissions == null) {
			workflowPermissions = loadWorkflowPermissions();
		}
		return workflowPermissions;
	}

	@Override
	public BitSet getEnabledWorkflows() {
		if (enabledWorkflows == null) {
			enabledWorkflows = loadEnabledWorkflows();
		}
		return enabledWorkflows;
	}

	private Map<String, Integer> loadServiceIdIndices() {
		Map<String, Integer> indices = new HashMap<>();
		Iterator<SecurityProfile> securityProfilesIter = securityProfiles.iterator();
		SecurityProfile sp = null;
		while(securityProfilesIter.hasNext()) {
			sp = securityProfilesIter.next();
			// The loop stops at the first profile with a non-empty services list; if none
			// qualifies, sp is left as the last profile, whose list may be null or empty. An empty
			// profile list leaves sp null.
			if(sp.getServicesID() != null && !sp.getServicesID().isEmpty()) {
				break;
			}
		}
		if(sp == null) {
			return indices;
		}
		if(sp.getServicesID() == null) {
			return indices;
		}
		// The position in the list becomes the index; for a duplicate id, the later position wins.
		for (int i = 0; i < sp.getServicesID().size(); i++) {
			indices.put(sp.getServicesID().get(i), i);
		}
		return indices;
	}

	private Map<String, Integer> loadWorklistIdIndices() {
		Map<String, Integer> indices = new HashMap<>();
		Iterator<SecurityProfile> securityProfilesIter = securityProfiles.iterator();
		SecurityProfile sp = null;
		while(securityProfilesIter.hasNext()) {
			sp = securityProfilesIter.next();
			// This uses the same first-non-empty rule as the services, but it is applied
			// separately, so the two lists may come from different profiles.
			if(sp.getWorklistsID() != null && !sp.getWorklistsID().isEmpty()) {
				break;
			}
		}
		if(sp == null) {
			return indices;
		}
		if(sp.getWorklistsID() == null) {
			return indices;
		}
		for (int i = 0; i < sp.getWorklistsID().size(); i++) {
			indices.put(sp.getWorklistsID().get(i), i);
		}
		return indices;
	}

	private BitSet loadBasicPermissions() {
		Set<String> permissionKeys = new HashSet<>();
		for (SecurityProfile securityProfile : securityProfiles) {
			for (SpPermission permission : securityProfile.getPermissions()) {
				permissionKeys.add(permission.getPermKey());
			}
		}
		// The size passed here is only a capacity hint; the bits set are SpPermissionKeys indices,
		// not positions in the key set.
		BitSet basicPermissions = new BitSet(permissionKeys.size());
		for (String permissionKey : permissionKeys) {
			// A key missing from SpPermissionKeys yields null, and unboxing it to int throws
			// NullPointerException.
			int index = SpPermissionKeys.getKeyIndices().get(permissionKey);
			basicPermissions.set(index);
		}
		return basicPermissions;
	}

	private BitSet loadWorkflowPermissions() {
		// A cell counts as allowed only when its value is exactly "0".
		return loadWorkflows(value -> ALLOWED_WORKFLOW_SP_DATA.equals(value));
	}

	private BitSet loadEnabledWorkflows() {
		// A cell counts as enabled unless its value is exactly "-1", so "0" and any other value
		// count as enabled.
		return loadWorkflows(value -> !DISABLED_WORKFLOW_SP_DATA.equals(value));
	}

	private BitSet loadWorkflows(Predicate predicate) {
		BitSet bitSet = new BitSet();
		securityProfiles.forEach(securityProfile -> {
			String spData = securityProfile.getSpData();
			// A profile without spData adds no bits; bits from the other profiles are ORed into
			// the same set.
			if(spData == null || spData.isEmpty()) {
				return;
			}
			// Brackets are stripped and the text is split on commas, with no trimming. Example
			// with 2 services and 2 worklists: "[0,-1,5,0]" gives permission bits {0,3} and
			// enabled bits {0,2,3}.
			String[] data = spData.replaceAll("[\\[\\]]", "").split(",");
			for (int i = 0; i < securityProfile.getServicesID().size(); i++) {
				for (int j = 0; j < securityProfile.getWorklistsID().size(); j++) {
					// Each profile uses its own list sizes here, while the index maps come from
					// the first non-empty profile, so the bits only line up when the profiles
					// share the same lists.
					int index = securityProfile.getWorklistsID().size() * i + j;
					if (predicate.test(data[index])) {
						bitSet.set(index, true);
					}
				}
			}
		});
		return bitSet;
	}

	private interface Predicate {
		boolean test(String value);
	}
}
