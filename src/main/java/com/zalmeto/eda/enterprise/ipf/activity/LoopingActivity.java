/*
 * Runs a delegate activity and re-runs it while the shared message carries an exception, up to a
 * retry limit, then routes the real execution to "success" or "error". The delegate runs against a
 * StubExecution that passes variable access through but only records transitions, so transitions
 * taken during attempts never reach the engine. After each attempt the "message" variable is
 * inspected: no exception means success, while an exception is either cleared and retried or, past
 * the limit or when the terminating condition matches, ends in error. Only the last recorded
 * transition is taken on the real execution.
 */
package com.zalmeto.eda.enterprise.ipf.activity;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.api.Predicate;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jbpm.api.Execution;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.jbpm.api.model.OpenExecution;
import org.jbpm.api.model.OpenProcessInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A specialized activity that retries another activity when a failure has been detected.
 * <p/>
 */
public class LoopingActivity implements ActivityBehaviour {

    /** Exception message for non-implemented methods */
    private static final String NOT_SUPPORTED_YET = "Not supported yet.";

    private static final transient long serialVersionUID = 5239938154675037916L;

    private static final transient Logger LOGGER = LoggerFactory.getLogger(LoopingActivity.class);

    /**
     * Activity re-run on each attempt; it must be set before execute.
     */
    private ActivityBehaviour delegate;

    /**
     * Number of retries allowed after the first attempt, so the delegate runs at most loopLimit +
     * 1 times; zero or a negative value allows no retry.
     */
    private long loopLimit = 1;

    /**
     * Checked only after a failed attempt that is still within the limit; a match stops retrying
     * and routes to "error".
     */
    private Predicate terminatingCondition = Predicate.ALWAYS_FALSE;

    @Override
    public void execute(ActivityExecution actualExecution) {
        executeOnceWithRetryCapability(actualExecution);
    }

    private void executeOnceWithRetryCapability(ActivityExecution actualExecution) {
        // A fresh stub per execution, so recorded transitions never carry over between runs.
        StubExecution stubExecution = new StubExecution(actualExecution);
        try {
            executeDelegateOnceWithRetryCapability(stubExecution);

        } catch (InterfaceBrokerException ex) {
            // Thrown while evaluating the retry check; the attempt is then treated as failed and
            // routed to "error".
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Error encountered in termination criteria", new Object[0]), ex);

            stubExecution.take("error");
        }

        // Every normal exit of the loop records "success" or "error", and the catch records
        // "error", so lastTransition is set here; the default-transition marker is mapped back to
        // the engine's default transition.
        if (stubExecution.lastTransition.equals(StubExecution.DEFAULT_TRANSITION)) {

            actualExecution.takeDefaultTransition();

        } else {

            actualExecution.take(stubExecution.lastTransition);

        }

    }

    private void executeDelegateOnceWithRetryCapability(ActivityExecution execution)
            throws InterfaceBrokerException {

        // Counts attempts from 0, and the post-increment passes the index of the attempt just run.
        // With loopLimit 2 and constant failures, attempts 0 and 1 are below the limit and
        // retried, and attempt 2 is not, giving three runs and "error".
        int iteration = 0;
        do {

            try {

                LOGGER.debug(LoggerUtilities.getSLF4JMessage("Executing loop at iteration {}",
                        new Object[]{Integer.valueOf(iteration)}));

                delegate.execute(execution);

            } catch (Exception ex) {
                // Any delegate failure, including UnsupportedOperationException from the stub, is
                // wrapped and rethrown. It ends the loop without being retried and escapes execute
                // without any transition being taken.
                throw new RuntimeException(ex);
            }
        } while (shouldContinueLoopForRetry(execution, iteration++));// will check for next iteration
        // post increment intended for start at 0

    }

    private boolean shouldContinueLoopForRetry(ActivityExecution execution, int iteration) throws InterfaceBrokerException {

        // Requires a Message under the "message" variable, read through the stub from the real
        // execution; without one, getException fails with a NullPointerException.
        Message message = (Message) execution.getVariable("message");

        Exception exception = message.getException();

        if (exception != null) {

            LOGGER.debug(LoggerUtilities.getSLF4JMessage("Error encountered at iteration {}",
                    new Object[]{Integer.valueOf(iteration)}));

            // A retry is allowed only while the failed attempt's index is below the limit; with
            // the default limit 1, a failure at 0 retries and a failure at 1 ends in error.
            if (iteration < this.loopLimit) {
                // so have error...so check termination criteria if we can retry!
                if (terminatingCondition.matches(message)) {

                    LOGGER.info(LoggerUtilities.getSLF4JMessage("Termination criteria matched, exiting loop at iteration {}",
                            new Object[]{iteration}));

                    execution.take("error");
                    return false;

                } else {

                    // Clearing the exception lets the next check see only a failure from the
                    // retried attempt; a leftover exception would count as a new failure.
                    message.setException(null);

                    LOGGER.debug(LoggerUtilities.getSLF4JMessage("Error cleared for iteration {}",
                            new Object[]{Integer.valueOf(iteration)}));

                    return true;

                }
            } else {

                LOGGER.debug(LoggerUtilities.getSLF4JMessage("Loop limit [{}] exceeded, stop at current retry iteration {}",
                        new Object[]{Long.valueOf(this.loopLimit), Integer.valueOf(iteration)}));

                // The exception stays on the message when routing to error, both here and on the
                // terminating-condition path.
                execution.take("error");

                return false;

            }

        } else {

            // An attempt without an exception ends the loop at once, whatever transition the
            // delegate itself took.
            execution.take("success");

            return false;

        }

    }

