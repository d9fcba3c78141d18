package com.zalmeto.eda.decisionagent.interfaces.dai;

import com.zalmeto.eda.component.decisionagent.IRuntimeProperties;
import com.zalmeto.eda.component.decisionagent.JSEMData;
import com.zalmeto.eda.component.decisionagent.JSEMException;

import java.util.ArrayList;
import java.util.Collection;

/**
* <p>
* This class is used to set the data that will be written to the fields in
* CONTROLBLOCK.
* </p>
*/
class DAIControlArea extends JSEMData.ControlArea {
	private DAIDataSource data;
	
	/**
	 * One shared empty array is returned whenever no error collection is stored, so getErrorCodes
	 * never returns null.
	 */
	private static final String[] EMPTY_ERR_CODES = new String[0];

	/**
	* <p>
	* Create a control area instance, referencing a DAIDataSource
	* object, which is later used to access the datafields.
	* </p>
	* 
	* @param data data source
	*/
	public DAIControlArea(DAIDataSource data) {
		this.data = data;
	}

	/**
	 * <p>
	 * Returns the name of the alias for the logic that was used to execute the request.
	 * </p>
	 * 
	 * @return aliasName
	 * @throws JSEMException decision agent exception
	 */
	public String getAliasName() throws JSEMException {
		return data.getAlias();
	}

	/**
	 * <p>
	 * Returns the signature of the logic that was used to execute the request.
	 * </p>
	 * 
	 * @return signature
	 * @throws JSEMException decision agent exception
	 */
	public String getSignature() throws JSEMException {
		return data.getSignature();
	}

	/**
	* <p>
	* This method puts initialisation data into the control area.
	* </p>
	* 
	* @throws JSEMException decision agent exception
	*/
	public void initialise() throws JSEMException {
		// This resets edition, objective, date and time to fixed starting values but leaves alias,
		// signature and errors as they are. The date "01010001" is in the ddMMyyyy form that
		// ControlBlockRuntimePhysicalDataSource parses.
		data.setEdition(0);
		data.setObjectiveName("");
		data.setEditionDate("01010001");
		data.setEditionTime("00.00:00");
	}

	/**
	 * <p>
	 * Set value of edition number.
	 * </p>
	 * 
	 * @param edition The edition number value
	 * @throws JSEMException decision agent exception	 
	 */
	public void setEditionNumber(int edition) throws JSEMException {
		data.setEdition(edition);
	}

	/**
	 * <p>
	 * Set objective name.
	 * </p>
	 * 
	 * @param name objective name
	 * @throws JSEMException decision agent exception	 
	 */
	public void setObjectiveName(String name) throws JSEMException {
		data.setObjectiveName(name);
	}

	/**
	 * <p>
	 * Set edition date & time.
	 * </p>
	 * 
	 * @param props runtime properties providing the creation date and time
	 * @throws JSEMException decision agent exception	 
	 */
	public void setEditionDateFromProps(IRuntimeProperties props)
			throws JSEMException {
		data.setEditionDate(props.getCreationDateAsString());
		data.setEditionTime(props.getCreationTimeAsString());
	}

	/**
	 * <p>
	 * Set a list of errors into the control area.
	 * </p>
	 * 
	 * @param errors collection of errors
	 * @throws JSEMException decision agent exception 
	 */
	public void setErrors(Collection errors) throws JSEMException {
		// The errors argument must be non-null because it is iterated. Each element is turned into
		// text with String.valueOf, so a null element is stored as "null". A new list is stored,
		// so later changes to the caller's collection are not seen.
		Collection<String> stringErrors = new ArrayList<String>();
		for (Object err : errors) {
			stringErrors.add(String.valueOf(err));
		}

		data.setErrors(stringErrors);
	}

	/**
	 * <p>
	 * Get the edition number as a string.
	 * </p>
	 * 
	 * @return current edition number
	 */
	public String getEditionNumber() {
		// The edition is rendered in decimal, so 0 becomes "0".
		return String.valueOf(data.getEdition());
	}

	/**
	 * <p>
	 * Get objective name.
	 * </p>
	 * 
	 * @return objective name
	 */
	public String getObjectiveName() {
		return data.getObjectiveName();
	}

	/**
	 * <p>
	 * Get edition date.
	 * </p>
	 * 
	 * @return edition date
	 */
	public String getEditionDate() {
		return data.getEditionDate();
	}

	/**
	 * <p>
	 * Get array of error codes.
	 * </p>
	 * 
	 * @return array of errors
	 */
	public String[] getErrorCodes() {
		Collection<String> errors = data.getErrors();
		// A null collection gives the shared empty array. Otherwise a new array is built with one
		// entry per stored error, in the collection's iteration order.
		return errors == null ? EMPTY_ERR_CODES : errors.toArray(new String[errors.size()]);
	}
}
