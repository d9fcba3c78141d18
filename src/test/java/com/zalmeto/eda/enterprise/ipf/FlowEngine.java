package com.zalmeto.eda.enterprise.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.api.Predicate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Test helper: the program's process engine beans in a Spring context, flows deployed from
 * src/test/resources/flows, and activities for loop and batch tests.
 */
public final class FlowEngine implements AutoCloseable {

    private final GenericXmlApplicationContext context = new GenericXmlApplicationContext("classpath:flow-engine.xml");

    public FlowEngine deploy(String... flowFiles) throws Exception {
        for (String flowFile : flowFiles) {
            IpfInitializer.INSTANCE.deployProcessFlow(new File(FlowEngine.class.getResource("/flows/" + flowFile).toURI()));
        }
        return this;
    }

    public <T> T bean(String name, Class<T> type) {
        return context.getBean(name, type);
    }

    public Message run(String flowId, Message message) {
        return bean("jbpmExecutor", JbpmExecutor.class).callProcessFlow(flowId, message);
    }

    @Override
    public void close() {
        context.close();
    }

    /** Counts its runs under "attempts" and fails (sets an exception) until the run named by params "succeedAt". */
    public static class Flaky implements ActivityBehaviour {
        private static final long serialVersionUID = 1L;
        private int succeedAt = Integer.MAX_VALUE;

        public void setSucceedAt(String succeedAt) {
            this.succeedAt = Integer.parseInt(succeedAt);
        }

        public void execute(ActivityExecution execution) {
            Message message = (Message) execution.getVariable("message");
            Integer attempts = (Integer) message.get("attempts");
            int attempt = attempts == null ? 1 : attempts + 1;
            message.put("attempts", attempt);
            message.setException(attempt < succeedAt ? new IllegalStateException("attempt " + attempt) : null);
            execution.takeDefaultTransition();
        }
    }

    /** A terminating condition: true when the message holds the key given as params. */
    public static class KeyPresent implements Predicate {
        private String key;

        public void setParams(String params) {
            this.key = params;
        }

        public boolean matches(Message message) {
            return message.get(key) != null;
        }
    }

    /** Keeps a copy of every message it sees, in the order of arrival. */
    public static class Collect implements ActivityBehaviour {
        private static final long serialVersionUID = 1L;
        public static final Queue<Map<String, Object>> SEEN = new ConcurrentLinkedQueue<Map<String, Object>>();

        public void execute(ActivityExecution execution) {
            SEEN.add(new HashMap<String, Object>(((Message) execution.getVariable("message")).returnAll()));
        }
    }
}
