package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class used in the runtime tree structure to represent multiplies and divides
 * of expressions. There will be an array of expressions and an array of
 * booleans to indicate if the result should be divided by that expression
 * instead of multiplied by it. The result is finally multiplied by a constant.
 * 
 */
public final class RuntimeMultiplicationExpression implements IRuntimeExpression
{
    // --------------------------------------------------------------------------
    // CONSTANTS
    // --------------------------------------------------------------------------

    private static final long           serialVersionUID = 1L;

    // --------------------------------------------------------------------------
    // INSTANCE PRIVATE VARIABLES
    // --------------------------------------------------------------------------
    /** The expressions to operate on. */
    private IRuntimeExpression[]        expressionsInternal;

    /** An array indicating the operation to perform (either multiply or divide). */
    private boolean[]                   divideInternal;

    /** The constant value as stored by the oldest serialized format. */
    private double                      constantInternal;

    /** The constant value. */
    private ISMValue                    constantValueInternal;

    // --------------------------------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------------------------------

    /** Creates a runtime multiplication expression. */
    public RuntimeMultiplicationExpression( final IRuntimeExpression[] expressions,
                                            final boolean[] divide,
                                            final ISMValue constant )
    {

        // Both arrays are required and must be the same length, since divideInternal[i] selects
        // the operation for expressionsInternal[i].
        if ( expressions == null )
        {
            throw new IllegalArgumentException( "expressions may not be null" ); //$NON-NLS-1$
        }
        else if ( divide == null )
        {
            throw new IllegalArgumentException( "divide may not be null" ); //$NON-NLS-1$
        }
        else if ( expressions.length != divide.length )
        {
            throw new IllegalArgumentException( "divide and expressions must be the same length" ); //$NON-NLS-1$
        }
        expressionsInternal = expressions;
        divideInternal = divide;
        // The constant is not checked here. A null constant is built from constantInternal on
        // first use in getConstant.
        constantValueInternal = constant;
    }

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    // --------------------------------------------------------------------------
    /**
     * Multiplies or divides the expressions in order, starting from one, and
     * multiplies the result by the constant.
     * 
     * @see com.zalmeto.eda.component.script.runtime.IRuntimeExpression#execute(ITransactionState)
     */
    @Override
    public ISMValue execute( final ITransactionState lookup )
            throws RuntimeScriptException
    {

        // Only used to reject zero divisors before dividing.
        final ISMValue zero = lookup.getValueFactory().getZero();
        // Starting from one means an empty expression array yields just the constant.
        ISMValue result = lookup.getValueFactory().getOne();

        // Operations apply left to right. Example: expressions [6, 3], divide [false, true],
        // constant 2 gives ((1 * 6) / 3) * 2 = 4.
        for ( int i = 0; i < expressionsInternal.length; i++ )
        {
            try
            {
                if ( divideInternal[i] )
                {
                    final ISMValue divisor = expressionsInternal[i].execute( lookup );
                    // A zero divisor is reported as SS0040 before divide is called.
                    if ( divisor.equals( zero ) )
                    {
                        throw ScriptExceptionHelper.formatException( "SS0040", //$NON-NLS-1$
                                                                     new String[] { expressionsInternal[i].toString() } );

                    }

                    result = result.divide( divisor );
                }
                else
                {
                    result = result.multiply( expressionsInternal[i].execute( lookup ) );
                }
            }
            catch ( ValueException due )
            {
                AExceptionManager.instance().logError( due );

                // A ValueException from an operand or from the operation is reported as SS0001,
                // naming the operand.
                throw ScriptExceptionHelper.formatException( "SS0001", //$NON-NLS-1$
                                                             new String[] { expressionsInternal[i].toString() } );
            }
        }
        // The constant is applied last, after every operand.
        try
        {
            // let base numeric class handle this.
            return result.multiply( this.getConstant( lookup ) );
        }
        catch ( ValueException value )
        {
            AExceptionManager.instance().logError( value );
            // constantInternal is only set when reading a version-0 stream.
            throw ScriptExceptionHelper.formatException( "SS0001",
                                                         new String[] { constantValueInternal != null ? String.valueOf( constantValueInternal )
                                                                 : String.valueOf( constantInternal ) } );
        }

    }

    /**
     * Getter for the constant value, created from the double constant if not
     * yet set.
     * 
     * @param lookup the transaction state
     * @return the constant value
     */
    private ISMValue getConstant( final ITransactionState lookup )
    {

        // The converted value is cached. If conversion fails, the error is logged and null is
        // returned.
        if ( this.constantValueInternal == null )
        {
            try
            {
                this.constantValueInternal = lookup.getValueFactory().makeNumber( constantInternal );
            }
            catch ( ValueException ve )
            {
                AExceptionManager.instance().logError( ve );
            }
        }
        return this.constantValueInternal;
    }

    /**
     * @serialData Write a version int, followed by the expression count, then
     *             repeat for each expression: an expression entry followed by a
     *             boolean for divide, followed by the constant value.
     */
    private void writeObject( final ObjectOutputStream outs ) throws IOException
    {

        // use a version number in case we change out data members format.
        // We are now storing an ISMVAlue as the constant, but previous
        // version had the constant stored as a double so we need to
        // refer to this in the read object method below.
        int version = 1;
        // Version 1 stores the constant as an ISMValue. Version 0 stored it as a double, and
        // readObject still accepts that format.
        outs.writeInt( version );

        // The count is written first so readObject can size both arrays before reading the pairs.
        outs.writeInt( expressionsInternal.length );
        for ( int i = 0; i < expressionsInternal.length; i++ )
        {
            outs.writeObject( expressionsInternal[i] );
            outs.writeBoolean( divideInternal[i] );
        }
        outs.writeObject( constantValueInternal );

    }

    /**
     * @serialData Read a version int, followed by the expression count, then
     *             repeat for each expression: an expression entry followed by a
     *             boolean for divide, followed by the constant value.
     */
    private void readObject( final ObjectInputStream ins ) throws IOException,
            ClassNotFoundException
    {

        // The version decides how the constant is read below.
        final int dskVersion = ins.readInt();

        final int count = ins.readInt();

        expressionsInternal = new IRuntimeExpression[count];

        divideInternal = new boolean[count];
        for ( int i = 0; i < count; i++ )
        {
            expressionsInternal[i] = ( IRuntimeExpression ) ins.readObject();
            divideInternal[i] = ins.readBoolean();
        }

        // If the disk version is 0, the constant value was saved as a double
        if ( dskVersion == 0 )
        {
            // A version-0 constant fills only constantInternal; constantValueInternal stays null
            // until getConstant converts it.
            constantInternal = ins.readDouble();
        }
        else
        {
            // Any other version the constant was saved as an ISMValue.
            constantValueInternal = ( ISMValue ) ins.readObject();
        }

    }

}
