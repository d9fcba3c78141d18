package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Runtime boolean <b>NOT EQUAL TO</b> expression. Performs an explicit
 * comparison not equal to on &quot;expression&quot; and &quot;compare&quot;.
 * 
 * 
 */
public class RuntimeNotEqualToExpression implements IRuntimeBooleanExpression
{
    // --------------------------------------------------------------------------
    // CONSTANTS
    // --------------------------------------------------------------------------

    /** Serial version UID for Serialization. */
    private static final long  serialVersionUID = 1L;

    // --------------------------------------------------------------------------
    // INSTANCE PRIVATE VARIABLES
    // --------------------------------------------------------------------------
    /** Expression to compare. */
    private IRuntimeExpression expressionInternal;

    /** The comparison to perform. */
    private IRuntimeExpression comparisonInternal;

    // --------------------------------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------------------------------

    /**
     * Creates a not equal to boolean expression.
     * 
     * @param expression
     *            to compare.
     * @param comparison
     *            the comparison to perform.
     */
    public RuntimeNotEqualToExpression( IRuntimeExpression expression,
                                        IRuntimeExpression comparison )
    {
        /* validation */
        if ( expression == null )
        {
            // Both operands are required; execute evaluates both without checking them.
            throw new IllegalArgumentException( "expression may not be null" ); //$NON-NLS-1$
        }
        else if ( comparison == null )
        {
            throw new IllegalArgumentException( "comparison may not be null" ); //$NON-NLS-1$
        }

        this.expressionInternal = expression;
        this.comparisonInternal = comparison;

    }

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    // --------------------------------------------------------------------------

    /**
     * Performs an explicit comparison of not equal to on &quot;expression&quot;
     * and &quot;compare&quot;.
     * 
     * @see com.zalmeto.eda.component.script.runtime.IRuntimeBooleanExpression#execute(ITransactionState)
     */
    @Override
    public final boolean execute( ITransactionState lookup )
            throws RuntimeScriptException
    {

        // get the expressions
        ISMValue expression = expressionInternal.execute( lookup );
        // Both sides are evaluated before comparing. A failure in either propagates as its own
        // RuntimeScriptException, not as SS0018.
        ISMValue comparison = comparisonInternal.execute( lookup );

        // execute the boolean expression
        try
        {
            // The transaction's collator is passed so string comparison follows its rules.
            return expression.notEquals( comparison, lookup.getCollator() );
        }
        catch ( ValueException due )
        {
            AExceptionManager.instance().logError( due );
            // Only a ValueException from the comparison itself becomes SS0018, naming both
            // operands.
            throw ScriptExceptionHelper.formatException( "SS0018", //$NON-NLS-1$
                                                         new String[] { expressionInternal.toString(),
                                                                 comparisonInternal.toString() } );
        }

    }

    /**
     * @serialData Write a version int, followed by the previous data members.
     */
    private void writeObject( final ObjectOutputStream outs )
            throws IOException
    {
        // use a version number in case we change out data members format
        outs.writeInt( 0 );

        // The write order must match the read order in readObject.
        outs.writeObject( expressionInternal );
        outs.writeObject( comparisonInternal );

    }

    /**
     * @serialData Read a version int, followed by the previous data members.
     */
    private void readObject( final ObjectInputStream ins ) throws IOException,
            ClassNotFoundException
    {

        // Read in our version number; No need to check it fo now but will need
        // at some point
        ins.readInt();

        // Operands are read back after the version int, in the order written.
        expressionInternal = ( IRuntimeExpression ) ins.readObject();
        comparisonInternal = ( IRuntimeExpression ) ins.readObject();

    }
}
