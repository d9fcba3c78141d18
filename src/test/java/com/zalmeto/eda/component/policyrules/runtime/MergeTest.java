/*
 * Builds two policy rule set nodes, each with one rule that writes its outcome into an array
 * characteristic used as a decision table, and chains them into a merge node that reads both
 * tables and maps a single category and reason. Control runs Referrals, then Declines, then Merge;
 * the rule sets map nothing but their table, so DECISION and REASON are set only by the merge.
 * With input 60 both rules fire, and the test expects DECLINE, the category given priority 1, over
 * REFER with priority 2.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeArrayCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.script.runtime.RuntimeConstantExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeGreaterThanOrEqualToExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeVariableExpression;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The merge node combines the decision tables of two policy rule sets by category priority.
 */
public class MergeTest {

    /**
     * The characteristics and the two table arrays are all looked up in this MGMODEL data universe
     * and shared by every node built in the class.
     */
    private static final ExecutableStrategy MODEL = FlowStrategies.decisionModel("MGMODEL");
    private static final RuntimeAtomicCharacteristic IN = FlowStrategies.characteristic(MODEL, "APP.IN");
    private static final RuntimeAtomicCharacteristic DECISION = FlowStrategies.characteristic(MODEL, "APP.DECISION");
    private static final RuntimeAtomicCharacteristic REASON = FlowStrategies.characteristic(MODEL, "APP.REASON");

    private static RuntimeArrayCharacteristic table(String name) {
        // The cast assumes the named characteristic is an array and fails with ClassCastException
        // if it is not.
        return (RuntimeArrayCharacteristic) MODEL.getDataUniverse().getCharacteristic(name);
    }

    /** A rule set whose one rule (APP.IN >= minimum) gives the category; its decision table goes to the array. */
    private static IProcess ruleSet(String name, RuntimeDecisionCategory category, String reason, long minimum,
            RuntimeArrayCharacteristic table, IProcess next) {
        // The rule fires when APP.IN is at least minimum and then carries the given reason code.
        RuntimePolicyRule rule = new RuntimePolicyRule(name, true, new RuntimeGreaterThanOrEqualToExpression(
                new RuntimeVariableExpression(IN), new RuntimeConstantExpression(SMValueFactory.makeNumber(minimum))),
                reason);
        // Only the decision table slot of the mappings is set, so the rule set's result reaches
        // later nodes only through that array.
        return new RuntimePolicyRuleSetFPBuilder()
                .withRuleSet(new RuntimePolicyRuleSet(name, new SequenceNode(category, null, null,
                        new RuntimePolicyRule[] {rule})))
                .withMappings(new PolicyRuleSetMappings(null, null, null, table, null, null, false))
                .withNext(next)
                .withComponentName(name)
                .build();
    }

    @Test
    public void mergeGivesTheCategoryOfHighestPriorityFromBothTables() throws Exception {
        RuntimeDecisionCategory decline = new RuntimeDecisionCategory("DECLINE", "Declined", 1);
        RuntimeDecisionCategory refer = new RuntimeDecisionCategory("REFER", "Refer", 2);
        Map<String, RuntimeDecisionCategory> categories = new HashMap<>();
        categories.put("DECLINE", decline);
        categories.put("REFER", refer);
        // The categories map must hold every category that either table can contain, keyed by its
        // code. The mappings send the merged result to DECISION and REASON, and the null next ends
        // the flow at the merge.
        IProcess merge = new RuntimeMergeFP(new RuntimeMerge("Merge", table("APP.TABLE1"), table("APP.TABLE2"),
                categories), new PolicyRuleSetMappings(DECISION, REASON, null, null, null, null, null, false,
                        PolicyRuleSetMappings.DS_MODE.DEFAULT), null);
        // table 1: REFER when APP.IN >= 10; table 2: DECLINE when APP.IN >= 50
        IProcess flow = ruleSet("Referrals", refer, "R010", 10, table("APP.TABLE1"),
                ruleSet("Declines", decline, "R050", 50, table("APP.TABLE2"), merge));
        ExecutableStrategy strategy = FlowStrategies.withFlow(FlowStrategies.decisionModel("MERGE"), flow);

        // 60 meets both minimums (10 and 50), so both tables hold a hit; 20 meets only the
        // referral minimum, so only table 1 does.
        IData both = FlowStrategies.run(strategy, 60);
        assertEquals(0, both.getValue("RC"));
        assertEquals("DECLINE", String.valueOf(both.getValue("DECISION")).trim());
        assertEquals("R050", String.valueOf(both.getValue("REASON")).trim());

        IData referOnly = FlowStrategies.run(strategy, 20);
        assertEquals("REFER", String.valueOf(referOnly.getValue("DECISION")).trim());
    }
}
