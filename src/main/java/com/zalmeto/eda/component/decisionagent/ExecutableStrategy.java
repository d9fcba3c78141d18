package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.decisionagent.monitoring.CharacteristicsSnapshotDataObservationDataHandler;
import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

/**
 *  Designed to store the common classes required to execute a strategy within an implementation. Holds all of the common
 *  classes needed within a strategy.
 *
 *
 */
public class ExecutableStrategy implements IExecutableStrategy, Serializable {
    /**
     * The stream also carries the leading int written by writeObject, ahead of the default field
     * data.
     */
    private static final long serialVersionUID = 1;

    /**
     * Fields keep exactly what the constructor received, with no null checks. The working storage
     * array is not copied, so callers share it with getWorkingStorageDefs().
     */
    private IRuntimeDataUniverse dataUniverseInternal;
    private DataDefinitionContainer dataDefinitionContainerInternal;
    private WorkingStorageDefinition[] workingStorageDefinitionsInternal;
    private IRuntimeProperties runtimePropertiesInternal;
    private IRuntimeBusinessObjective businessObjectiveInternal;

    /**
     * This creates a strategy with the specified common components.
     *
     * @param dataUniverse The data universe required for calling this strategy.
     * @param runtimePDSContainer The physical data sources definition container
     * @param workingStorage The working Storage of this data.
     * @param runtimeProperties the runtime properties of this strategy.
     * @param businessObjective The objective instance of this strategy.
     */
    public ExecutableStrategy(final IRuntimeDataUniverse dataUniverse,
                          final DataDefinitionContainer runtimePDSContainer,
                          final WorkingStorageDefinition[] workingStorage,
                          final IRuntimeProperties runtimeProperties,
                          final IRuntimeBusinessObjective businessObjective) {
        super();
        this.dataUniverseInternal = dataUniverse;
        this.dataDefinitionContainerInternal = runtimePDSContainer;
        this.workingStorageDefinitionsInternal = workingStorage;
        this.runtimePropertiesInternal = runtimeProperties;
        this.businessObjectiveInternal = businessObjective;
    }

    /**
     * Execute the business objective of this strategy, capturing snapshots of the input and output
     * characteristics when data capture is enabled.
     *
     * @param threadInstance
     *            The transaction state of this execution.
     * @param initialiseLDM
     *            flag for initialising LDMs
     */
    @Override
	public void execute(final ITransactionState threadInstance, final boolean initialiseLDM) throws ExecutionException {


        // The input snapshot is taken before the business objective runs, so it shows the values
        // on entry.
        if(threadInstance.isDataCaptureInputsEnabled()) {
            captureCharacteristicSnapshot(threadInstance, threadInstance.getDAInputAnnotatedCharacteristics(), "input");
        }

        businessObjectiveInternal.execute(threadInstance, initialiseLDM);

        // This is reached only if the objective returns normally; if execute throws, no output
        // snapshot is taken.
        if(threadInstance.isDataCaptureOutputsEnabled()) {
            captureCharacteristicSnapshot(threadInstance, threadInstance.getDAOutputAnnotatedCharacteristics(), "output");
        }


    }

    /**
     * A new handler is built for each call from the annotated set and the snapshot name ("input"
     * or "output").
     */
    private void captureCharacteristicSnapshot(final ITransactionState threadInstance,
                                               final Set<IRuntimeCharacteristic> annotationSet, final String snapshotName ) {
        CharacteristicsSnapshotDataObservationDataHandler characteristicsSnapshot = new CharacteristicsSnapshotDataObservationDataHandler(annotationSet, snapshotName);
        characteristicsSnapshot.addCharacteristicSnapshot(threadInstance);
    }

    /**
     * Get the data universe of this strategy.
     * @return Returns a data universe
     */
    @Override
	public IRuntimeDataUniverse getDataUniverse() {
        return dataUniverseInternal;
    }
    
    /**
     * Get the physical data source container for this strategy.
     * @return container
     */
    @Override
	public DataDefinitionContainer getRuntimePDSContainer()
    {
    	return dataDefinitionContainerInternal;
    }

    /**
     * @return Returns the workingStorageDefinitions.
     */
    @Override
	public WorkingStorageDefinition[] getWorkingStorageDefs() {
        return workingStorageDefinitionsInternal;
    }

    /**
     * Returns the runtime properties. These will include the edition date, edition number etc.
     * @return Returns an IRuntimeProperties object
     */
    @Override
	public IRuntimeProperties getRuntimeProperties() {
        return runtimePropertiesInternal;
    }

    /**
     * Retrieve the business objective of this strategy.
     * @return Returns the IRuntimeBusinessObjective of this strategy.
     */
    @Override
	public IRuntimeBusinessObjective getBusinessObjective() {
        return businessObjectiveInternal;
    }


    /**
     * The int 0 is written before the default fields. readObject must consume it first, so the two
     * methods must change together.
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
	outs.writeInt(0); // external version number
	outs.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
	// The value is read and discarded, so any number is accepted.
	ins.readInt(); // external version number, not used
	ins.defaultReadObject();
    }
}
