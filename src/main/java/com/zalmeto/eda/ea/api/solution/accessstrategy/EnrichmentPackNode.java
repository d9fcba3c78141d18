package com.zalmeto.eda.ea.api.solution.accessstrategy;

import com.zalmeto.eda.ea.api.solution.preenrichment.ActionScript;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Represents the Enrichment Pack of the Access Strategy
 * <p>
 * This contains the stage (as a list) and a link to the next node in the
 * Access Strategy if one exists.
 */
public interface EnrichmentPackNode extends AccessStrategyNode {

	/**
	 * The list of stages within the enrichment pack.
	 */
	@NotNull
	@Valid
	public List<Stage> getStageList();
	
	/**
	 * Native source access definitions for the pack. 
	 * @return list of native source access definitions
	 */
	@NotNull
	@Valid
	public List<NativeSource> getNativeSourceList();
	
	
	/**
	 * Following node in the access strategy, or null when this pack ends the branch.
	 */
	public AccessStrategyNode getNext();
	
	/**
	 * Flags for persisting raw, parsed and enriched data, each set separately.
	 */
	public boolean isRawDataPersisted();
	
	public boolean isParsedDataPersisted();
	
	public boolean isEnrichedDataPersisted();
	
	public ActionScript getSystemErrorActionScript();
	
}
