package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.initialisation.api.IInitialisableProcess;
import com.zalmeto.eda.initialisation.api.InitialisationException;

import java.util.List;
import java.util.Objects;

/**
 * Runs initialiseProcess on each process from the container in list order. It stops at the first
 * InitialisationException, which becomes a JSEMException with code "JS0059". Processes earlier in
 * the list remain initialised.
 */
final class ProcessInitialiser {

    private final IInitialisableProcessContainer processContainer;

    ProcessInitialiser(final IInitialisableProcessContainer processContainer) {

        // requireNonNull makes a null container fail here, in the constructor, rather than later
        // in initialiseProcesses.
        this.processContainer = Objects.requireNonNull(processContainer);
    }

    void initialiseProcesses() throws JSEMException {

        final List initialisableProcesses = processContainer.getInitialisableProcesses();
        for (final Object o : initialisableProcesses) {
            final IInitialisableProcess process = (IInitialisableProcess) o;
            try {
                process.initialiseProcess();                
            } catch (InitialisationException e) {
                // A StratmanException cause is logged and wrapped directly. Any other failure
                // wraps the InitialisationException itself, without logging.
                final Throwable cause = e.getCause();
                if (cause instanceof StratmanException) {
                    AExceptionManager.instance().logError(cause);
                    throw new JSEMException("JS0059", cause);
                }
                throw new JSEMException("JS0059", e);
            }
        }
    }
}
