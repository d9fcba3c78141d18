package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.common.api.datecalculationengine.engine.DateCalculationEngine;
import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.component.script.runtime.helper.DateCalculationEngineProvider;
import com.zalmeto.eda.component.script.runtime.helper.DateConversionUtility;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * This class represents a runtime expression to get duration between two dates.	 
 */
public class RuntimeDatePDiffExpression implements IRuntimeExpression {

	/**
	 * Version UID for serialization.
	 */
	private static final long serialVersionUID = -8368387811329385726L;

	/**
	 * Basic error message for null values.
	 */
	private static final String NULL_ERROR = "%s may not be null";

	/**
	 * The expression that returns the start date.
	 */
	private IRuntimeExpression startDate;

	/**
	 * The expression that returns the end date.
	 */
	private IRuntimeExpression endDate;

	/**
	 * The expression that returns the period of the date duaration.
	 */
	private IRuntimeExpression datePeriod;

	/**
	 * The profile for calculation engine.
	 */
	private CalculationEngineDateProfile calculationEngineDateProfile;

	/**
	 * This is the constructor for the date difference expression.
	 * @param startDateExpression An expression returning the start date.
	 * @param endDateExpression An expression returning the end date.
	 * @param datePeriodExpression An expression that represents the period for the duration to return.
	 * @param dateProfile The profile to use for calculation engine.
	 */
	public RuntimeDatePDiffExpression(final IRuntimeExpression startDateExpression, final IRuntimeExpression endDateExpression
			, final IRuntimeExpression datePeriodExpression, final CalculationEngineDateProfile dateProfile) {

		// All four operands are checked here, so execute can use them without null tests. Only the
		// first null found is named in the message.
		if (startDateExpression == null) {
			throw new IllegalArgumentException(String.format(NULL_ERROR, "startDate"));
		}else if (endDateExpression == null) {
			throw new IllegalArgumentException(String.format(NULL_ERROR, "endtDate"));
		}else if (datePeriodExpression == null) {
			throw new IllegalArgumentException(String.format(NULL_ERROR, "datePeriod"));
		}else if (dateProfile == null) {
			throw new IllegalArgumentException(String.format(NULL_ERROR, "calculationProfile"));
		}

		this.startDate = startDateExpression;
		this.endDate = endDateExpression;
		this.datePeriod = datePeriodExpression;
		this.calculationEngineDateProfile = dateProfile;
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation uses the Calculation engine date difference functionality to perform the date difference function.
	 * </p>
	 */
	@Override
	public final ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {
		
		//Get start date value
		ISMValue startDateInternal = this.startDate.execute(lookup);
		LocalDate workingStartDate = DateConversionUtility.fromDate(startDateInternal.getValueAsDate());

		//Get end date value
		ISMValue endDateInternal = this.endDate.execute(lookup);
		LocalDate workingEndDate = DateConversionUtility.fromDate(endDateInternal.getValueAsDate());

		//Get string date period
		ISMValue dateP = this.datePeriod.execute(lookup);
		// valueOf needs the exact, case-sensitive ChronoUnit name, such as DAYS, after trimming.
		// Any other name throws IllegalArgumentException, which is not caught here.
		ChronoUnit workingDatePeriod = ChronoUnit.valueOf(dateP.getValueAsString().trim());

		//call cal engine
		DateCalculationEngine calculationEngine = DateCalculationEngineProvider.getDateCalculationEngine();
		// Start and end are passed in that order. The engine returns an Integer, which is widened
		// to long for the number value.
		Integer diffWidthPeriod = calculationEngine.dateDifference(workingStartDate, workingEndDate, workingDatePeriod
				, this.calculationEngineDateProfile);

		//Convert to number type.
		return lookup.getValueFactory().makeNumber(diffWidthPeriod.longValue());
	}

	/**
	 * Allows the expression to be serialized correctly.
	 * 
	 * @param outs  object output stream
	 * @throws IOException  if serialization possibility
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {
	    // The leading int marks the stream layout. readObject reads the fields back in this same
	    // order, so change both methods together.
	    outs.writeInt(0); // version
	    outs.writeObject(this.startDate);
	    outs.writeObject(this.endDate);
	    outs.writeObject(this.datePeriod);
	    outs.writeObject(this.calculationEngineDateProfile);
	}
	
	/**
	 * Allows the expression to be de-serialized correctly.
	 * 
	 * @param ins  object input stream
	 * @throws IOException  incorrect version number
	 * @throws ClassNotFoundException  wrong class type
	 */
	private void readObject(ObjectInputStream ins) throws IOException,
	        ClassNotFoundException {
	    // The version is read to keep the stream aligned; its value is not checked.
	    ins.readInt(); // version
	    this.startDate = (IRuntimeExpression)ins.readObject();
	    this.endDate = (IRuntimeExpression)ins.readObject();
	    this.datePeriod = (IRuntimeExpression)ins.readObject();
	    this.calculationEngineDateProfile = (CalculationEngineDateProfile)ins.readObject();
	}

}
