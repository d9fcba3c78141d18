package com.zalmeto.eda.component.deriveddata.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This class will defined map Derived data ID/Name to characteristic
 */
public class DerivedDataMappings
    extends AbstractMapping
    implements Serializable
{

    private static final long serialVersionUID = 1L;

    private IRuntimeAtomicCharacteristic idMapping;
    /**
     * Either mapping may be null. A null mapping is skipped by map and left out of the
     * characteristic set.
     */
    private IRuntimeAtomicCharacteristic nameMapping;



    /**
     * constructor with id &amp; name characteristic mapping
     * @param idMapping characteristic for id
     * @param nameMapping characteristic for name
     */
    public DerivedDataMappings(IRuntimeAtomicCharacteristic idMapping, IRuntimeAtomicCharacteristic nameMapping)
    {
        this.idMapping = idMapping;
        this.nameMapping = nameMapping;
    }

    /**
     * constructor with name characteristic mapping
     * @param nameMapping characteristic for name
     * @deprecated use {@link #DerivedDataMappings(IRuntimeAtomicCharacteristic, IRuntimeAtomicCharacteristic)} instead
     */
    @Deprecated
    public DerivedDataMappings(IRuntimeAtomicCharacteristic nameMapping)
    {
        // The id mapping stays null here, so map never writes an id through an instance built this
        // way.
        this.nameMapping = nameMapping;
    }

    /**Sets  character token to the corresponding name runtime characteristic.
     * @param state transaction state
     * @param name ISMValue
     * @throws RuntimeDUException
     * @deprecated use {@link #map(ITransactionState, ISMValue, ISMValue)} instead
     */
    @Deprecated
    public void map(ITransactionState state, ISMValue name)
            throws RuntimeDUException
    {

        if ( nameMapping !=null)
        {
            nameMapping.setValue(state, name) ;
        }

    }

    /**Sets  character tokens to the corresponding id and name runtime characteristics.
     * @param state transaction state
     * @param id ISMValue
     * @param name ISMValue
     * @throws RuntimeDUException
     */
    public void map(ITransactionState state, ISMValue id, ISMValue name) throws RuntimeDUException {
        // The id is written before the name, and each is set only if its mapping exists.
        if (idMapping != null) {
            idMapping.setValue(state, id);
        }
        if ( nameMapping !=null)
        {
            nameMapping.setValue(state, name) ;
        }
    }


    @Override
    protected Object[] getImportant()
    {
        // Only the name mapping is returned; the id mapping is not part of this array.
        return new Object[]{nameMapping};
    }

    /**
     * Returns a set containing any DU which should be loaded in the source transaction.
     * @return returns a set containing any DU which is used during execution
     * */
    @Override
    public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
         // Nulls are dropped, so the set is empty when neither mapping exists. The returned set
         // cannot be modified.
         return Stream.of(idMapping, nameMapping)
                 .filter(Objects::nonNull)
                 .collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
    }

    // Class version for serialization.
    private void writeObject(ObjectOutputStream outs)
        throws IOException
    {
        // A version int goes ahead of the default fields. readObject must consume it before
        // defaultReadObject, or the field data is read out of step.
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ins)
        throws IOException, ClassNotFoundException
    {
        // Skip version value
        ins.readInt();
        ins.defaultReadObject();
    }

}