    /**
     * Sets the activity the execution is delegated to.
     *
     * @param delegate the delegate to set.
     */
    public void setDelegate(ActivityBehaviour delegate) {
        this.delegate = delegate;
    }

    /**
     * The number of times to attempt retries.
     *
     * @param loopLimit the maximum number of retries
     */
    public void setLoopLimit(Long loopLimit) {
        // The Long is unboxed, so null fails with a NullPointerException.
        this.loopLimit = loopLimit;
    }

    /**
     * @param terminatingCondition condition on the message that stops further retries
     */
    public void setTerminatingCondition(Predicate terminatingCondition) {
        this.terminatingCondition = terminatingCondition;
    }

    /**
     * A stub execution that allows tracking of routing.
     */
    private static final class StubExecution implements ActivityExecution {

        private static final long serialVersionUID = -2645539509221978772L;

        /**
         * Marker used for default transition.
         */
        private static final String DEFAULT_TRANSITION = "___default_transition";

        /**
         * The actual execution to delegate to.
         */
        private ActivityExecution delegate;

        /**
         * The last transition name, or default transition if take default transition.
         */
        private String lastTransition;

        /**
         * Default constructor.
         *
         * @param delegate the actual execution
         */
        public StubExecution(ActivityExecution delegate) {
            this.delegate = delegate;
        }/* (non-Javadoc)
         * @see org.jbpm.api.activity.ActivityExecution#takeDefaultTransition()
         */

        @Override
        public void takeDefaultTransition() {
            // Recorded as a marker rather than a name, and translated back to
            // takeDefaultTransition on the real execution.
            lastTransition = DEFAULT_TRANSITION;
        }

        /* (non-Javadoc)
         * @see org.jbpm.api.activity.ActivityExecution#take(java.lang.String)
         */
        @Override
        public void take(String transitionName) {
            // Only the latest call counts; each new take overwrites the previous one.
            lastTransition = transitionName;

        }

        /* (non-Javadoc)
         * @see org.jbpm.api.activity.ActivityExecution#getActivityName()
         */
        @Override
        public String getActivityName() {
            return delegate.getActivityName();
        }

        /* (non-Javadoc)
         * @see org.jbpm.api.activity.ActivityExecution#getVariable(java.lang.String)
         */
        @Override
        public Object getVariable(String name) {
            // Variable reads and writes reach the real execution, so the delegate and the retry
            // check share the same message.
            return delegate.getVariable(name);
        }

        /* (non-Javadoc)
         * @see org.jbpm.api.activity.ActivityExecution#setVariable(java.lang.String, java.lang.Object)
         */
        @Override
        public void setVariable(String name, Object value) {
            delegate.setVariable(name, value);
        }

        /**
         * This and the remaining operations throw UnsupportedOperationException, so a delegate
         * that waits, ends or otherwise drives the execution fails, and the loop wraps that
         * failure in a RuntimeException.
         */
        public void waitForSignal() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public void execute(String string) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public void end() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public void end(String string) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public void setPriority(int i) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public void setState(String string) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public OpenExecution getSubProcessInstance() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public void setVariables(Map<String, ?> map) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public boolean hasVariable(String string) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public boolean removeVariable(String string) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public void removeVariables() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public boolean hasVariables() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public Set<String> getVariableKeys() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public Map<String, Object> getVariables() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public void createVariable(String string, Object o) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        /**
         * Process and execution-tree navigation are likewise unavailable through the stub.
         */
        @Override
        public OpenProcessInstance getProcessInstance() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        @Override
        public OpenExecution getParent() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        @Override
        public OpenExecution getExecution(String string) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        @Override
        public OpenExecution findActiveExecutionIn(String string) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        /**
         * Identity and state queries also throw, so the delegate can inspect only the activity
         * name and the variables.
         */
        public String getName() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public String getKey() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public String getId() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public String getState() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public boolean isProcessInstance() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public boolean isEnded() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public boolean isSuspended() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public int getPriority() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public Collection<? extends Execution> getExecutions() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public Map<String, Execution> getExecutionsMap() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public boolean hasExecution(String string) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public Set<String> findActiveActivityNames() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public boolean isActive(String string) {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }

        public String getProcessDefinitionId() {
            throw new UnsupportedOperationException(NOT_SUPPORTED_YET);
        }
    }
}
