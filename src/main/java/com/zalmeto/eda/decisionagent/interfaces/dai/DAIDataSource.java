package com.zalmeto.eda.decisionagent.interfaces.dai;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Contains the data needed by the AJSEM to execute a call to the engine.
 */
public class DAIDataSource implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible. Changing it makes streams written earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7642687389102232083L;

    /**
     * These strings are stored exactly as given. No setter checks, trims or defaults them, so any
     * of them may be null.
     */
    private String businessKey, alias, signature, editionDate, editionTime,
            objectiveName;

    /**
     * The setter is protected, so only this package or a subclass can assign the edition. It reads
     * 0 until then.
     */
    private int edition;

    /**
     * The array and the map below are independent fields. Setting one does not fill or update the
     * other, and both are stored by reference, not copied.
     */
    private IRuntimePhysicalDataSource[] pds;

    private Map<String, IRuntimePhysicalDataSource> pdsMap;

    /**
     * Stays null until setErrors is called, so callers of getErrors must allow for null as well as
     * an empty collection.
     */
    private Collection<String> errors;

    /**
     * A Date is mutable and is handed over by reference in both directions. A caller changing it
     * after the call to setTimestamp alters the value the engine receives.
     */
    private Date timestamp;
    
    private String tenantId;

    /**
     * Get the Business Key.
     *
     * @return String containing the business key of the record to be processed.
     */
    public String getBusinessKey() {
        return businessKey;
    }

    /**
     * Set the Business Key.
     *
     * @param key
     *            The business key value of the record to be processed.
     */
    public void setBusinessKey(final String key) {
        // DAITransactionSegmentArea reads this field on every call instead of keeping its own
        // copy. A change made here after the segment is created is therefore seen there.
        this.businessKey = key;
    }

    /**
     * Return stored time stamp required for transaction segment to be passed to
     * the engine during execution. 
     * @return Time stamp value
     */
    public Date getTimestamp() {
        return timestamp; 
    }
    
    /**
     * 
     * Set the Timestamp.
     *
     * @param timestamp
     *            Timestamp value to be passed to the engine during execution.
     */
    public void setTimestamp(final Date timestamp) {
        // Read through DAITransactionSegmentArea in the same way as the business key, so it is not
        // fixed at the time the segment is built.
        this.timestamp = timestamp;
    }
    
    /**
     * Get the Alias.
     *
     * @return String containing the alias to use.
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Set the Alias.
     *
     * @param alias
     *            The alias value to use.
     */
    public void setAlias(final String alias) {
        this.alias = alias;
    }

    /**
     * Get the Signature.
     *
     * @return String containing the signature to use.
     */
    public String getSignature() {
        return signature;
    }

    /**
     * Set the Signature.
     *
     * @param value
     *            The signature to use.
     */
    public void setSignature(final String value) {
        this.signature = value;
    }

    /**
     * Get the edition to use for the data source invocation request.
     *
     * @return edition The edition to use.
     */
    public int getEdition() {
        return edition;
    }

    /**
     * Set the edition to use for the data source invocation request.
     *
     * @param value
     *            The edition to use.
     */
    protected void setEdition(final int value) {
        // The edition date, time and objective name also have protected setters. Outside the
        // package these stay null and the edition stays 0 unless a subclass sets them.
        this.edition = value;
    }

    /**
     * Get the Edition Date for the data source invocation request.
     *
     * @return String containing the edition date to be used in the request.
     */
    public String getEditionDate() {
        return editionDate;
    }

    /**
     * Set the Edition Date for the data source invocation request.
     *
     * @param value
     *            The edition date to use for the request.
     */
    protected void setEditionDate(final String value) {
        this.editionDate = value;
    }

    /**
     * Get the Edition Time for the data source invocation request.
     *
     * @return String containing the edition time to be used in the request.
     */
    public String getEditionTime() {
        return editionTime;
    }

    /**
     * Set the Edition Time for the data source invocation request.
     *
     * @param value
     *            The edition time to use for the request.
     */
    protected void setEditionTime(final String value) {
        this.editionTime = value;
    }

    /**
     * Get the name of the Objective being invoked in the decision engine.
     *
     * @return String containing the name of the Objective being invoked in the engine.
     */
    public String getObjectiveName() {
        return objectiveName;
    }

    /**
     * Set the name of the Objective being invoked in the decision engine.
     *
     * @param name
     *            The name of the Objective being invoked in the engine.
     */
    protected void setObjectiveName(final String name) {
        this.objectiveName = name;
    }
    
    /**
     * Get the array of physical data sources.
     *
     * @return array containing the data sources.
     */
    protected IRuntimePhysicalDataSource[] getPds() {
        return this.pds;
    }

    /**
     * Set the array of physical data sources.
     *
     * @param value
     *            The data sources to use.
     */
    public void setPds(final IRuntimePhysicalDataSource[] value) {
        this.pds = value;
    }
    
    /**
     * Get the physical data source map; used by the AJSEM to invoke the engine.
     *
     * @return Map containing the physical data sources based on the input alias name passed in the request.
     */
    protected Map<String, IRuntimePhysicalDataSource> getPdsMap() {
        return this.pdsMap;
    }

    /**
     * Set the physical data source map; used by the AJSEM to invoke the engine.
     *
     * @param value
     *            The physical data source map to use.
     */
    public void setPdsMap(final Map<String, IRuntimePhysicalDataSource> value) {
        this.pdsMap = value;
    }

    /**
     * Get the errors that occurred during processing.
     *
     * @return Collection containing the errors.
     */
    public Collection<String> getErrors() {
        return errors;
    }

    /**
     * Set the errors that occurred during processing.
     *
     * @param value
     *            The errors that occurred during processing.
     */
    protected void setErrors(final Collection<String> value) {
        this.errors = value;
    }
    
    /**
     * Get the tenantId.
     *
     * @return tenantId.
     */
	public String getTenantId() {
		return tenantId;
	}
	
    /**
     * Set the tenantId.
     *
     * @param tenantId
     *          the tenant id.
     */
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

}
