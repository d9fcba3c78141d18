/*
 * Sets RegexReplaceActivity to replace every "a" with "A" in "data" and runs it as one flow step
 * on an empty message, which must take "fail".
 */
package com.zalmeto.eda.enterprise.ipf.utils;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import java.util.Collections;

import org.junit.Test;

/** RegexReplaceActivity as a flow step: a message without the input string takes "fail". */
public class RegexReplaceActivityTest {

    @Test
    public void missingInputTakesFail() {
        RegexReplaceActivity activity = new RegexReplaceActivity();
        activity.setInputStringKey("data");
        activity.setOutputStringKey("data");
        activity.setRegularExpressions(Collections.singletonMap("a", "A"));
        activity.setReplaceAll(true);

        // The new message has no "data" entry.
        assertEquals("fail", OneStepFlow.run(activity, new DefaultMessage()));
    }
}
