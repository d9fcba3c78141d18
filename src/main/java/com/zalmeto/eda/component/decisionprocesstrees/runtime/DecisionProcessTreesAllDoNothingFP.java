package com.zalmeto.eda.component.decisionprocesstrees.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.io.Serializable;

/**
 * This class handles processes containing only "Do Nothing" rules
 * 
 */
public class DecisionProcessTreesAllDoNothingFP implements IProcess, Serializable {

	/**
	 * <code>NAME_DO_NOTHING</code> - The name of the default outcome /block...
	 */
	public static final String NAME_DO_NOTHING = "Do nothing";

	/**
	 * <code>ISMVALUE_DO_NOTHING</code> - SMValue representation of the above
	 */
	public static final ISMValue ISMVALUE_DO_NOTHING = new SMCharArray(NAME_DO_NOTHING);

	/**
	 * <code>long serialVersionUID</code> - Generic serial version UID.
	 */
	private static final long serialVersionUID = 20121112115100L;

	/**
	 * Constructor of the instance
	 */
	public DecisionProcessTreesAllDoNothingFP() {

	}

	/**
	 * Method to manage the processing of a "Do nothing" outcome
	 */
	public IProcess execute(ITransactionState state, boolean trace) throws ExecutionException {

		// Nothing to do...
		return null;
	}
	
	/**
	 * This method is used to get the name of the decision tree object
	 * @return NAME_DO_NOTHING
	 * 
	 */
	public String getName(){
		// execute returns null, so reaching this process ends the inner chain in
		// DecisionProcessTreesFP.executeProcess. The name is a fixed constant, the same for every
		// instance.
		return NAME_DO_NOTHING;
	}
	
	/**
	 * This method is used to get the SMValue of the decision tree object
	 * @return ISMVALUE_DO_NOTHING
	 */
	public ISMValue getSMName(){
		// ISMVALUE_DO_NOTHING is one static instance shared by every caller.
		return ISMVALUE_DO_NOTHING;
	}

	/**
	 * This process has no output mappings
	 * 
	 * @return null
	 */
	public AbstractMapping getMapping() {
		// Callers get null here, not an empty mapping.
		return null;
	}

}
