package com.zalmeto.eda.component.testgroups.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

/**
 * Holds additional data for use with the TGS result. <br />
 * This interface specifies the methods which are available to a user of this
 * library.
 *
 */

public interface IRuntimeTGSOutcomeData extends IRuntimeOutcome {

	/**
	 * Gets the Test Group Name as an SM value from the TGS Outcome Data
	 * 
	 * @return the Test Group Name as an ISM Value
	 */
	public ISMValue getTestGroupName();

	/**
	 * Gets the Test Group ID as an SM value from the TGS Outcome Data
	 * 
	 * @return the Test Group ID as an ISM Value
	 */
	public ISMValue getTestGroupId();

	/**
	 * Gets the Random Number as an SM value from the TGS Outcome Data
	 * 
	 * @return the Random Number as an ISM Value
	 */
	public ISMValue getRandomNumber();

	/**
	 * Sets the Random Number as an SM value in the TGS Outcome Data
	 * 
	 * @param number - sets the Random Number
	 */
	public void setRandomNumber(ISMValue number);
}
