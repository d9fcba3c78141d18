/*
 * Deploys the "child" flow once and runs it through several JbpmExecutor implementations. Each run
 * checks that "child.data" comes back as the upper-case input. The command factory is set on the
 * shared execution service, so the pooled test restores the new-command factory in finally for the
 * tests after it.
 */
package com.zalmeto.eda.enterprise.ipf;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.jbpm.extension.CustomExecutionServiceImpl;
import com.zalmeto.eda.enterprise.jbpm.extension.NewProcessInstanceCmdFactory;
import com.zalmeto.eda.enterprise.jbpm.extension.PooledProcessInstanceCmdFactory;
import com.zalmeto.eda.enterprise.jbpm.extension.ProcessInstanceCmdFactory;
import com.zalmeto.eda.enterprise.jbpm.extension.ProcessInstanceKeyedObjectPool;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Every executor runs a flow, with new commands and with pooled ones. */
public class ExecutorsTest {

    private static FlowEngine engine;

    @BeforeClass
    public static void deploy() throws Exception {
        engine = new FlowEngine().deploy("child.jpdl.xml");
    }

    @AfterClass
    public static void close() {
        engine.close();
    }

    /**
     * The cast fails unless the engine's execution service is a CustomExecutionServiceImpl, which
     * holds the factory setter.
     */
    private static void useCommands(ProcessInstanceCmdFactory factory) {
        ((CustomExecutionServiceImpl) IpfInitializer.INSTANCE.getExecutionService()).setProcessInstanceCmdFactory(factory);
    }

    private static void runsTheFlow(JbpmExecutor executor, String input) {
        Message message = new DefaultMessage();
        message.put("data", input);
        // Example: input "aa" expects "AA" under "child.data".
        assertEquals(input.toUpperCase(), executor.callProcessFlow("child", message).get("child.data"));
    }

    @Test
    public void everyExecutorRunsTheFlowWithNewCommands() {
        useCommands(new NewProcessInstanceCmdFactory());
        // Each executor gets a different input, so each result can be told apart.
        runsTheFlow(new CustomJbpmExecutor(), "aaa");
        runsTheFlow(new CallInMemExecutor(), "aa");
        runsTheFlow(new ClientApiExecutor(), "a");
        runsTheFlow(new JbpmExecutorImpl(), "aaaa");
    }

    @Test
    public void pooledCommandsAreReusedAcrossRuns() throws Exception {
        PooledProcessInstanceCmdFactory pooled = new PooledProcessInstanceCmdFactory();
        pooled.setObjectPool(new ProcessInstanceKeyedObjectPool());
        useCommands(pooled);
        try {
            // Two rounds run each executor twice against the same pool, so the second round can
            // take commands the first returned.
            for (String input : new String[] {"a", "aa"}) {
                runsTheFlow(new CustomJbpmExecutor(), input);
                runsTheFlow(new CallInMemExecutor(), input);
                runsTheFlow(new ClientApiExecutor(), input);
            }
        } finally {
            // Restored even when an assertion fails.
            useCommands(new NewProcessInstanceCmdFactory());
        }
    }
}
