package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.id.management.api.UUIDQualifier;

import java.io.Serializable;

/**
 * This interface provides the abstraction layer between business components and the ldm CRUD API.
 */
@ConsumerType
@SuppressWarnings("deprecation")
public interface ILDSCharacteristicReference extends Serializable, Cloneable {

    /**
     * These are identity and naming accessors for the referenced characteristic. isSame compares
     * references by qualifier, not by name.
     */
    public abstract String getObjectId();

    public abstract String getName();

    public abstract QualifierPath<NameQualifier> getFullQualifierName();

    /**
     * The full name can be set either as a plain string or as a qualifier path.
     */
    public abstract void setFullName(String fullName);

    public abstract void setFullQualifierName(QualifierPath<NameQualifier> fullQualifierName);

    /**
     * Length and scale describe the referenced characteristic's data type, alongside getType and
     * getDataTypeName.
     */
    public abstract int getLength();

    public abstract int getScale();

    public abstract String getType();

    public abstract DataTypeName getDataTypeName();

    /**
     * Define UUID Qualifier with the characteristic.
     * 
     * @param qualifierId
     */
    public abstract void setQualifierId(QualifierPath<UUIDQualifier> qualifierId);

    /**
     * Get qualifier Id 
     * 
     * @return qualifier id of the referenced characteristic
     */
    public abstract QualifierPath<UUIDQualifier> getQualifierId();

    /**
     * Set this characteristic as belonging to the given Logicial Data Source.
     * Allows more direct navigation from characteristic to lds. 
     */
    public abstract void setLogicalDataSource(ILogicalDataSource logicalDataSource);

    /**
     * This is the LDS set through setLogicalDataSource. getLdsId gives that source's id.
     */
    public abstract ILogicalDataSource getLogicalDataSource();

    /**
     * @return id of the logical data source of the referenced characteristic
     */
    public abstract String getLdsId();

    /**
     * Sets the ILDSCharacteristic object
     * 
     * @param ldsCharacteristic
     */
    public abstract void setLDSCharacteristic(ILDSCharacteristic ldsCharacteristic);

    /**
     * This is the LDS characteristic set through setLDSCharacteristic. A reference not tied to an
     * existing characteristic is reported by isBrokenReference.
     */
    public abstract ILDSCharacteristic getLDSCharacteristic();

    /**
     * Reset this reference as if on initialization
     */
    public abstract void clear();

    /**
     * @return a <b>shallow</b> copy of the characteristic reference. Nothing link to a reference into other parts of the application structure (like lds/ldm)
     * is copied.
     */
    @Deprecated
    public abstract Object clone();

    /**
     * @param other char to compare to
     * @return true if is same characteristic (has same qualifier)
     */
    public abstract boolean isSame(ILDSCharacteristic other);
    
    /**
     * @return true if this reference is 'broken' in that has not been associated with a properly exsiting characteristic.
     */
    public boolean isBrokenReference();

    /**
     * @param oldVersion old version to search for
     * @param newVersion corresponding new version to replace with
     */
    public void update(EdaVersion oldVersion, EdaVersion newVersion);
}
