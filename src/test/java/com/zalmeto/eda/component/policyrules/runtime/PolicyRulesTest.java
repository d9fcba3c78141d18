/*
 * Checks that a policy rule set walks its chain of sequence nodes and maps the first category hit,
 * with its reason code and text, to output characteristics, and that a decision setter writes a
 * fixed category with no condition. Each flow is run through FlowStrategies with one input value,
 * and text checks the return code before reading a trimmed output.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.script.runtime.RuntimeConstantExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeGreaterThanOrEqualToExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeLessThanExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeVariableExpression;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.stratman.datasources.runtime.IData;

import org.junit.Test;

/**
 * Policy rule sets and the decision setter write a decision category, reason code and text.
 */
public class PolicyRulesTest {

    private static final ExecutableStrategy MODEL = FlowStrategies.decisionModel("PRMODEL");
    private static final RuntimeAtomicCharacteristic IN = FlowStrategies.characteristic(MODEL, "APP.IN");
    private static final RuntimeAtomicCharacteristic DECISION = FlowStrategies.characteristic(MODEL, "APP.DECISION");
    private static final RuntimeAtomicCharacteristic REASON = FlowStrategies.characteristic(MODEL, "APP.REASON");
    private static final RuntimeAtomicCharacteristic TEXT = FlowStrategies.characteristic(MODEL, "APP.TEXT");

    /**
     * A non-zero RC fails here, before any output is read. trim lets padded character outputs
     * compare with plain strings.
     */
    private static String text(IData app, String name) {
        assertEquals(0, app.getValue("RC"));
        return String.valueOf(app.getValue(name)).trim();
    }

    @Test
    public void ruleSetWalksItsSequenceAndMapsTheTopHit() throws Exception {
        // DECLINE when APP.IN < 18; otherwise REFER when APP.IN >= 50
        RuntimePolicyRule young = new RuntimePolicyRule("Young", true, new RuntimeLessThanExpression(
                new RuntimeVariableExpression(IN), new RuntimeConstantExpression(SMValueFactory.makeNumber(18L))), "R001");
        RuntimePolicyRule high = new RuntimePolicyRule("High", true, new RuntimeGreaterThanOrEqualToExpression(
                new RuntimeVariableExpression(IN), new RuntimeConstantExpression(SMValueFactory.makeNumber(50L))), "R002");
        // REFER is built first because the DECLINE node takes it as its next sequence, so
        // DECLINE's rule is tried before REFER's.
        SequenceNode refer = new SequenceNode(new RuntimeDecisionCategory("REFER", "Refer to an underwriter", 2), null,
                null, new RuntimePolicyRule[] {high});
        SequenceNode decline = new SequenceNode(new RuntimeDecisionCategory("DECLINE", "Declined", 1), null, refer,
                new RuntimePolicyRule[] {young});
        RuntimePolicyRuleSetFP ruleSet = new RuntimePolicyRuleSetFPBuilder()
                .withRuleSet(new RuntimePolicyRuleSet("Eligibility", decline))
                .withMappings(new PolicyRuleSetMappings(DECISION, REASON, TEXT, null, null, null, null, false,
                        PolicyRuleSetMappings.DS_MODE.DEFAULT))
                .withComponentName("Eligibility")
                .build();
        ExecutableStrategy strategy = FlowStrategies.withFlow(FlowStrategies.decisionModel("POLICY"), ruleSet);

        // 16 is below 18, so Young fires and the first sequence gives DECLINE with R001 and the
        // category text.
        IData declined = FlowStrategies.run(strategy, 16);
        assertEquals("DECLINE", text(declined, "DECISION"));
        assertEquals("R001", text(declined, "REASON"));
        assertEquals("Declined", text(declined, "TEXT"));

        // 70 is not below 18 but is at least 50, so only High fires and the result is REFER.
        assertEquals("REFER", text(FlowStrategies.run(strategy, 70), "DECISION"));
        // no rule fired: blanks
        assertEquals("", text(FlowStrategies.run(strategy, 30), "DECISION"));
    }

    @Test
    public void decisionSetterSetsItsCategory() throws Exception {
        // The setter has no rule to evaluate and always writes APPROVE, Approved and R009.
        // DecisionSetterMappings takes text before reason, unlike PolicyRuleSetMappings.
        RuntimeDecisionSetterFP setter = new RuntimeDecisionSetterFP(new CategoryAndReasonCode(
                new RuntimeDecisionCategory("APPROVE", "Approved", 3), "R009", 3),
                new DecisionSetterMappings(DECISION, TEXT, REASON, null), null);

        // The input value 1 is irrelevant, since the setter ignores APP.IN.
        IData app = FlowStrategies.run(FlowStrategies.withFlow(FlowStrategies.decisionModel("SETTER"), setter), 1);

        assertEquals("APPROVE", text(app, "DECISION"));
        assertEquals("Approved", text(app, "TEXT"));
        assertEquals("R009", text(app, "REASON"));
    }
}
