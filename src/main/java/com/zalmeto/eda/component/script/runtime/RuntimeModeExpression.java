package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime implementation of a MODE expression. 1. get the required set of data
 * from the characteristic pointed at 2. sort that set into ascending order 3.
 * determine the size and location of the longest sequence of repeats (i.e. the
 * modes to return) 4. pass back the number required 5. pass the array of modes
 * to dest
 * 
 * 
 */
public class RuntimeModeExpression implements IRuntimeExpression
{
    // --------------------------------------------------------------------------
    // CONSTANTS
    // --------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

    // --------------------------------------------------------------------------
    // INSTANCE PRIVATE VARIABLES
    // --------------------------------------------------------------------------
    /** The array to find the modes for. */
    private IRuntimeArrayCharacteristic       expressionInternal;

    /** The number of modes to return. */
    private IRuntimeExpression                entriesInternal;

    /** The size of the destination array. */
    private IRuntimeAtomicCharacteristic      destinationSizeInternal;

    /** The destination array for the ascending order of the modes. */
    private IRuntimeArrayCharacteristic       destinationInternal;

    // --------------------------------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------------------------------

    /** Creates a runtime MODE expression. */
    public RuntimeModeExpression( final IRuntimeArrayCharacteristic expression,
                                  final IRuntimeExpression entries,
                                  final IRuntimeAtomicCharacteristic destinationSize,
                                  final IRuntimeArrayCharacteristic destination )
    {
        // All four operands are required; execute dereferences each of them without checking
        // again.
        if ( expression == null )
        {
            throw new IllegalArgumentException( "expression may not be null" ); //$NON-NLS-1$
        }
        else if (entries == null)
        {
            throw new IllegalArgumentException( "entries may not be null" ); //$NON-NLS-1$
        }
        else if (destinationSize == null)
        {
            throw new IllegalArgumentException( "destinationSize may not be null" ); //$NON-NLS-1$
        }
        else if (destination == null)
        {
            throw new IllegalArgumentException( "destination may not be null" ); //$NON-NLS-1$
        }

        expressionInternal = expression;
        entriesInternal = entries;
        destinationSizeInternal = destinationSize;
        destinationInternal = destination;

    }

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    // --------------------------------------------------------------------------

    /**
     * Finds the modes of the source array, writes them to the destination
     * array and returns the first (smallest) mode.
     * 
     * @see com.zalmeto.eda.component.script.runtime.IRuntimeExpression#execute(ITransactionState)
     */
    @Override
    public final ISMValue execute( final ITransactionState lookup ) throws RuntimeScriptException
    {
        ISMValue entries = null;

        // get the entries to reutrn from the entries expression
        int iEntries;
        // The entries value is read first because it bounds both the range check below and the
        // extraction range.
        try
        {
            entries = entriesInternal.execute( lookup );
            // The long is narrowed to int before the range check, so the check applies to the int
            // value.
            iEntries = ( int ) entries.getValueAsLong();

            // check that this value is a positive integer value which is
            // less than or equal to the size of the expression given in the
            // first parameter.
            if ( iEntries > ArrayHelper.getArraySize( expressionInternal, lookup )
                 || iEntries < 1 )
            {
                // Valid entries run from 1 to the source array size. Rejecting values below 1
                // keeps the extraction from being empty, so values[0] below always has an element
                // to read.
                throw ScriptExceptionHelper.formatException( "SS0044", //$NON-NLS-1$
                                                             new String[] { entries.toString(),
                                                                     "MODE", //$NON-NLS-1$
                                                                     expressionInternal.getName() } );
            }

        }
        catch ( ValueException due )
        {
            AExceptionManager.instance().logError( due );
            // A ValueException and a NumberFormatException are reported the same way, as SS0001
            // naming the entries expression.
            throw ScriptExceptionHelper.formatException( "SS0001", //$NON-NLS-1$
                                                         new String[] { entriesInternal.toString() } );
        }
        catch ( NumberFormatException nfe )
        {
            AExceptionManager.instance().logError( nfe );
            throw ScriptExceptionHelper.formatException( "SS0001", //$NON-NLS-1$
                                                         new String[] { entriesInternal.toString() } );
        }

        // Elements 1 through iEntries of the source are extracted. Sorting them puts equal values
        // into contiguous runs, and the run counting below depends on that.
        try
        {
            // extract all the values from the source array
            final ISMValue[] values = ArrayHelper.extractToDoubleArray( expressionInternal,
                                                                        1,
                                                                        iEntries,
                                                                        lookup );

            // sort the values into ascending order
            Arrays.sort( values );

            // determine the longest runs of equal values in the sorted array
            int longestLength = 0;

            // The first run starts at values[0] with length 1. longestLength starts at 0, so the
            // first run that closes is always recorded.
            int currentLength = 1;
            ISMValue currentValue = values[0];

            // create our list of longest values
            final List longestList = new ArrayList();

            // Example: sorted [1, 2, 2, 3, 3, 4] gives runs of length 1, 2, 2 and 1, and the list
            // ends as [2, 3] with a longest length of 2. If every value differs, every value is a
            // mode.
            for ( int i = 1; i < values.length; i++ )
            {
                // compareTo decides whether a value extends the run, not equals.
                if ( values[i].compareTo( currentValue ) == 0 )
                {
                    currentLength++;
                }
                else
                {
                    // The next value is greater than current value so see if we
                    // have
                    // one of the longest set so far
                    longestLength = setLongestToCurrentLength( longestList,
                                                               longestLength,
                                                               currentLength,
                                                               currentValue );

                    // initialize for the next value in the sorted array
                    currentLength = 1;
                    currentValue = values[i];
                }

            }

            // one last check after the loop to see if ended on the longest set
            setLongestToCurrentLength( longestList,
                                       longestLength,
                                       currentLength,
                                       currentValue );

            // The call above closes the last run; without it a run ending at the final element
            // would never be considered. Its return value is not needed after the loop.
            int returnNumberOfModes = longestList.size();

            // Find the size of the external destination array.
            final int destinationSize = ArrayHelper.getArraySize( destinationInternal,
                                                                  lookup );

            // Stays null when the destination array has size zero, because the loop below then
            // writes nothing.
            ISMValue returnFirstValue = null;

            // Return the number of modes found. May not be the size of the
            // destinataion array
            destinationSizeInternal.setValue( lookup,
                                              lookup.getValueFactory().makeNumber( returnNumberOfModes ) );

            // Also may need to make sure we don't return more than we can fit
            if ( returnNumberOfModes > destinationSize )
            {
                // The full mode count has already been reported through destinationSizeInternal,
                // so the reported count can exceed the number of values written here.
                returnNumberOfModes = destinationSize;
            }

            // step through the list and set the mode values.
            for ( int i = 0; i < returnNumberOfModes; i++ )
            {
                // The list was built from sorted values, so it is in ascending order and index 0
                // holds the smallest mode.
                final ISMValue theMode = ( ISMValue ) longestList.get( i );
                if ( i == 0 )
                {
                    returnFirstValue = theMode;
                }

                // The destination is 1-based. Modes beyond the destination size are dropped.
                destinationInternal.setValue( lookup,
                                              1 + i,
                                              theMode );

            }

            // return the first (smallest) value in the list of modes; null if
            // none was written.
            return returnFirstValue;

        }
        catch ( RuntimeDUException rtdue )
        {
            // A RuntimeDUException becomes SS0045 with the cause attached; a ValueException
            // becomes SS0051. Both name the source array.
            AExceptionManager.instance().logError( rtdue );
            // the name of the array runtime characteristic
            throw new RuntimeScriptException( "SS0045", //$NON-NLS-1$
                                              Arrays.asList( new String[] { expressionInternal.getName() } ),
                                              rtdue );
        }
        catch ( ValueException due )
        {
            AExceptionManager.instance().logError( due );
            throw ScriptExceptionHelper.formatException( "SS0051", //$NON-NLS-1$
                                                         new String[] { expressionInternal.getName() } );
        }

    }

