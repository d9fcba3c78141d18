package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.initialisation.api.IDeinitialisableProcess;

import java.util.List;

/**
 * Ties a strategy's deinitialisable processes to the strategy cache. For each process in the
 * container, it registers one listener on the strategy; the listener calls deinitialiseProcess and
 * ignores the key it receives. An empty list registers nothing.
 */
final class ProcessDeinitialiser {

    private final StrategyCache strategyCache;
    private final IDeinitialisableProcessContainer processContainer;

    ProcessDeinitialiser(final StrategyCache strategyCache,
                         final IDeinitialisableProcessContainer processContainer) {

        this.strategyCache = strategyCache;
        this.processContainer = processContainer;
    }

    void registerProcessesForDeinitialisation(final IExecutableStrategy strategy) {

        final List deinitialisableProcesses = processContainer.getDeinitialisableProcesses();
        for (final Object o : deinitialisableProcesses) {
            // Each element must be an IDeinitialisableProcess, or the cast throws
            // ClassCastException.
            final IDeinitialisableProcess deinitialisableProcess = (IDeinitialisableProcess) o;
            strategyCache.registerFinalisableReferenceListener(strategy, key -> deinitialisableProcess.deinitialiseProcess());
        }
    }
}
