package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.common.api.datecalculationengine.engine.DateCalculationEngine;
import com.zalmeto.eda.common.api.datecalculationengine.profile.CalculationEngineDateProfile;
import com.zalmeto.eda.component.script.runtime.helper.DateCalculationEngineProvider;
import com.zalmeto.eda.component.script.runtime.helper.DateConversionUtility;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * This class represents a runtime expression to add duration to a date.	 
 */
public class RuntimeDatePAddExpression implements IRuntimeExpression {

	/**
	 * Version UID for serialization.
	 */
	private static final long serialVersionUID = -1282375398964646100L;

	/**
	 * Basic error message for null values.
	 */
	private static final String NULL_ERROR = "%s may not be null";

	/**
	 * The expression that returns the date to be updated.
	 */
	private IRuntimeExpression dateInternal;

	/**
	 * The expression that returns the period of the date duaration.
	 */
	private IRuntimeExpression datePeriod;

	/**
	 * The expression that returns the value to be add to the date.
	 */
	private IRuntimeExpression numberPeriod;

	/**
	 * The profile for calculation engine.
	 */
	private CalculationEngineDateProfile calculationEngineDateProfile;

	/**
	 * This is the constructor for the date plus expression.
	 * @param dateExpression An expression returning the date to be updated.
	 * @param datePeriodExpression An expression that returns the period of the date duaration.
	 * @param numericPeriodExpression An expression that returns the value to be add to the date.
	 * @param dateProfile The profile to use for calculation engine.
	 */
	public RuntimeDatePAddExpression(final IRuntimeExpression dateExpression, final IRuntimeExpression datePeriodExpression
			, final IRuntimeExpression numericPeriodExpression, final CalculationEngineDateProfile dateProfile) {

		// All four operands are checked here, so execute can use them without null tests. Only the
		// first null found is named in the message.
		if (dateExpression == null) {
			throw new IllegalArgumentException(String.format(NULL_ERROR, "date"));
		}else if (datePeriodExpression == null) {
			throw new IllegalArgumentException(String.format(NULL_ERROR, "datePeriod"));
		}else if (numericPeriodExpression == null) {
			throw new IllegalArgumentException(String.format(NULL_ERROR, "numberPeriod"));
		}else if (dateProfile == null) {
			throw new IllegalArgumentException(String.format(NULL_ERROR, "dateProfile"));
		}

		this.dateInternal = dateExpression;
		this.datePeriod = datePeriodExpression;
		this.numberPeriod = numericPeriodExpression;
		this.calculationEngineDateProfile = dateProfile;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation uses the Calculation engine date add functionality to perform the date + duration function.
	 * </p>
	 */
	@Override
	public ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {

		//Get date value
		ISMValue startDateInternal = this.dateInternal.execute(lookup);
		// This is the date being moved. The result is computed from it, not written back into it.
		LocalDate workingEndDate = DateConversionUtility.fromDate(startDateInternal.getValueAsDate());

		//Get string date period
		ISMValue dateP = this.datePeriod.execute(lookup);
		// ChronoUnit.valueOf needs the exact, case-sensitive constant name, such as DAYS or
		// MONTHS, after trimming. Any other name throws IllegalArgumentException, which is not
		// turned into a script error here.
		ChronoUnit workingDatePeriod = ChronoUnit.valueOf(dateP.getValueAsString().trim());

		//Get number period
		ISMValue numberP = this.numberPeriod.execute(lookup);
		Integer workingNumberPeriod;
		try {
			// toIntExact throws ArithmeticException for a count outside the int range, such as
			// 3000000000. That path does not produce SS0038.
			workingNumberPeriod = Math.toIntExact(numberP.getValueAsLong());
		} catch (ValueException valueException) {
			// Only a failure to read the count as a number becomes SS0038, and it is logged first
			// so the cause is kept.
			AExceptionManager.instance().logError(valueException);
			throw ScriptExceptionHelper.formatException("SS0038",
                       new String[] {this.numberPeriod.toString()});
		}

		//call cal engine
		DateCalculationEngine calculationEngine = DateCalculationEngineProvider.getDateCalculationEngine();
		// The profile given at construction applies to every call.
		LocalDate resultDate = calculationEngine.dateAddition(workingEndDate, workingDatePeriod
				, workingNumberPeriod, this.calculationEngineDateProfile);

		//Convert to date type.
		return lookup.getValueFactory().makeDate(DateConversionUtility.toDate(resultDate));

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
	    outs.writeObject(this.dateInternal);
	    outs.writeObject(this.datePeriod);
	    outs.writeObject(this.numberPeriod);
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
	    this.dateInternal = (IRuntimeExpression)ins.readObject();
	    this.datePeriod = (IRuntimeExpression)ins.readObject();
	    this.numberPeriod = (IRuntimeExpression)ins.readObject();
	    this.calculationEngineDateProfile = (CalculationEngineDateProfile)ins.readObject();
	}

}
