package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * 
 * Runtime Version of the Mean expression
 * 
 */
public final class RuntimeMeanExpression implements IRuntimeExpression {

    /**
     * Stream layout is an int marker, then the array, then the count expression.
     */
    private static final long serialVersionUID = 1L;
    private static final String SS0001 = "SS0001";

    private IRuntimeArrayCharacteristic expressionInternal;

    private IRuntimeExpression entriesInternal;

    /**
     * 
     * Runtime version of the Mean Expression
     * 
     * @param expression -
     *            The ICharacteristic used in calculating the mean
     * @param entries -
     *            the number of entries used in the calculation
     * 
     */
    public RuntimeMeanExpression(IRuntimeArrayCharacteristic expression,
	    IRuntimeExpression entries) {

	if (expression == null) {
	    throw new IllegalArgumentException("expression may not be null");
	}
	if (entries == null) {
	    throw new IllegalArgumentException("entries may not be null");
	}

	this.expressionInternal = expression;
	this.entriesInternal = entries;

    }

    
    /* (non-Javadoc)
     * @see com.zalmeto.eda.component.script.runtime.IRuntimeExpression#execute(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState)
     */
    @Override
	public ISMValue execute(ITransactionState lookup) throws RuntimeScriptException {

	int entries;
	try {
	    ISMValue ismEntries = this.entriesInternal.execute(lookup);
	    // The count is narrowed to int before the range check.
	    entries = (int) ismEntries.getValueAsLong();

	    // Function arguments must be greater than 0 and not greater than
	    // the array size
	    if (entries > ArrayHelper.getArraySize(expressionInternal, lookup)
		    || entries < 1) {
		// Valid counts run from 1 to the current array size. SS0044 carries the raw count, the
		// function name and the array name.
		throw ScriptExceptionHelper.formatException(
				"SS0044", new String[] { ismEntries.toString(), "MEAN",
			    this.expressionInternal.getName() });
	    }
	} catch (ValueException | NumberFormatException e) {
	    // Value and conversion errors both become SS0001 naming the count expression.
	    AExceptionManager.instance().logError(e);
	    throw ScriptExceptionHelper.formatException(SS0001,
		    new String[] { this.entriesInternal.toString() });
	}

	// the index to start summing from
	//Starts at entries and counts -1 each time until index = 1
	final int startIndex = 1 + entries - 1;
	final int endIndex = 1;

	try {
	    // The sum starts at the factory's zero so the result keeps the factory's numeric type.
	    ISMValue sum = lookup.getValueFactory().getZero();
	    for (int i = startIndex; i >= endIndex; i--) {
		ISMValue value = this.expressionInternal.getValue(lookup, i);
		sum = sum.add(value);
	    }

	    // The divisor is the requested count, which is at least 1 after the check above. For
	    // example, 3 entries of 2, 4 and 9 give 15 / 3 = 5.
	    return sum.divide(lookup.getValueFactory().makeNumber(entries));

	} catch (RuntimeDUException e) {
	    // A read failure becomes SS0045 naming the array, with the original cause kept.
	    AExceptionManager.instance().logError(e);
	    throw new RuntimeScriptException("SS0045", Arrays
		    .asList(new String[] { this.expressionInternal.getName() }), e);
	} catch (ValueException e) {
	    // Arithmetic errors here become SS0001 naming the array rather than the count expression.
	    AExceptionManager.instance().logError(e);
	    throw ScriptExceptionHelper.formatException(SS0001,
		    new String[] { this.expressionInternal.getName() });
	}

    }

    /**
     * write object class details out to stream.
     * 
     * @param outs
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream outs) throws IOException {
	// readObject reads and discards this marker, then both fields in the same order.
	outs.writeInt(0);
	outs.writeObject(this.expressionInternal);
	outs.writeObject(this.entriesInternal);
    }

    /**
     * read object class details from stream.
     * 
     * @param ins
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream ins) throws IOException,
	    ClassNotFoundException {
		ins.readInt();
		this.expressionInternal = (IRuntimeArrayCharacteristic) ins.readObject();
		this.entriesInternal = (IRuntimeExpression) ins.readObject();
    }
}
