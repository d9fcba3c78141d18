package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A runtime NEGATE expression, performs a negate on the expression.
 * 
 * 
 */
public class RuntimeNegateExpression implements IRuntimeExpression
{

    // --------------------------------------------------------------------------
    /** serial version UID for serialisation. */
    private static final long serialVersionUID = 1L;
    // --------------------------------------------------------------------------

    /** The expression to negate. */
    private IRuntimeExpression expressionInternal;

    /**
     * Constructor.
     * 
     * @param expression
     *            The expression to negate.
     */
    public RuntimeNegateExpression( final IRuntimeExpression expression )
    {
        /* validation */
        if ( expression == null )
        {
            // The child is required; execute negates its result without checking it.
            throw new IllegalArgumentException( "Expression cannot be null" ); //$NON-NLS-1$
        }

        expressionInternal = expression;

    }

    /**
     * Runtime execute method performing the negation.
     */
    @Override
    public final ISMValue execute( final ITransactionState lookup )
            throws RuntimeScriptException

    {

        // A RuntimeScriptException from the child propagates unchanged. Only a ValueException from
        // negate is converted.
        try
        {
            /* execute and negate */
            return expressionInternal.execute( lookup ).negate();
        }
        catch ( ValueException due )
        {
            AExceptionManager.instance().logError( due );
            // Reported as SS0001, naming the child expression.
            throw ScriptExceptionHelper.formatException( "SS0001",
                                                         new String[] { expressionInternal.toString() } );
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

        // The child is read back after the version int, in the order written.
        expressionInternal = ( IRuntimeExpression ) ins.readObject();

    }
}
