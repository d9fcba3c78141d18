/*
 * Runs the policy rules of one sequence node against the transaction state and returns the node
 * chosen by whether any rule was satisfied. execute evaluates every rule in order and adds each
 * satisfied rule's category and reason code, plus the rule itself, to two lists. The lists are
 * never cleared, so repeated execute calls on one instance add up, and isAllRulesUnsatisfied and
 * the getter report the total so far. printSatisfiedRulesSummaryTrace replays fulfilled trace
 * lines from that accumulated list.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.component.decisionsetter.runtime.monitoring.FiredCategory;
import com.zalmeto.eda.component.script.runtime.RuntimeScriptException;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SequenceNodeExecutor {
	private static final String TRACE_FULFILLED = "PolicyRuleTraceFulfilled";
	private static final String TRACE_UNFULFILLED = "PolicyRuleTraceUnfulfilled";
	private static final String POLICY_RULE = "Policy Rule";

	private ITransactionState state;
	private boolean trace;
	/**
	 * Grows in the order rules were satisfied, across all execute calls on this instance.
	 */
	private List<CategoryAndReasonCode> satisfiedCategoriesAndReasonCode;
	private List<SatisfiedRule> satisfiedRules;

	SequenceNodeExecutor(ITransactionState state, boolean trace) {
		if (state == null) {
			throw new IllegalArgumentException("Transaction state must not be null");
		}
		this.state =state;
		this.trace = trace;
		satisfiedCategoriesAndReasonCode = new ArrayList<>();
		satisfiedRules = new ArrayList<>();
	}

	/**
	 * True only if no rule has been satisfied in any execute call so far.
	 */
	boolean isAllRulesUnsatisfied() {
		return satisfiedCategoriesAndReasonCode.isEmpty();
	}

	/**
	 * Hands out the live list, so changes made by the caller are seen by this executor.
	 */
	List<CategoryAndReasonCode> getAllSatisfiedCategoriesAndReasonCodes() {
		return satisfiedCategoriesAndReasonCode;
	}

	/**
	 * Every rule is evaluated; a hit does not stop the loop. results is read at the same index as
	 * rules, so it must be at least as long. Example: three rules with only rule 1 satisfied gives
	 * hit true, index 1 added to firedCategory, and getNextNode(true).
	 */
	SequenceNode execute(SequenceNode node, FiredCategory firedCategory) throws RuntimePolicyRulesException {
		boolean hit = false;
		RuntimePolicyRule[] rules = node.getRules();
		CategoryAndReasonCode[] results =  node.getResults();
		// Declared outside the loop so the catch block can name the rule that failed.
		int i=0;
		try {
			for ( int rulesLength = rules.length; i < rulesLength; i++) {
				boolean result = rules[i].isRuleSatisfied(state);
				// Read for unsatisfied rules too, because the trace line needs the category either
				// way.
				String categoryName = results[i].getCategoryName().getValueAsString();
				if (result) {
					hit = true;
					// Each rule has its own category mapping at the same index in this node
					satisfiedCategoriesAndReasonCode.add(results[i]);
					if (firedCategory != null) {
						firedCategory.getFiredRules().add(i);
					}
					satisfiedRules.add(new SatisfiedRule(categoryName, rules[i]));
				}
				if (trace) {
					logRuleAndResultTrace(result, categoryName, rules[i].getName());
				}
			}
		} catch (RuntimeScriptException e) {
			// Results of rules before the failing one stay in the lists; the error is logged, then
			// wrapped with the object type, rule name and cause.
			AExceptionManager.instance().logError(e);
			throw new RuntimePolicyRulesException("EX0002", Arrays.asList(new Serializable[] {new String[] {POLICY_RULE, rules[i].getName()}, e}));
		}
		return node.getNextNode(hit);
	}

	/**
	 * Logs one fulfilled line per satisfied rule, in order, whether or not the trace flag is set.
	 */
	void printSatisfiedRulesSummaryTrace() {
		for (SatisfiedRule rr : satisfiedRules) {
			logRuleAndResultTrace (true, rr.getCategoryName(), rr.getRule().getName());
		}

	}

	/**
	 * The result picks the fulfilled or unfulfilled format, then the rule name, category and
	 * object type fill its placeholders.
	 */
	private void logRuleAndResultTrace(boolean result, String category, String ruleName) {
		IFormatString str = TraceHelper.getFormatString(result ? TRACE_FULFILLED : TRACE_UNFULFILLED);
		str.setValue("ObjectName", ruleName);
		str.setValue("Category", category);
		str.setValue("ObjectType", POLICY_RULE);
		Trace.instance().logTrace(str.getString());
	}

	/**
	 * Pairs a satisfied rule with the category name read when it was satisfied, for the summary
	 * trace.
	 */
	private static final class SatisfiedRule {
		private RuntimePolicyRule rule;
		private String categoryName;

		private SatisfiedRule(String categoryName, RuntimePolicyRule runtimePolicyRule) {
			this.categoryName = categoryName;
			this.rule = runtimePolicyRule;
		}

		private RuntimePolicyRule getRule() {
			return rule;
		}

		private String getCategoryName() {
			return categoryName;
		}
	}


}
