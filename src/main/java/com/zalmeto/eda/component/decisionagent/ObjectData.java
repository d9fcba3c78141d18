/*
 * Adapts an array of IData records to the decision agent's data model. findControlArea and
 * findTransactionSegmentArea pick records by layout name and wrap them in inner classes. The
 * control-area wrapper keeps its record and reads and writes the named fields directly. The
 * transaction-segment wrapper copies the business key and timestamp once. setupDataUniverse stores
 * the strategy's runtime container and hands it, with the records, to the platform's data source
 * factory; until it runs, getDataDefinitionContainer returns null.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class ObjectData
extends JSEMData
{	
    /*===============================================*
     * Internal Properties
     * ===============================================*/
    public static final String ALIAS_NAME = "ALIAS";
    public static final String OBJECTIVE_NAME = "OBJECTIVE";
    public static final String EDITION_NUMBER = "EDITION";
    public static final String EDITION_DATE = "EDITIONDATE";
    public static final String EDITION_TIME = "EDITIONTIME";
    public static final String SIGNATURE = "SIGNATURE";
    public static final String ERROR_COUNT = "ERRORCOUNT";
    public static final String ERROR = "ERROR";
    public static final String ERROR_CODE_TABLE = "ERRORTABLE";
    public static final String CONTROL_AREA_NAME = "OCONTROL";
    public static final String TRANSEG_BUSINESS_KEY = "BIZKEY";
    public static final String TRANSEG_TIMESTAMP = "TIMESTAMP";

    /*===============================================*
     * Private Instance Variables
    /*===============================================*/
    private IData[] dataInternal;
    private DataDefinitionContainer dataDefinitionContainer;

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own "ddMMyyyy" formatter for
     * getEditionDate.
     */
    private static final ThreadLocal<DateFormat> editionDateFormat = new ThreadLocal<DateFormat>()
    {
        @Override
        protected DateFormat initialValue()
        {
            return new SimpleDateFormat( "ddMMyyyy" );
        }
    };

    /*===============================================*
     * Constructors
    /*===============================================*/
    public ObjectData( final IData[] data )
    {
        // The array reference is stored as given, so the wrappers and the factory work on the
        // caller's records.
        this.dataInternal = data;
    }

    /*===============================================*
     * Business Methods
    /*===============================================*/

    @Override
    public ControlArea findControlArea()
    {
        ControlArea controlArea = null;
        final int length = dataInternal.length;
        int cntr = 0;
        while ( cntr < length )
        {
            if ( controlArea == null )
            {
                // Layout names are upper-cased before the comparison, so "ocontrol" also matches.
                // The first matching record wins, and null is returned when none matches.
                if ( dataInternal[cntr].getLayout().toUpperCase().equals( CONTROL_AREA_NAME ) )
                {
                    controlArea = this.new ObjectControlArea(dataInternal[cntr]);
                    break;
                }
            }
            cntr++;
        }

        return controlArea;
    }

    @Override
    public TransactionSegmentArea findTransactionSegmentArea(String transegLayout)
    {
        for(final IData data : dataInternal)
        {
            // Unlike the control area, the segment layout must match exactly, including case; the
            // first matching record wins, otherwise null.
            if(transegLayout.equals(data.getLayout()) == true)
            {
                return this.new ObjectTransactionSegmentArea(data);
            }
        }
        return null;
    }

    @Override
    public void setupDataUniverse( final ITransactionState state,
            final AbstractPlatform jsemHelper,
            final IExecutableStrategy strategy,
            @SuppressWarnings("unused") boolean internalReevaluationStrategy) 
    throws JSEMException
    {
        // Stored before the factory call, so getDataDefinitionContainer reflects the strategy used
        // for this data universe.
        dataDefinitionContainer = strategy.getRuntimePDSContainer();
        jsemHelper.getObjectDataSourceFactory().setUpDataUniverse( state, dataInternal, dataDefinitionContainer );
    }

    public IData[] getDataInternal()
    {
        return dataInternal;
    }

    public DataDefinitionContainer getDataDefinitionContainer()
    {
        return dataDefinitionContainer;
    }

    @Override
    public int getDataSourceType()
    {
        return 2;
    }


    /*========================================================*
     * Control Area Wrapper
    /*========================================================*/
    /**
     * the control area of the data source
     */
    private final class ObjectControlArea extends ControlArea
    {
        /**
         * Holds the record itself, so every setter below writes straight into the caller's IData.
         */
        private IData controlAreaInternal;

        private ObjectControlArea(final IData controlArea)
        {
            this.controlAreaInternal = controlArea;
        }

        @Override
        public String getAliasName()
        {
            return (String)controlAreaInternal.getValue( ALIAS_NAME );
        }

        @Override
        public String getSignature()
        {
            return (String)controlAreaInternal.getValue( SIGNATURE );
        }

        @Override
        public void initialise()
        throws JSEMException
        {
            // Resets the edition to 0 and the objective name to the empty string, then sets the
            // edition date to the fixed instant built from the constant below.
            this.setEditionNumber( 0 );
            this.setObjectiveName( "" );
            // default to Zero date
            final long dMinus62167392000000 = -62167392000000L;
            controlAreaInternal.setValue( EDITION_DATE, new Date( dMinus62167392000000) );
        }

        @Override
        public void setEditionDateFromProps( final IRuntimeProperties props )
        {
            controlAreaInternal.setValue( EDITION_DATE, props.getCreationDate() );
        }

        @Override
        public void setEditionNumber( final int edition )
        {
            controlAreaInternal.setValue( EDITION_NUMBER, edition );
        }

        @Override
        public void setErrors( final Collection errors )
        {
            // An empty collection stores only the count "0". Any ERROR[n] values already in the
            // record stay, but getErrorCodes reads only as many entries as the count says.
            if ( errors.isEmpty() )
            {
                controlAreaInternal.setValue( ERROR_COUNT, "0" );
            }
            else
            {
                // Indexes start at 1. For errors "E1" and "E2" this stores ERRORCOUNT "2",
                // ERROR[1] = "E1" and ERROR[2] = "E2".
                int count = 1;
                StringBuffer key = new StringBuffer( ERROR );
                final int indexPos = key.length();

                controlAreaInternal.setValue( ERROR_COUNT, String.valueOf( errors.size() ) );

                Iterator iter = errors.iterator();
                while( iter.hasNext() )
                {
                    // Each element must be a String, or the cast throws ClassCastException.
                    final String errorCode = (String) iter.next();

                    // Cuts the buffer back to "ERROR" before the next bracketed index is appended.
                    key.setLength( indexPos );
                    key.append( RuntimeDefinitions.OPEN_DELIMETER ).append( count++ ).append( RuntimeDefinitions.CLOSE_DELIMETER );

                    controlAreaInternal.setValue( key.toString(), errorCode );
                }

            }
        }

        @Override
        public void setObjectiveName( final String name )
        {
            controlAreaInternal.setValue( OBJECTIVE_NAME, name );
        }

        @Override
        public String getEditionNumber()
        {
            // setEditionNumber boxes the int into an Integer, which this cast expects; a null
            // value gives the text "null".
            return String.valueOf( (Integer)controlAreaInternal.getValue(  EDITION_NUMBER ) );
        }

        @Override
        public String getObjectiveName()
        {
            return (String) controlAreaInternal.getValue(  OBJECTIVE_NAME );
        }

        @Override
        public String getEditionDate()
        {
            return editionDateFormat.get().format( (Date)controlAreaInternal.getValue( EDITION_DATE ) );
        }

        @Override
        public String[] getErrorCodes()
        {
            // The count is stored as text, so it is parsed here, and a missing count gives an
            // empty array. The keys are rebuilt the same way setErrors built them.
            final String errCountStr = (String)controlAreaInternal.getValue( ERROR_COUNT );
            final int count = errCountStr == null ? 0 : Integer.parseInt(errCountStr);
            final String[] errors = new String[count];
            for ( int i = 1; i <= count; i++ )
            {
                errors[i-1] = (String)controlAreaInternal.getValue( ERROR + RuntimeDefinitions.OPEN_DELIMETER + i + RuntimeDefinitions.CLOSE_DELIMETER );
            }
            return errors;
        }
    }

    private final class ObjectTransactionSegmentArea extends TransactionSegmentArea
    {
        private String businessKey;
        private Date timestamp;

        private ObjectTransactionSegmentArea(IData transegArea)
        {
            // Both values are copied once, at construction. A null key value becomes the text
            // "null", and a timestamp that is not a Date becomes null.
            businessKey = String.valueOf(transegArea.getValue(TRANSEG_BUSINESS_KEY));
            final Object ts = transegArea.getValue(TRANSEG_TIMESTAMP);
            timestamp = ts instanceof Date == true ? (Date)ts : null;
        }

        @Override
        public String getBusinessKey()
        {
            return businessKey;
        }

        @Override
        public Date getTimestamp()
        {
            return timestamp;
        }
    }
}
