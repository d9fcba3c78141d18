package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.Arrays;

/** 
 * This expression sets a variable to be equal to another variable 
 * including values from member atomic characteristics for an array.
 * The fromArray can be a dynamic variable or a static variable.
 * This expression copies the values from one array to another.
 */
public class RuntimeArrayAssignExpression implements IRuntimeExpression {
    /**
     * serialVersionUID.
     */
    static final long serialVersionUID = 6422288268351301669L;

    /** 
     * Construct a RuntimeArayAssignExpression.
     * 
     * @param from The variable to copy values from.
     * @param to The variable to copy values to.
     */
    public RuntimeArrayAssignExpression(
        final IRuntimeArrayCharacteristic from,
        final IRuntimeArrayCharacteristic to) {
        fromInternal = from;
        toInternal = to;
    }
    
    /** 
     * Executes the array assign. This will assign one array to another.
     * If the destination array is dynamic, it will be dynamically resized
     * to hold whatever is copied over. If the destination array is static
     * its size will be unchanged. Then if the source array is larger
     * than the destination array, only the first elements (according to
     * the size of the destination array) will be copied.
     * 
     * @param state Transaction state storing values during and results of 
     *        the expression.
     * @return the null result of the execution.
     * @exception RuntimeScriptException An error occurred while
     *        executing the expression.
     */
    public ISMValue execute(final ITransactionState state)
        throws RuntimeScriptException {
    	IRuntimeArrayCharacteristic from=fromInternal;
    	IRuntimeArrayCharacteristic to=toInternal;
    	// Sizing rules are in getAmountOfArrayToCopy.
    	int arraySize = getAmountOfArrayToCopy(state, from, to);

        // Copy down the array:
        try {
            // Array positions are 1-based, so a size of 3 copies positions 1, 2 and 3.
            int i = 1;
            // A size of -1 sets no upper bound, and the loop ends only through a
            // RuntimeDUException.
            while ((arraySize ==-1) || (i < 1 + arraySize)) {
            	// A RuntimeDUException from getValue or setValue quietly ends the copy when the
            	// source is dynamic. When the source is static it reaches the outer catch and
            	// becomes SS0047.
            	try {
            		ISMValue ismvalue = from.getValue(
            				state, i);
            		to.setValue(state, i, ismvalue);
            		i++;	
            	} catch (RuntimeDUException e) {
            		// break the loop because it's ok to copy only over the dest (to) array
            		if (from.isDynamic())
            			break;
            		// otherwise, there is an array size problem => throw the exception up
            		throw e;
            	}
            }
        } catch (RuntimeDUException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeScriptException("SS0047",Arrays.asList(from.getName(),to.getName()),e);
        }

        // An assignment yields no value, so callers receive null.
        return null;
    }

	/**
	 * A dynamic destination takes the whole source, while a static destination is capped at its
	 * declared size. A dynamic source counts what it holds in this state, and a static source uses
	 * its declared size. For example, a static destination of 5 with a dynamic source holding 8
	 * copies 5.
	 */
	private int getAmountOfArrayToCopy(
			final ITransactionState state,
			final IRuntimeArrayCharacteristic from,
			final IRuntimeArrayCharacteristic to) {
		int arraySize;
        if (to.isDynamic()) {
        	if (from.isDynamic()) {
        		arraySize = from.getActualArraySize(state);	
        	} else {
        		arraySize = from.getArraySize();
        	}
        } else {
        	int toArraySize = to.getArraySize();
        	if (from.isDynamic()) {
        		arraySize = Math.min(from.getActualArraySize(state),toArraySize);
        	} else {
        		arraySize = Math.min(from.getArraySize(),toArraySize);
        	}
        }
		return arraySize;
	}

    private IRuntimeArrayCharacteristic fromInternal;
    private IRuntimeArrayCharacteristic toInternal;
}
