package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Runtime boolean <b>OR</b> expression. Performs a boolean OR on all its child
 * expressions.
 * 
 */
public final class RuntimeORExpression implements IRuntimeBooleanExpression
{
    // --------------------------------------------------------------------------
    // CONSTANTS
    // --------------------------------------------------------------------------

    /** Serial version UID for Serialization. */
    static final long                   serialVersionUID = -824090170153061754L;

    // --------------------------------------------------------------------------
    // INSTANCE PRIVATE VARIABLES
    // --------------------------------------------------------------------------
    /** OR expressions to perform on. */
    private IRuntimeBooleanExpression[] expressionsInternal;

    // --------------------------------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------------------------------

    /**
     * Creates a boolean OR expression.
     * 
     * @param expressions
     *            to perform on.
     */
    public RuntimeORExpression( IRuntimeBooleanExpression[] expressions )
    {
        /* validation */
        if ( expressions == null )
        {
            // Only the array is checked. A null element fails when execute reaches it.
            throw new IllegalArgumentException( "expressions may not be null" ); //$NON-NLS-1$
        }

        this.expressionsInternal = expressions;

    }

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    // --------------------------------------------------------------------------

    /**
     * Performs a boolean OR on all its child expressions.
     * 
     * @see com.zalmeto.eda.component.script.runtime.IRuntimeBooleanExpression#execute(ITransactionState)
     */
    @Override
    public boolean execute( ITransactionState lookup )
            throws RuntimeScriptException
    {
        // An empty array yields false.
        boolean bRet = false;

        /* loop around and or the expressions together */
        for ( int i = 0; i < expressionsInternal.length && !bRet; i++ )
        {
            // The loop stops at the first true result, so later expressions are not executed, and
            // none of their side effects or errors occur.
            bRet = expressionsInternal[i].execute( lookup );
        }

        return bRet;

    }

    /**
     * @serialData Write a version int, followed by the expression count, then
     *             repeat for each expression.
     */
    private void writeObject( final ObjectOutputStream outs )
            throws IOException
    {
        // use a version number in case we change out data members format
        outs.writeInt( 0 );

        // The count is written first so readObject can size the array before reading the elements.
        outs.writeInt( expressionsInternal.length );
        for ( int i = 0; i < expressionsInternal.length; i++ )
        {
            outs.writeObject( expressionsInternal[i] );
        }

    }

    /**
     * @serialData Read a version int, followed by the expression count, then
     *             repeat for each expression.
     */
    private void readObject( final ObjectInputStream ins ) throws IOException,
            ClassNotFoundException
    {
        // Read in our version number; No need to check it for now but will need
        // at some point
        ins.readInt();

        // The count from the stream sizes the array. Elements are read back in the order written.
        int count = ins.readInt();

        expressionsInternal = new IRuntimeBooleanExpression[count];
        for ( int i = 0; i < count; i++ )
        {
            expressionsInternal[i] = ( IRuntimeBooleanExpression ) ins.readObject();
        }

    }
}
