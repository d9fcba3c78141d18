/*
 * Runs a copy step as a node in a tree of conditional actions. The public executeAction first
 * checks the condition stored under conditionProcessKey in the conditions map. If that check
 * passes, it runs the subclass hook and then each nested action in insertion order, passing all of
 * them the same state, trace and map. A failed check skips the hook and the whole subtree beneath
 * it.
 */
package com.zalmeto.eda.runtime.common.copyprocess.action;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.segmentation.RuntimeBasicOutcome;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class provides partial implementation for <code>CopyAction</code>.
 */
@ProviderType
public abstract class AbstractCopyAction implements CopyAction {

	private static final long serialVersionUID = -3796168907146505056L;

	private static final String BOOLEAN_EXPRESSION_NAME = "Boolean Expression";

	/**
	 * Stays null until a list is passed to the constructor or addNestedAction is called. The
	 * constructor copies the caller's list, so later changes to that list do not reach this
	 * action.
	 */
	private List<CopyAction> nestedCopyActions = null;

	/**
	 * A null key makes the action unconditional.
	 */
	private String conditionProcessKey = null;

	/**
	 * The subclass's own copy step. It runs only after the condition has passed, and always before
	 * the nested actions.
	 */
	protected abstract void executeAction(ITransactionState txState, ITrace trace)
		throws StratmanException;

	public AbstractCopyAction() {
	}

	public AbstractCopyAction(List<CopyAction> actions) {
		nestedCopyActions = new ArrayList<>(actions);
	}

	@Override
	public boolean proceedWithAction(ITransactionState txState, ITrace trace,
		Map<String, IRuntimeSegmentation> conditions) throws RuntimeSegmentationException {

		// Either a missing map or a missing key means there is nothing to evaluate.
		if (conditions == null || conditionProcessKey == null) {
			// Nothing to check
			return true;
		}

		IRuntimeSegmentation condition = conditions.get(conditionProcessKey);

		// If no condition is stored under the key, the trace line reads "null (Boolean
		// Expression)".
		if (trace != null) {
			String conditionName = (condition != null ? condition.getName() : null);
			trace.logTrace(conditionName + " (" + BOOLEAN_EXPRESSION_NAME + ")");
		}

		return proceedWithAction(condition, txState, trace);
	}

	private boolean proceedWithAction(IRuntimeSegmentation condition, ITransactionState txState, ITrace trace)
		throws RuntimeSegmentationException {

		if (condition == null) {
			if (trace != null) {
				trace.logTrace("Condition is not available, proceed with copy");
			}

			// Condition is not available, proceed with copy
			return true;
		}

		// Tracing is passed on to the segmentation only when a trace exists. Only
		// RuntimeBasicOutcome.TRUE counts as passing, so any other outcome skips the action and
		// its nested actions.
		boolean outcome = RuntimeBasicOutcome.TRUE.equals(condition.executeSegmentation(txState, trace != null));

		if (trace != null) {
			trace.logTrace("Outcome: " + outcome);
		}

		return outcome;
	}

	@Override
	public void executeAction(ITransactionState txState, ITrace trace, Map<String, IRuntimeSegmentation> conditions)
		throws StratmanException {

		// Each nested action evaluates its own condition against the same map, so a child can be
		// skipped even when its parent runs.
		if (proceedWithAction(txState, trace, conditions)) {
			executeAction(txState, trace);

			if (nestedCopyActions != null) {
				for (CopyAction c : nestedCopyActions) {
					c.executeAction(txState, trace, conditions);
				}
			}
		}
	}

	/**
	 * When no nested action exists this returns an empty list. Otherwise it returns the internal
	 * list itself.
	 */
	public List<CopyAction> getNestedCopyActions() {
		if (nestedCopyActions == null) {
			return Collections.emptyList();
		}
		return nestedCopyActions;
	}

	@Override
	public void addNestedAction(CopyAction action) {
		if (nestedCopyActions == null) {
			nestedCopyActions = new ArrayList<>();
		}
		nestedCopyActions.add(action);
	}

	public String getConditionProcessKey() {
		return conditionProcessKey;
	}

	public void setConditionProcessKey(String conditionProcessKey) {
		this.conditionProcessKey = conditionProcessKey;
	}
}
