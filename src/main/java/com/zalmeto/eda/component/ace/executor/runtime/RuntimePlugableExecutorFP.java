package com.zalmeto.eda.component.ace.executor.runtime;

import com.zalmeto.eda.component.ace.executor.runtime.interfaces.IDeployedPluginPropertiesSupport;
import com.zalmeto.eda.component.ace.executor.runtime.interfaces.IRuntimePlugableExecutor;
import com.zalmeto.eda.component.ace.executor.runtime.interfaces.IRuntimePlugableExecutorFP;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.framework.runtime.ace.IRuntimePluginProperties;
import com.zalmeto.eda.framework.runtime.ace.RuntimeExecutionException;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.initialisation.api.InitialisationException;

import java.util.List;

/**
 * Wraps an IRuntimePlugableExecutor as a flow process and converts its failures into
 * ExecutionException.
 */
public class RuntimePlugableExecutorFP extends SimpleProcess implements IRuntimePlugableExecutorFP,
        IDeployedPluginPropertiesSupport {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 20170922065501L;

    /** The name of this process */
    private final String processName;

    /** processName as an SM Value */
    private final ISMValue processSMName;

    private final IRuntimePlugableExecutor runtimeExecutor;

    /**
     * Constructor for the RuntimePlugableExecutorFP.
     *
     * @param runtimeExecutor the RuntimePlugableExecutor to be executed within this process.
     * @param nextProcess the Process that this one returns control to.
     */
    public RuntimePlugableExecutorFP(IRuntimePlugableExecutor runtimeExecutor, IProcess nextProcess) {
        // The process name defaults to the executor's name.
        this(runtimeExecutor, nextProcess, runtimeExecutor.getName());
    }

    /**
     * Constructor for the RuntimePlugableExecutorFP.
     * Allows for renaming of this process.
     *
     * @param runtimeExecutor the RuntimePlugableExecutor to be executed within this process.
     * @param nextProcess the Process that this one returns control to.
     * @param processName the name of this process.
     */
    public RuntimePlugableExecutorFP(IRuntimePlugableExecutor runtimeExecutor, IProcess nextProcess, String processName) {
        super(nextProcess);
        this.processName = processName;
        this.processSMName = SMValueFactory.makeCharToken(processName);
        this.runtimeExecutor = runtimeExecutor;
    }

    @Override
    public IRuntimePluginProperties getDeployedPluginProperties() {
        // runtimeExecutor must also implement IDeployedPluginPropertiesSupport, or this cast and
        // the one in the setter throw ClassCastException.
        return ((IDeployedPluginPropertiesSupport)runtimeExecutor).getDeployedPluginProperties();
    }

    @Override
    public void setDeployedPluginProperties(IRuntimePluginProperties runtimePluginProperties) {
        ((IDeployedPluginPropertiesSupport)runtimeExecutor).setDeployedPluginProperties(runtimePluginProperties);
    }

    /**
     * To actually execute the RuntimePlugableExecutor.
     *
     * @param state Transaction State, used by RuntimePlugableExecutor.
     * @param trace If to trace execution.
     * @throws ExecutionException If any execution errors occur in the RuntimePlugableExecutor.execute method.
     */
    @Override
    protected void executeProcess(ITransactionState state, boolean trace) throws ExecutionException {
        try {
            // RuntimeExecutionException is caught before StratmanException so it is logged and
            // rethrown unchanged instead of being converted.
            runtimeExecutor.execute(state, trace);

        } catch (RuntimeExecutionException exception) {
            AExceptionManager.instance().logError(exception);
            throw exception;

        } catch (StratmanException exception) {
            // wrap internal StratmanException in ExecutionException
            // and throw the ExecutionException
            AExceptionManager.instance().logError(exception);
            // The new exception takes the StratmanException's cause, error code and format
            // strings, not the StratmanException itself. That exception only appears in the log
            // call above.
            throwExecutionException(
                exception.getCause()
              , exception.getErrorCode()
              , exception.getFormatStrings()
              );
        }
    }

    /**
     * Returns the name of this process.
     */
    @Override
    public String getName() {
        return processName;
    }
    
    /**
     * Returns the name of this process as an ISMValue.
     */
    @Override
    public ISMValue getSMName() {
        return processSMName;
    }

    /**
     * Throws an ExecutionException with the message parameters.
     *
     * @param previousException The exception that caused the error
     * @param errorCode The errorcode
     * @param messageParameters The message parameters
     * @throws ExecutionException Will always throw an ExecutionException
     */
    private void throwExecutionException(Throwable previousException, String errorCode, List messageParameters)
            throws ExecutionException {
        // Always throws. With null message parameters the format strings are left unset.
        ExecutionException executionEx = new ExecutionException(errorCode, previousException);
        if (messageParameters != null) {
            executionEx.setFormatStrings(messageParameters);
        }
        throw executionEx;
    }

    @Override
    public void initialiseProcess() throws InitialisationException {
        // Both lifecycle calls go straight to the wrapped executor, which forwards them to its
        // plugin.
        runtimeExecutor.initialiseProcess();
    }

    @Override
    public void deinitialiseProcess() {
        runtimeExecutor.deinitialiseProcess();
    }
}
