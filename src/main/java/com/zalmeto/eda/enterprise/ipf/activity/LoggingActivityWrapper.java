package com.zalmeto.eda.enterprise.ipf.activity;

import com.zalmeto.eda.security.util.LoggerUtilities;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple wrapper class to provide logging for start and completion of an activity. For use in displaying messages
 * stating simple entry/exit of a jBPM activity.
 * <p/>
 */
class LoggingActivityWrapper implements ActivityBehaviour {

    private static final long serialVersionUID = 4975237900455240763L;

    /**
     * Not final so tests can replace it through setLogger.
     */
    private transient Logger logger = LoggerFactory.getLogger(LoggingActivityWrapper.class);

    private final String displayName;

    private final ActivityBehaviour activityBehaviour;

    /**
     * Default constructor.
     *
     * @param displayName       the display name of the node
     * @param activityBehaviour the wrapped jBPM activity
     */
    public LoggingActivityWrapper(String displayName, ActivityBehaviour activityBehaviour) {
        this.displayName = displayName;
        this.activityBehaviour = activityBehaviour;
    }

    /**
     * Method to set the logger on the class, mainly used for tests.
     *
     * @param logger the logger to set
     */
    void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void execute(ActivityExecution execution) throws Exception {

        // Start is logged at debug and completion at info, so only completions show at info level.
        logger.debug(LoggerUtilities.getSLF4JMessage("Node [{}] started", new Object[]{displayName}));

        activityBehaviour.execute(execution);

        // Reached only when the wrapped activity returns normally. An exception skips the
        // completion message and propagates.
        logger.info(LoggerUtilities.getSLF4JMessage("Node [{}] completed", new Object[]{displayName}));
    }

}
