/*
 * Mutable enrichment-pack node holding a list of stages, the native sources it uses, three
 * persistence flags, an action script for system errors and the link to the next node. Instances
 * are built through setters, and accept routes a visitor to its EnrichmentPackNode overload, after
 * which a walker follows getNext.
 */
package com.zalmeto.eda.ea.api.solution.accessstrategy;

import com.zalmeto.eda.ea.api.solution.preenrichment.ActionScript;

import java.util.ArrayList;
import java.util.List;

public class DefaultEnrichmentPackNode extends BaseAccessStrategyNode implements EnrichmentPackNode {
	private static final long serialVersionUID = 3067178980594704352L;

	private List<Stage> stageList;
	/**
	 * Starts as an empty ArrayList so addNativeSource works without a prior setter call.
	 */
	private List<NativeSource> nativeSourceList = new ArrayList<>();
	private AccessStrategyNode next;
	/**
	 * All three flags default to false and stay so unless their setters are called.
	 */
	private boolean rawDataPersisted;
	private boolean parsedDataPersisted;
	private boolean enrichedDataPersisted;
	private ActionScript systemErrorActionScript;

	@Override
	public List<Stage> getStageList() {
		return stageList;
	}
	
	public void setStageList(List<Stage> stageList) {
		this.stageList = stageList;
	}

	@Override
	public AccessStrategyNode accept(AccessStrategyNodeVisitor visitor, Object input) throws AccessStrategyNodeVisitorException {
		return visitor.visit(this, input);
	}

	@Override
	public AccessStrategyNode getNext() {
		return this.next;
	}

	public void setNext(AccessStrategyNode node) {
		this.next = node;
	}

	@Override
	public boolean isRawDataPersisted() {
		return this.rawDataPersisted;
	}

	public void setRawDataPersisted(boolean rawDataPersisted){
		this.rawDataPersisted = rawDataPersisted;
	}

	@Override
	public boolean isParsedDataPersisted() {
		return this.parsedDataPersisted;
	}

	public void setParsedDataPersisted(boolean parsedDataPersisted) {
		this.parsedDataPersisted = parsedDataPersisted;
	}

	@Override
	public boolean isEnrichedDataPersisted() {
		return this.enrichedDataPersisted;
	}

	public void setEnrichedDataPersisted(boolean enrichedDataPersisted) {
		this.enrichedDataPersisted = enrichedDataPersisted;
	}

	@Override
	public ActionScript getSystemErrorActionScript() {
		return systemErrorActionScript;
	}

	public void setSystemErrorActionScript(ActionScript systemErrorActionScript) {
		this.systemErrorActionScript = systemErrorActionScript;
	}

	@Override
	public List<NativeSource> getNativeSourceList() {
		return nativeSourceList;
	}

	/**
	 * Replaces the list instance, and later addNativeSource calls append to the list passed here,
	 * so it must accept add (an unmodifiable list throws UnsupportedOperationException, and null
	 * causes NullPointerException).
	 */
	public void setNativeSourceList(List<NativeSource> nativeSourceList) {
		this.nativeSourceList = nativeSourceList;
	}
	
	/**
	 * Appends to whichever list is current, keeping insertion order; duplicates are not filtered.
	 */
	public void addNativeSource(NativeSource nativeSource){
		this.nativeSourceList.add(nativeSource);
	}
}
