/*
 * Source of raw permission data: maps keyed by service id and by worklist id that give integer
 * indices, plus BitSets of basic permissions, workflow permissions and enabled workflows. Every
 * method may fail with PermissionRetrievalException.
 */
package com.zalmeto.eda.framework.security.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.security.exception.PermissionRetrievalException;

import java.util.BitSet;
import java.util.Map;

@ConsumerType
public interface IPermissionDataProvider {
	
	boolean isBranchFilteringEnabled() throws PermissionRetrievalException;

	Map<String, Integer> getServiceIdIndices() throws PermissionRetrievalException;

    Map<String, Integer> getWorklistIdIndices() throws PermissionRetrievalException;
	
	BitSet getBasicPermissions() throws PermissionRetrievalException;
	
	BitSet getWorkflowPermissions() throws PermissionRetrievalException;
	
	BitSet getEnabledWorkflows() throws PermissionRetrievalException;
}
