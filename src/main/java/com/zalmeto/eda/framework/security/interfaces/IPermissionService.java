/*
 * Answers authorization questions as plain booleans and sets, with no checked exceptions: basic
 * permission keys, workflow creation per service, and search/update per service and worklist.
 */
package com.zalmeto.eda.framework.security.interfaces;

import aQute.bnd.annotation.ConsumerType;

import java.util.Set;

@ConsumerType
public interface IPermissionService {
	
	boolean isBranchFilteringEnabled();

    boolean hasBasicPermission(String permKey);

    boolean isAuthorizedForCreateWorkflow(String serviceId);

    boolean isAuthorizedForSearchAndUpdateWorkflow(String serviceId, String worklistId);

    Set<String> getAuthorizedWorklistsForSearchAndUpdateWorkflow(String serviceId);
}
