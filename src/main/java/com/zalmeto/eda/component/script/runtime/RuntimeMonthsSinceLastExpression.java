package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * RuntimeMonthsSinceLastExpression returns an integer value representing the
 * number of entries that have elapsed between the current entry and when a
 * specified condition was last true.
 * 
 */
public class RuntimeMonthsSinceLastExpression
        extends CustomerMgmtRuntimeExpression
{
    // * Constants
    // -------------------------------------------------------------------------------------

    private static final long   serialVersionUID   = -5077788845239037315L;

    /** The static string representing this class. */
    private static final String MONTHSSINCELAST    = "MONTHSSINCELAST"; //$NON-NLS-1$

    /** Months Since details array index. */
    private static final int    MONTHS_SINCE_OPENED = 0;

    /**
     * Parameter positions: EXTRACT is the current value tested, HISTORY is the array of earlier
     * values, CONDITION is the condition text and PERIODS is the look-back limit.
     */
    private static final int    EXTRACT            = 1;

    private static final int    HISTORY            = 2;

    private static final int    CONDITION          = 3;

    private static final int    PERIODS            = 4;

    /** Javascript result. */
    private static final String RESULT             = "result"; //$NON-NLS-1$

    /** Javascript variable holding the value the condition is tested against. */
    private static final String VALUE              = "value"; //$NON-NLS-1$

    /** Script template used to evaluate the condition in javascript. */
    private static final String MONTHS_SINCE_LAST_FORMAT = "result = false; if (%1$s %2$s) {result = true;}"; //$NON-NLS-1$

    // * Instance Methods
    // ------------------------------------------------------------------------------------

    /**
     * Execute.
     * 
     * @param state The transaction state.
     * @return The months since last value.
     */
    @Override
    public ISMValue execute( final ITransactionState state )
            throws RuntimeScriptException
    {

        // The assert only takes effect with assertions enabled. Otherwise fewer than five
        // parameters fail on the get calls.
        assert parameters.size() == 5;
        // Look at the condition node, the condition is the fourth parameter
        ISMValue condition = ( ( IRuntimeExpression ) parameters.get( CONDITION ) ).execute( state );

        // The condition is executed outside the try, so its RuntimeScriptException propagates
        // directly. Its value is also needed for the SS0065 message.
        try
        {
            // always test the current transaction
            ISMValue monthSinceOpened = ( ( IRuntimeAtomicCharacteristic ) parameters.get( MONTHS_SINCE_OPENED ) ).getAtomicVersion().getValue( state );

            ISMValue periodValue = ( ( IRuntimeExpression ) parameters.get( PERIODS ) ).execute( state );

            ISMValue extract = ( ( IRuntimeExpression ) parameters.get( EXTRACT ) ).execute( state );

            // The look-back is capped by months since opened. Example: opened 3, periods 12, so
            // period is 3.
            ISMValue min = ( monthSinceOpened.lessThan( periodValue ) ? monthSinceOpened
                    : periodValue );

            // Narrowed to int; the check below then requires 1 to history array size.
            int period = ( int ) min.getValueAsLong();

            IRuntimeArrayCharacteristic historyCharac = ( ( IRuntimeArrayCharacteristic ) parameters.get( HISTORY ) );

            // checking whether period value is less than historyCharac Array size
            // when period < 1, throw an exception with details
            // when period > historyCharac Array size, throw an exception with details
            if ( historyCharac.getArraySize() < period || period < 1 )
            {
                throw ScriptExceptionHelper.formatException( "SS0044", //$NON-NLS-1$
                                                             new String[] {
                                                                     min.toString(),
                                                                     MONTHSSINCELAST,
                                                                     historyCharac.getName() } );
            }
            return calculateMonthsSinceLast( historyCharac,
                                             extract,
                                             condition,
                                             period,
                                             state );
        }
        catch ( ScriptException ex )
        {
            // Any script evaluation failure is reported as SS0065 with the condition text.
            throw ScriptExceptionHelper.formatException( "SS0065",
                                                         new String[] {
                                                                 MONTHSSINCELAST,
                                                                 condition.getValueAsString() } );
        }
        catch ( ValueException ex )
        {
            AExceptionManager.instance().logError( ex );
            throw ScriptExceptionHelper.formatException( "SS0001", //$NON-NLS-1$
                                                         new String[] { MONTHSSINCELAST } );
        }
        catch ( RuntimeDUException ex )
        {
            AExceptionManager.instance().logError( ex );
            throw ScriptExceptionHelper.formatException( "SS0046",
                                                         new String[] { MONTHSSINCELAST } );
        }
    }

    /**
     * Method to calculate Months Since last value by evaluating array elements
     * based on specified condition.
     * 
     * @param historyCharac history characteristic
     * @param extract extract value.
     * @param condition condition value.
     * @param period period value.
     * @param state transaction state.
     * @return months since last value as integer.
     * @throws ScriptException If the javascript could not be evaluated.
     * @throws ValueException If a value could not be read.
     * @throws RuntimeDUException if cannot retrieve values from history array.
     */
    private ISMValue calculateMonthsSinceLast( IRuntimeArrayCharacteristic historyCharac,
                                               ISMValue extract,
                                               ISMValue condition,
                                               int period,
                                               ITransactionState state )
            throws ScriptException,
            ValueException,
            RuntimeDUException
    {
        // 9999 is returned when neither the current value nor any history row up to period meets
        // the condition.
        ISMValue result = state.getValueFactory().makeNumber( 9999L );
        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine engine = manager.getEngineByExtension( "js" ); //$NON-NLS-1$

        if ( engine == null )
        {
            // ScriptEngineManager(null) looks up the engines bundled with the platform instead of
            // those visible to the context class loader.
            manager = new ScriptEngineManager( null );
            engine = manager.getEngineByExtension( "js" ); //$NON-NLS-1$
        }
        // Evaluate the condition in curent transaction
        engine.put( VALUE, getValue( extract ) );
        // Example: a condition of "> 100" produces "result = false; if (value > 100) {result =
        // true;}". The condition text must therefore complete an expression that starts with the
        // variable name.
        engine.eval( String.format( MONTHS_SINCE_LAST_FORMAT,
                                    VALUE,
                                    condition.getValueAsString() ) );
        // Evaluation result is true, that means condition met.
        if ( ( Boolean ) engine.get( RESULT ) )
        {
            // return result zero (0)
            result = state.getValueFactory().makeNumber( 0L );
        }
        else // Condition is false, check in History table
        {
            // A match at history row i returns i. A match on the current value returned 0 above.
            int index = 1; // Start with first row in history table
            // <1-period> condition to be evaluated against HistoryArray
            // while condition not met we are continuously evaluating in the loop
            while ( index <= period )
            {
                ISMValue value = historyCharac.getValue( state, index );
                // check condition in history table
                engine.put( VALUE, getValue( value ) );
                engine.eval( String.format( MONTHS_SINCE_LAST_FORMAT,
                                            VALUE,
                                            condition.getValueAsString() ) );

                if ( ( Boolean ) engine.get( RESULT ) )
                {
                    result = state.getValueFactory().makeNumber( index );
                    // Setting index to 9999 exits the loop after the increment, as long as period
                    // is below 9999.
                    index = 9999;
                }
                index++;
            }
        }
        return result;
    }

    /**
     * Get the value as a string or a double for use in the script.
     * 
     * @param value the value to convert
     * @return double or string
     * @throws ValueException If cannot get the value
     */
    private Object getValue( ISMValue value )
            throws ValueException
    {
        // Strings go in as String and every other type as Double, so the script compares
        // non-string values numerically.
        return ( DataType.STRING == value.getDataType() ) ? value.getValueAsString()
                : Double.valueOf( value.getValueAsDouble() );
    }

}
