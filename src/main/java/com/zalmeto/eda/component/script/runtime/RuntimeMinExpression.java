/*
 * Returns the smallest of the first N elements of an array characteristic, where N comes from
 * evaluating a second expression at run time. execute first checks N against the array size, then
 * scans the elements. Serialization writes a marker int followed by the two fields, in the order
 * readObject reads them back.
 */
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

public class RuntimeMinExpression implements IRuntimeExpression {

    private static final long serialVersionUID = 1L;

    /** The expression for the value. */
    private IRuntimeArrayCharacteristic expressionInternal;

    /** The total period entries. */
    private IRuntimeExpression entriesInternal;

    /**
     * Constructor.
     * 
     * @param expression expression expression to be applied
     * @param entries entries number of entries to examine
     */
    public RuntimeMinExpression(final IRuntimeArrayCharacteristic expression,
            final IRuntimeExpression entries) {
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        if (entries == null) {
            throw new IllegalArgumentException("entries may not be null");
        }
        this.expressionInternal = expression;
        this.entriesInternal = entries;
    }

    /**
     * N is the entries value truncated to int and must lie in 1..array size, else SS0044 is raised
     * with the value, "MIN" and the array name; a non-numeric value gives SS0001. The scan starts
     * with element 1 and walks from element N down to 2, replacing the minimum only when a value
     * is strictly less. Example: N = 3 over [5, 2, 7] starts at 5, keeps it against 7, then takes
     * 2.
     */
    @Override
    public final ISMValue execute(final ITransactionState state)
            throws RuntimeScriptException {
        int entries;
        // Evaluate the expression for "entries" then convert it to a
        // number of entries or throw an exception if it's not numeric.
        try {
            // The entries expression is evaluated exactly once per call.
            ISMValue ismEntries = entriesInternal.execute(state);
            
            entries = (int) ismEntries.getValueAsLong();
            if (entries > ArrayHelper.getArraySize(expressionInternal, state) || entries < 1) {
                throw ScriptExceptionHelper.formatException("SS0044",
                        new String[] {ismEntries.toString(), "MIN", expressionInternal.getName()});
            }
        } catch (ValueException e) {
            AExceptionManager.instance().logError(e);
            throw ScriptExceptionHelper.formatException("SS0001",
                    new String[] {entriesInternal.toString()});
        } catch (NumberFormatException e) {
            AExceptionManager.instance().logError(e);
            throw ScriptExceptionHelper.formatException("SS0001",
                    new String[] {entriesInternal.toString()});
        }

        // Find the lowest value of elements 1-n of the characteristic.
        try {
            ISMValue min = expressionInternal.getValue(state, 1);

            // 1 + entries - 1 equals entries; with N = 1 the loop body never runs and element 1 is
            // returned.
            for (int i = 1 + entries - 1; i >= 2; i--) {
                final ISMValue value = expressionInternal.getValue(state, i);

                if (value.lessThan(min)) {
                    min = value;
                }
            }
            return min;
        } catch (RuntimeDUException e) {
            AExceptionManager.instance().logError(e);
            throw new RuntimeScriptException("SS0045",
                    Arrays.asList(expressionInternal.getName()), e);
        } catch (ValueException e) {
            AExceptionManager.instance().logError(e);
            throw ScriptExceptionHelper.formatException("SS0051",
                    new String[] {expressionInternal.getName()});
        }

    }

    /**
     * Field order must match readObject exactly, after the same leading int.
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
        outs.writeInt(0); // serialization version marker

        outs.writeObject(this.expressionInternal);
        outs.writeObject(this.entriesInternal);
    }

    private void readObject(final ObjectInputStream ins)
            throws IOException, ClassNotFoundException {
        ins.readInt(); // serialization version marker

        this.expressionInternal = (IRuntimeArrayCharacteristic) ins.readObject();
        this.entriesInternal = (IRuntimeExpression) ins.readObject();
    }
}
