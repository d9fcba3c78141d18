/*
 * Hands a batch test run its session, test snapshot, input CSV file, solution repository server
 * and job, and takes the run's state reports through stateCallback.
 */
package com.zalmeto.eda.framework.tester.batch.business.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;
import com.zalmeto.eda.scm.model.interfaces.IEdaSession;
import com.zalmeto.framework.jobsubmission.AbstractJob;

import java.io.File;

@ConsumerType
public interface ITesterBatchInfo {
    /**
     * The states passed to stateCallback, each sent with an untyped context object.
     */
    enum TesterBatchState {
        LOAD_STRATEGY,
        DEPLOY,
        EXECUTION,
        COMPLETE,
        ERROR,
        ABORTED
    };
	public void stateCallback(TesterBatchState state, Object context);
	
	public IEdaSession getEdaSession();
	
	public ITestSnapshot getTestSnapshot();
	public File getInputCSVFile();
	
	public boolean isJobStopped();

	public IServer getSolutionRepository();

	public AbstractJob getJob();
}
