package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Compiled representation of the std() function of the SM Scripting Language.
 * <p>
 * Executes the function and returns the result.
 * </p>
 */
public class RuntimePopulationStdExpression implements IRuntimeExpression {
    /**
     * Constructs a new compiled function.
     * 
     * @param expression
     *            expression
     * @param entries
     *            The number of elements to compute the stdev over
     */
    public RuntimePopulationStdExpression(final IRuntimeArrayCharacteristic expression,
            final IRuntimeExpression entries) {
        // Both operands are required, so execute never has to null-check them and a missing
        // operand fails when the function is built.
        if (expression == null) {
            throw new IllegalArgumentException("expression may not be null");
        }
        if (entries == null) {
            throw new IllegalArgumentException("entries may not be null");
        }
        expressionInternal = expression;
        entriesInternal = entries;
    }

    /**
     * Called when current expression is to be executed.
     * 
     * @param lookup
     *            runtime lookup data
     * 
     * @return result of function <code>std(array, entries)</code> that has been executed in runtime.
     * 
     * @throws RuntimeScriptException
     *             if exception occurs at runtime. If there is an exception, it may mean either one of the following:
     *             <ul>
     *             <li>Tried to execute a <code>std(array, entries)</code> function where entries is greater than the
     *             actual array size or entries is less than two in runtime.</li>
     *             <li>The expression was not a number.</li>
     *             <li>The expression that was passed in was not initialised.</li>
     *             <li>An internal system exception has occured.</li>
     *             </ul>
     */
    @Override
    public final ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {
        // Assigned only inside the try below; every path that leaves that try without assigning it
        // throws, so it is always set before extraction.
        int entries;
        try {
            ISMValue ismEntries = entriesInternal.execute(lookup);
            // convert to int for use with extractToDoubleArray line below
            entries = (int) ismEntries.getValueAsLong();
            // Accepts from two values up to the array's size for this transaction. For an array of
            // 5, entries of 2 to 5 pass and 1 or 6 fail. The check sees the value after the
            // narrowing int cast above.
            if (entries > ArrayHelper.getArraySize(expressionInternal, lookup) || entries < 2) {
                throw ScriptExceptionHelper.formatException("SS0044", new String[] { ismEntries.toString(), "STD",
                        expressionInternal.getName() });
            }
        } catch (ValueException e) {
            AExceptionManager.instance().logError(e);
            // Both failure kinds from reading entries give the same error code, naming the entries
            // expression.
            throw ScriptExceptionHelper.formatException("SS0001", new String[] { entriesInternal.toString() });
        } catch (NumberFormatException e) {
            AExceptionManager.instance().logError(e);
            throw ScriptExceptionHelper.formatException("SS0001", new String[] { entriesInternal.toString() });
        }
        // check any exception thrown in extracting the rows, and re-throw
        try {
            // Extraction starts at index 1, so array elements are counted from one and the first
            // entries elements are used. The result is then read from offset 0.
            ISMValue[] values = ArrayHelper.extractToDoubleArray(expressionInternal, 1, entries, lookup);
            return StatisticalHelper.populationStdev(values, 0, entries, lookup.getValueFactory());
        } catch (ValueException e) {
            // log the exception and the throw our own exception.
            AExceptionManager.instance().logError(e);
            // Failures while reading or combining the array values are reported against the array
            // name, not the entries expression.
            throw ScriptExceptionHelper.formatException("SS0051", new String[] { expressionInternal.getName() });
        }
    }

    /**
     * Serializes this.
     * 
     * @param outs
     *            output stream
     * 
     * @throws IOException
     *             if IO error occurs
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
        // The leading int is a format version that readObject reads and discards. The fields after
        // it must be written and read in the same order.
        outs.writeInt(0);
        outs.writeObject(expressionInternal);
        outs.writeObject(entriesInternal);
    }

    /**
     * Deserializes the object.
     * 
     * @param ins
     *            input stream
     * 
     * @throws IOException
     *             if IO error occurs
     * 
     * @throws ClassNotFoundException
     *             if class could not be found
     */
    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // Get the version number
        ins.readInt();
        // Fields are restored directly, without the constructor's null checks.
        expressionInternal = (IRuntimeArrayCharacteristic) ins.readObject();
        entriesInternal = (IRuntimeExpression) ins.readObject();
    }

    /**
     * UID used for serialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The internal array expression.
     */
    private IRuntimeArrayCharacteristic expressionInternal;
    /**
     * The internal entries.
     */
    private IRuntimeExpression entriesInternal;
}
