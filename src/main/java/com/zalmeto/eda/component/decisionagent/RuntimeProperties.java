/*
 * Holds one strategy's runtime metadata: alias, edition, objective name, software version, status,
 * signature and creation date. It also carries execution counters, a suspension flag, the
 * monitored characteristics and the processes to initialise and deinitialise. The creation date is
 * kept as separate date and time strings as well. initTransients builds those strings in the
 * constructor and again after deserialisation, and setCreationDate refreshes them. Counters,
 * strings and the flag are transient, so a deserialised copy starts with zero counts and not
 * suspended.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristicLookup;
import com.zalmeto.eda.initialisation.api.IDeinitialisableProcess;
import com.zalmeto.eda.initialisation.api.IInitialisableProcess;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * default implementation of IRuntimeProperties
 */
public class RuntimeProperties
implements IRuntimeProperties, IInitialisableProcessContainer, IDeinitialisableProcessContainer, Serializable
{
    private String fullBusinessObjectiveNameInternal = null;

    private String aliasInternal = null;

    private int editionNumberInternal = 0;

    /**
     * Every constructor overwrites this default with the status it is given.
     */
    private int statusInternal = 2;

    private String smSoftwareVersionInternal = null;

    private String signatureInternal = null;

    private Date creationDateInternal = null;

    private int numericalContainerTypeInternal = 0;

    /**
     * These lists and the monitored characteristics are serialised with the object, so whatever
     * they hold must be serialisable too.
     */
    private List<IInitialisableProcess> initialisableProcesses = new ArrayList<>();

    private List<IDeinitialisableProcess> deinitialisableProcesses = new ArrayList<>();

    private transient String creationDateStringInternal = null;

    private transient String creationTimeStringInternal = null;

    /**
     * Atomic counters allow concurrent increments without a lock.
     */
    private transient AtomicInteger errorWithCountInternal = new AtomicInteger();

    private transient AtomicInteger errorWithoutCountInternal = new AtomicInteger();

    /**
     * Volatile, so a change made on one thread is seen by threads calling isSuspended. Transient,
     * so it reads false after deserialisation.
     */
    private transient volatile boolean suspendedInternal = false;

    private MonitoredCharacteristicLookup monitoredCharacteristicLookup;

	/**
     * serialization UID
     */
    private static final long serialVersionUID = -3165196523411955739L;

    public RuntimeProperties( final String alias, final int editionNum, final String fullBOName,
                              final String version, final int status )
    {
        // Uses the current time as the creation date.
        this( alias, editionNum, fullBOName, version, status, new Date() );
    }

    public RuntimeProperties( final String alias, final int editionNum, final String fullBOName,
                              final String version, final int status, final Date creationDate )
    {
        this.aliasInternal = alias;
        this.editionNumberInternal = editionNum;
        this.fullBusinessObjectiveNameInternal = fullBOName;
        this.smSoftwareVersionInternal = version;
        this.statusInternal = status;
        this.creationDateInternal = creationDate;

        // Derives the date and time strings and fresh counters from the creation date, which must
        // not be null at this point.
        initTransients();
    }

    @Override
    public String getAlias()
    {
        return (this.aliasInternal);
    }


    @Override
    public Date getCreationDate()
    {
        return (this.creationDateInternal);
    }


    @Override
    public int getEditionNumber()
    {
        return (this.editionNumberInternal);
    }


    @Override
    public String getFullBusinessObjectiveName()
    {
        return (this.fullBusinessObjectiveNameInternal);
    }


    @Override

    public String getSignature()
    {
        return (this.signatureInternal);
    }


    @Override
    public String getSmSoftwareVersion()
    {
        return (this.smSoftwareVersionInternal);
    }


    @Override
    public int getStatus()
    {
        return (this.statusInternal);
    }


    @Override
    public void setAlias( final String newAlias )
    {
        this.aliasInternal = newAlias;
    }


    @Override
    public void setCreationDate( final Date newCreationDate )
    {
        this.creationDateInternal = newCreationDate;
        // The pattern "ddMMyyyy HH.mm:ss" puts the eight-digit date first, a space at index 8 and
        // the time from index 9. substring(0, 8) and substring(9) split it there, and a null date
        // clears both strings.
        final String creationDateTimeString = newCreationDate == null
                ? null : new SimpleDateFormat( "ddMMyyyy HH.mm:ss" ).format( newCreationDate );
        this.creationDateStringInternal = creationDateTimeString == null ? null : creationDateTimeString.substring( 0, 8 );
        this.creationTimeStringInternal = creationDateTimeString == null ? null : creationDateTimeString.substring( 9 );
    }


    @Override
    public void setEditionNumber( final int newEditionNumber )
    {
        this.editionNumberInternal = newEditionNumber;
    }


    @Override
    public void setFullBusinessObjectiveName( final String newFullBusinessObjectiveName )
    {
        this.fullBusinessObjectiveNameInternal = newFullBusinessObjectiveName;
    }


    @Override
    public void setSignature( final String newSignature )
    {
        this.signatureInternal = newSignature;
    }


    @Override
    public void setSmSoftwareVersion( final String newSmSoftwareVersion )
    {
        this.smSoftwareVersionInternal = newSmSoftwareVersion;
    }


    @Override
    public void setStatus( final int newStatus )
    {
        this.statusInternal = newStatus;
    }


    /**
     * Return the date in format 'DDMMYYYY'.
     * @return String representation of a creation date in format 'DDMMYYYY'
     */
    @Override
    public String getCreationDateAsString()
    {
        // Set when initTransients runs and refreshed by setCreationDate.
        return creationDateStringInternal ;
    }

    /**
     * Return the time in format 'HH.mm:ss'.
     * @return String representation of a creation time in format 'HH.mm:ss'
     */
    @Override
    public String getCreationTimeAsString()
    {
        // Returns the HH.mm:ss part cached by initTransients or setCreationDate rather than
        // formatting the date on each call.
        return creationTimeStringInternal ;
    }

    /**
     * initialize transient fields
     */
    private void initTransients()
    {
        // Same split as setCreationDate but without a null check, so creationDateInternal must
        // already be set.
        final SimpleDateFormat format = new SimpleDateFormat( "ddMMyyyy HH.mm:ss" );
        final String creationDateTimeString = format.format( creationDateInternal );
        this.creationDateStringInternal = creationDateTimeString.substring( 0, 8 );
        this.creationTimeStringInternal = creationDateTimeString.substring( 9 );
        // Fresh counters replace the old ones, so counts restart at zero whenever this runs.
        this.errorWithCountInternal = new AtomicInteger();
        this.errorWithoutCountInternal = new AtomicInteger();
    }

    /**
     * Counts one more execution that reported errors.
     */
    @Override
    public void incrementErrorWithCount()
    {
        // Only initTransients resets this counter, by replacing it.
        this.errorWithCountInternal.incrementAndGet();
    }


    /**
     * Counts one more execution without errors.
     */
    @Override
    public void incrementErrorWithoutCount()
    {
        this.errorWithoutCountInternal.incrementAndGet();
    }

    /**
     * The number of executions that reported errors.
     */
    @Override
    public int getExecutionCountWithErrors()
    {
        return errorWithCountInternal.get();
    }

    /**
     * The number of executions without errors.
     */
	@Override
    public int getExecutionCountWithoutErrors()
    {
        return errorWithoutCountInternal.get();
    }

    /**
     * This is the total of getExecutionCountWithErrors() and getExecutionCountWithoutErrors().
     */
    @Override
    public int getTotalExecutionCount()
    {
        // The two counters are read separately, so under concurrent increments the sum need not
        // match any single instant.
        return getExecutionCountWithErrors() + getExecutionCountWithoutErrors();
    }

    @Override
    public boolean isSuspended()
    {
        return(suspendedInternal);
    }
    @Override
    public void setSuspended(boolean suspendState)
    {
        this.suspendedInternal = suspendState;
    }


    @Override
    public int getNumericalContainerType()
    {
        return numericalContainerTypeInternal;
    }

    @Override
    public void setNumericalContainerType(int type)
    {
        this.numericalContainerTypeInternal = type;
    }

    /**
     * Reads the fields from the stream and rebuilds the transient fields.
     */
    private void readObject(final ObjectInputStream ins)
    throws IOException, ClassNotFoundException
    {
        // Restores the serialised fields first, because initTransients reads the restored creation
        // date.
        ins.defaultReadObject();

        initTransients();
    }

    @Override
    public void setInitialisableProcesses(final List<IInitialisableProcess> processes) {
        // Copies the given list, so later changes by the caller are not seen; a null list throws
        // NullPointerException.
        this.initialisableProcesses = new ArrayList<>(processes);
    }
    
    @Override
    public List<IInitialisableProcess> getInitialisableProcesses() {
        // Returns an empty list if the field is null, otherwise a read-only view, so callers such
        // as ProcessInitialiser cannot change it.
        return this.initialisableProcesses == null
               ? Collections.<IInitialisableProcess>emptyList()
               : Collections.unmodifiableList(this.initialisableProcesses);
    }

    @Override
    public void setDeinitialisableProcesses(final List<IDeinitialisableProcess> processes) {
        // Same copying rule as setInitialisableProcesses.
        this.deinitialisableProcesses = new ArrayList<>(processes);
    }
    
    @Override
    public List<IDeinitialisableProcess> getDeinitialisableProcesses() {
        // Same null and read-only handling as getInitialisableProcesses.
        return this.deinitialisableProcesses == null
               ? Collections.<IDeinitialisableProcess>emptyList()
               : Collections.unmodifiableList(this.deinitialisableProcesses);
    }

	@Override
	public MonitoredCharacteristicLookup getMonitoredCharacteristics() {
		// Null until setMonitoredCharacteristics is called, since no constructor sets it.
		return monitoredCharacteristicLookup;
	}

	@Override
	public void setMonitoredCharacteristics(MonitoredCharacteristicLookup monitoredCharacteristicLookup) {
		this.monitoredCharacteristicLookup = monitoredCharacteristicLookup;
	}

}
