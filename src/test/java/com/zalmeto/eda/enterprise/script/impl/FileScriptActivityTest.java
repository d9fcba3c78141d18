/*
 * Runs FileScriptActivity as the first step of a small jBPM process whose script always throws,
 * and checks where the execution ends. With an "error" transition it ends in "failed" with error
 * code 00026 in the message. Without one it ends in "done" through the unnamed default transition.
 * run() builds a fresh process and activity each time, so the two cases share nothing.
 */
package com.zalmeto.eda.enterprise.script.impl;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.utils.action.BaseActionRegistry;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.BaseParser;

import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.junit.Test;

/**
 * A failing script leaves FileScriptActivity by its "error" transition when the activity has one, with the error
 * code in the message; otherwise by the default transition.
 */
public class FileScriptActivityTest {

    @Test
    public void aFailingScriptTakesTheErrorTransitionWhenThereIsOne() throws Exception {
        ExecutionImpl withError = run(true);
        assertEquals("failed", withError.getState());
        assertEquals("00026", ((Message) withError.getVariable("message")).get("error.code"));

        // Without an error transition the script's failure does not reach the test; the execution
        // simply follows the default transition.
        assertEquals("done", run(false).getState());
    }

    private static ExecutionImpl run(boolean errorTransition) throws Exception {
        AttributeContextFactory ctxFactory = new AttributeContextFactory();
        ctxFactory.setParser(new BaseParser());
        ctxFactory.setActionRegistry(new BaseActionRegistry());
        FileScriptActivity script = new FileScriptActivity();
        script.setCtxFactory(ctxFactory);
        script.setScriptManager(new ScriptManagerImpl());
        script.setScriptReaderFactory(new ScriptReaderFactoryImpl());
        // The script is given inline through content and throws on every run.
        script.setParams("content=throw new IllegalStateException('no data')");

        ProcessDefinitionImpl flow = new ProcessDefinitionImpl("script", "script");
        ActivityImpl scriptActivity = new ActivityImpl("script", script);
        // Each end activity ends the execution with its own name as the state, which is what
        // getState() reports.
        ActivityImpl done = new ActivityImpl("done", execution -> ((ExecutionImpl) execution).end("done"));
        ActivityImpl failed = new ActivityImpl("failed", execution -> ((ExecutionImpl) execution).end("failed"));
        flow.addActivity(scriptActivity);
        flow.addActivity(done);
        flow.addActivity(failed);
        flow.setInitial(scriptActivity);
        // The unnamed transition is created first and serves as the activity's default.
        scriptActivity.createOutgoingTransition(null).setDestination(done);
        if (errorTransition) {
            scriptActivity.createOutgoingTransition("error").setDestination(failed);
        }
        ExecutionImpl execution = (ExecutionImpl) flow.createProcessInstance(null);
        // The message must be set before start, since the activity stores the error code in it.
        execution.setVariable("message", new DefaultMessage());
        execution.start();
        return execution;
    }
}