    /**
     * If the current length of the longest set is the same or longer the the
     * current length of longest values then we need to add this current value
     * to the list.
     * 
     * @param longestList
     *            List of values of the lonset set so far.
     * @param longestLength
     *            Lenght of the longest set so far.
     * @param currentLength
     *            Lenght of the current set.
     * @param currentValue
     *            Value of the current set (the value of the set).
     * @return int value to be set as the new longest lenght.
     */
    private int setLongestToCurrentLength( final List longestList,
                                           final int longestLength,
                                           final int currentLength,
                                           final ISMValue currentValue )
    {
        // Only a run at least as long as the current longest is kept. The return value is the new
        // longest length.
        int returnVal = longestLength;
        // check to see if we are creating a new biggest set
        if ( currentLength >= longestLength )
        {
            // if this is a set longer than the longest then clear the list of
            // longest values first
            if ( currentLength > longestLength )
            {
                // A strictly longer run replaces all earlier modes. An equal-length run is
                // appended after them, which keeps the list in ascending order.
                returnVal = currentLength;
                longestList.clear();
            }

            // Add this value for addition to n as modes
            longestList.add( currentValue );
        }

        return returnVal;
    }

    /**
     * @serialData Write a version int, followed by the orevious data members.
     */
    private void writeObject( final ObjectOutputStream outs ) throws IOException
    {
        // Use a version number here in case we change the format of our data
        // members
        outs.writeInt( 0 );
        // The write order must match the read order in readObject.
        outs.writeObject( expressionInternal );
        outs.writeObject( entriesInternal );
        outs.writeObject( destinationSizeInternal );
        outs.writeObject( destinationInternal );

    }

    /**
     * @serialData Read a version int, followed by the orevious data members.
     */
    private void readObject( final ObjectInputStream ins ) throws IOException,
            ClassNotFoundException
    {
        // Read in our version number; No need to check it fo now but will need
        // at some point
        ins.readInt();

        // Fields are read back in the order they were written, after the version int.
        expressionInternal = ( IRuntimeArrayCharacteristic ) ins.readObject();
        entriesInternal = ( IRuntimeExpression ) ins.readObject();
        destinationSizeInternal = ( IRuntimeAtomicCharacteristic ) ins.readObject();
        destinationInternal = ( IRuntimeArrayCharacteristic ) ins.readObject();
    }

}
