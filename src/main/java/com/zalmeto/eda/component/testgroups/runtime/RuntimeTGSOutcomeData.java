package com.zalmeto.eda.component.testgroups.runtime;

import com.zalmeto.eda.component.segmentation.RuntimeBasicOutcome;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;

/**
 * A class that represents the outcome data of a Test Group Set at runtime <br/>
 * FOR INTERNAL USE ONLY
 */
public class RuntimeTGSOutcomeData extends RuntimeBasicOutcome implements IRuntimeTGSOutcomeData {

	private static final long serialVersionUID = 1L;

	/**
	 * Test Group Name
	 */
	private ISMValue testGroupName;

	/**
	 * Test Group ID
	 */
	private ISMValue testGroupID;

	/**
	 * The number received from the TGS
	 */
	private ISMValue randomNumber;

	/**
	 * Constructor for an instance of RuntimeTGSOutcomeData
	 * 
	 * @param testGroupIDString   test Group ID
	 * @param testGroupNameString test Group Name
	 * @param testGroupSetId      outcome Id
	 * @param intOutcomeId        outcome index
	 */
	public RuntimeTGSOutcomeData(String testGroupIDString, String testGroupNameString, Long testGroupSetId, int intOutcomeId) {
		// The test group name string is used both as the outcome name and as testGroupName.
		super(testGroupSetId, testGroupNameString, intOutcomeId);
		testGroupID = SMValueFactory.makeString(testGroupIDString);
		testGroupName = SMValueFactory.makeString(testGroupNameString);
		// The value stays 0 until executeSegmentation replaces it with the drawn number or -1.
		randomNumber = SMValueFactory.makeNumber(0L);
	}

	/**
	 * Returns the Test Group ID ISMValue
	 * 
	 * @return the test Group ID ISMValue
	 */
	public ISMValue getTestGroupId() {
		return testGroupID;
	}

	/**
	 * Returns the Test Group Name ISMValue
	 * 
	 * @return the test Group Name ISMValue
	 */
	public ISMValue getTestGroupName() {
		return testGroupName;
	}

	/**
	 * Returns the Random Number ISMValue
	 * 
	 * @return the Random Number ISMValue
	 */

	public ISMValue getRandomNumber() {
		return randomNumber;
	}

	/**
	 * Sets the Random Number ISMValue
	 * 
	 * @param property the Random number received from the TGS
	 */

	public void setRandomNumber(ISMValue property) {
		// The value is stored as given and is replaced on each execution that selects this
		// outcome.
		randomNumber = property;
	}

}
