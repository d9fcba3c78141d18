package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Runtime boolean <b>NOT</b> expression. Performs a boolean NOT on its child
 * expression.
 * 
 * 
 */
public class RuntimeNOTExpression implements IRuntimeBooleanExpression
{
    // --------------------------------------------------------------------------
    // CONSTANTS
    // --------------------------------------------------------------------------

    /** Serial version UID for Serialization. */
    private static final long  serialVersionUID = 20140520130322L;

    /**
     * Message used when the constructor rejects a null child expression.
     */
    private static final String NOT_NULL = "expression may not be null"; //$NON-NLS-1$

    // --------------------------------------------------------------------------
    // INSTANCE PRIVATE VARIABLES
    // --------------------------------------------------------------------------
    /** NOT expressions to perform on. */
    private IRuntimeBooleanExpression expressionInternal;

    // --------------------------------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------------------------------

    /**
     * Creates a boolean NOT expression.
     * 
     * @param expressionInternal
     *            to perform on.
     */
    public RuntimeNOTExpression( IRuntimeBooleanExpression expressionInternal )
    {

        /* validation */
        if ( expressionInternal == null )
        {
            // The child is required; execute negates its result without checking it.
            throw new IllegalArgumentException( NOT_NULL );
        }

        this.expressionInternal = expressionInternal;

    }

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    // --------------------------------------------------------------------------

    /**
     * Performs a boolean NOT on its child expression.
     * 
     * @see com.zalmeto.eda.component.script.runtime.IRuntimeBooleanExpression#execute(ITransactionState)
     */
    @Override
    public boolean execute( ITransactionState lookup )
            throws RuntimeScriptException
    {

        /* execute NOT on the expression */
        return !expressionInternal.execute( lookup );

    }

    /**
     * @serialData Write a version int, followed by the expression data members.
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
     * @serialData Read a version int, followed by the expression data members.
     */
    private void readObject( final ObjectInputStream ins ) throws IOException,
            ClassNotFoundException
    {
        // Read in our version number; No need to check it for now but will need
        // at some point
        ins.readInt();

        // The child is read back after the version int, in the order written.
        expressionInternal = ( IRuntimeBooleanExpression ) ins.readObject();

    }
}
