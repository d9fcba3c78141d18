/*
 * Extracts part of a string given a 1-based offset and a length, each supplied by a sub-expression
 * evaluated per call. An offset outside the string gives an empty string rather than an error, and
 * a length running past the end is cut at the end of the string. Serialization writes version 1
 * with all three sub-expressions. A version 0 stream carries no length, which execute treats as
 * reading to the end.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/** Substring of a string from a 1-based offset and a length. */
public class RuntimeSubstringExpression implements IRuntimeExpression
{
    private static final long serialVersionUID = 1L;

    /** source string */
    private IRuntimeExpression expressionInternal;

    /** string offset */
    private IRuntimeExpression offsetInternal;

    /** string length */
    private IRuntimeExpression lengthInternal;

    /**
     * All three arguments are required, and each is rejected with IllegalArgumentException when
     * null.
     */
    public RuntimeSubstringExpression(IRuntimeExpression expression, IRuntimeExpression offset,
        IRuntimeExpression length)
    {
        super();

        if (expression == null)
        {
            throw new IllegalArgumentException("expression may not be null");
        }
        if (offset == null)
        {
            throw new IllegalArgumentException("offset may not be null");
        }

        if (length == null)
        {
            throw new IllegalArgumentException("length may not be null");
        }

        this.expressionInternal = expression;
        this.offsetInternal = offset;
        this.lengthInternal = length;
    }

    @Override
    public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException
    {
        int offset, end;
        try
        {
            // Converts the 1-based script offset to a 0-based index, so an offset of 1 becomes 0.
            offset = (int) this.offsetInternal.execute(lookup).getValueAsLong() - 1;
        }
        catch (ValueException exception)
        {
            throw ScriptExceptionHelper.formatException("SS0001", new String[]
                {this.offsetInternal.toString()});
        }
        try
        {
            // A null length, which only a version 0 stream leaves behind, means no upper bound.
            // Example: offset 3 and length 4 on "abcdef" give index 2 and end 6.
            end = (this.lengthInternal == null) ? Integer.MAX_VALUE
                : offset + (int) this.lengthInternal.execute(lookup).getValueAsLong();
        }
        catch (ValueException exception)
        {
            throw ScriptExceptionHelper.formatException("SS0001", new String[]
                {this.lengthInternal.toString()});
        }

        SMCharArray string = this.expressionInternal.execute(lookup).getValueAsCharArray();

        try
        {
            // An offset of 0 or below, or one at or past the end, maps to an empty string instead
            // of an error.
            if ((offset < 0) || (offset >= string.length()))
            {
                return ISMValueFactory.EMPTY_STRING;
            }
            // A length reaching beyond the string is clamped. For example, length 10 from index 2
            // on a 6-character string gives end 12, which is cut to 6.
            if (end > string.length())
            {
                end = string.length();
            }
            return string.substring(offset, end);

        }
        catch (StringIndexOutOfBoundsException exception)
        {
            // The error reports the offset back in 1-based form, together with the requested
            // length and the string length.
            throw new RuntimeScriptException("SS0029", Arrays.asList(new Integer[]
                {offset + 1, end - offset, string.length()}));
        }
    }

    private void writeObject(ObjectOutputStream outs) throws IOException
    {
        outs.writeInt(1);
        outs.writeObject(this.expressionInternal);
        outs.writeObject(this.offsetInternal);
        outs.writeObject(this.lengthInternal);
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
    {
        // A version 0 stream stops after the offset, leaving the length null.
        int diskVersion = ins.readInt();

        this.expressionInternal = (IRuntimeExpression) ins.readObject();
        this.offsetInternal = (IRuntimeExpression) ins.readObject();
        if (diskVersion > 0)
        {
            this.lengthInternal = (IRuntimeExpression) ins.readObject();
        }
    }
}
