/*
 * Reads and writes characteristics that live inside a hierarchical transaction state, addressed by
 * a multi-part name whose first part selects the ITransactionStateHelper for the parameter. Each
 * operation first calls build on the single shared OperationalDataBuilder, then reads the resolved
 * transaction state and target characteristic name back from it, so those two getters must follow
 * their own build before any other call reuses the builder. Values go through a characteristic's
 * atomic version at index 0 and its array version otherwise. Every failure, a missing helper
 * included, surfaces as a DataInterfaceAccessException carrying the operation's code.
 */
package com.zalmeto.eda.component.externalcall.runtime.dia;

import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.DataInterfaceAccessException;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.ITransactionStateHelper;
import com.zalmeto.eda.component.logicaldatamodel.runtime.HierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.Map;

/**
 * Parameter handler to deal with "by reference" parameters.
 */
class ByReferenceParameterHandler extends AbstractParameterHandler
{

    /**
     * Error code shared by every failure path of getSize.
     */
    private static final String DIA0005 = "DIA0005";
    /**
     * Keyed by the first part of a name; the map is held as given rather than copied, so entries
     * its owner adds later are seen here.
     */
    private final Map<String, ITransactionStateHelper> fParamNameTransHelperMap;
    /**
     * One builder reused by every call; it keeps only the result of the latest build.
     */
    private final OperationalDataBuilder builder;

    ByReferenceParameterHandler(
        final Map<String, ITransactionStateHelper> paramNameTransStateHolderMap)
    {

        this.fParamNameTransHelperMap = paramNameTransStateHolderMap;
        this.builder = new OperationalDataBuilder();
    }

    /**
     * Resolves the name through the builder, then asks the resolved state's data universe for the
     * characteristic and reads its value under that state. Any exception, including DIA0001 from
     * build when no child group matches, is rethrown as DIA0003 with the name.
     */
    @Override
    public <T> T getValue(final String[] name, final int arrayIndex, final Class<T> type)
        throws DataInterfaceAccessException
    {

        try
        {
            this.builder.build(this.fParamNameTransHelperMap.get(name[0]), name);
            final HierarchicalTransactionState operationalState = this.builder.getOperationalTransactionState();
            final String charcName = this.builder.getTargetCharacteristicName();

            ISMValue value;
            // Index 0 means a plain, non-indexed read; any other index is passed unchanged to the
            // array version.
            if (arrayIndex == 0)
            {
                value = operationalState.getDataUniverse()
                    .getCharacteristic(charcName)
                    .getAtomicVersion()
                    .getValue(operationalState);
            }
            else
            {
                value = operationalState.getDataUniverse()
                    .getCharacteristic(charcName)
                    .getArrayVersion()
                    .getValue(operationalState, arrayIndex);
            }

            // Converts through getValueByType and then casts; an unsupported type or a cast
            // mismatch ends in the catch below.
            return type.cast(this.getValueByType(value, type));
        }
        catch (final Exception e)
        {
            throw new DataInterfaceAccessException("DIA0003", name, new StratmanException("", e));
        }
    }

    /**
     * Mirrors getValue: it resolves the state, wraps the raw object with that state's value
     * factory and stores it in the atomic or array version depending on arrayIndex. Failures
     * become DIA0004.
     */
    @Override
    public void setValue(final String[] name, final int arrayIndex, final Object value) throws DataInterfaceAccessException
    {

        try
        {
            this.builder.build(this.fParamNameTransHelperMap.get(name[0]), name);
            final HierarchicalTransactionState operationalState = this.builder.getOperationalTransactionState();
            final String charcName = this.builder.getTargetCharacteristicName();

            // The factory is taken from the resolved state, the same state the value is then
            // written to.
            final ISMValueFactory valueFactory = operationalState.getValueFactory();

            if (arrayIndex == 0)
            {
                operationalState.getDataUniverse()
                    .getCharacteristic(charcName)
                    .getAtomicVersion()
                    .setValue(operationalState, valueFactory.makeValue(value));
            }
            else
            {
                operationalState.getDataUniverse()
                    .getCharacteristic(charcName)
                    .getArrayVersion()
                    .setValue(operationalState, arrayIndex, valueFactory.makeValue(value));
            }
        }
        catch (final Exception e)
        {
            throw new DataInterfaceAccessException("DIA0004", name, new StratmanException("", e));
        }
    }

    /**
     * Tries three readings of the target name in order: an array size from the characteristic
     * lookup, the actual size of a characteristic's array version, and the group array size of a
     * matching child data universe.
     */
    @Override
    public int getSize(final String[] name) throws DataInterfaceAccessException
    {

        try
        {
            this.builder.build(this.fParamNameTransHelperMap.get(name[0]), name);
            final HierarchicalTransactionState currentTransState = this.builder.getOperationalTransactionState();
            final String charcName = this.builder.getTargetCharacteristicName();
            final HierarchicalDataUniverse currentDataUniv = (HierarchicalDataUniverse)currentTransState.getDataUniverse();
            final ICharacteristicLookup currentCharcLookup = currentDataUniv.getCharacteristicLookup();

            // Check if it is a group
            final int arraySize = currentCharcLookup.getArraySize(currentDataUniv.getLdsId(), currentCharcLookup.getIndex(charcName));
            // A result of -1 is treated as not found and lets the next checks run; any other
            // value, 0 included, is returned as is.
            if (arraySize != -1)
            {

                return arraySize;
            }

            // Check if it is a characteristic
            final IRuntimeCharacteristic runtimeCharc = currentDataUniv.getCharacteristic(charcName);
            // Reached only when the lookup gave -1; a non-null characteristic answers with the
            // size held in the transaction state.
            if (runtimeCharc != null)
            {

                return runtimeCharc.getArrayVersion().getActualArraySize(currentTransState);
            }

            // Check if it is a sub group of current data universe
            final IHierarchicalDataUniverse[] childDataUnivs = currentDataUniv.getChildren();
            // With no children there is nothing left to match, so the name is reported as unknown.
            if (childDataUnivs == null)
            {

                throw new DataInterfaceAccessException(DIA0005, name);
            }

            for (final IHierarchicalDataUniverse childDataUniv : childDataUnivs)
            {

                final int childLdsId = childDataUniv.getLdsId();
                final int childGroupId = childDataUniv.getGroupId();
                final String childGroupName = currentCharcLookup.getName(childLdsId, childGroupId);
                // Child universes are compared by the name the lookup gives for their LDS id and
                // group id. The first match wins, and its size is read from the current
                // transaction state.
                if (childGroupName.equals(charcName))
                {

                    return currentTransState.getGroupArraySize(childLdsId, childGroupId);
                }
            }

            throw new DataInterfaceAccessException(DIA0005, name);
        }
        catch (final Exception e)
        {
            // Catches both the DIA0005 thrown above and any other failure, so callers always see
            // DIA0005, with the original exception as the cause.
            throw new DataInterfaceAccessException(DIA0005, name, new StratmanException("", e));
        }
    }

    /**
     * Set the size of the array
     * @param name Fully qualified name of the array to set size on
     * @param size The size the array should be set to
     * @throws DataInterfaceAccessException If an error occurs setting the size on the array
     */
    public void setSize(final String[] name, final int size) throws DataInterfaceAccessException
    {

        // Resolves the name as getSize does but skips the lookup step. A characteristic's array
        // version is resized first; otherwise the first child group whose name matches is resized,
        // and anything else is DIA0006.
        try
        {
            this.builder.build(this.fParamNameTransHelperMap.get(name[0]), name);
            final HierarchicalTransactionState currentTransState = this.builder.getOperationalTransactionState();
            final String charcName = this.builder.getTargetCharacteristicName();
            final HierarchicalDataUniverse currentDataUniv = (HierarchicalDataUniverse)currentTransState.getDataUniverse();

            // Check if it's a characteristic
            final IRuntimeCharacteristic runtimeCharc = currentDataUniv.getCharacteristic(charcName);
            if (runtimeCharc != null)
            {

                runtimeCharc.getArrayVersion().setActualArraySize(currentTransState, size);
                return;
            }

            // Check if it's a sub group of current data universe
            final IHierarchicalDataUniverse[] childDataUnivs = currentDataUniv.getChildren();
            // A null children array is allowed here and falls through to DIA0006.
            if (childDataUnivs != null)
            {

                for (final IHierarchicalDataUniverse childDataUniv : childDataUnivs)
                {

                    final int childLdsId = childDataUniv.getLdsId();
                    final int childGroupId = childDataUniv.getGroupId();
                    final String childGgroupName = currentDataUniv.getCharacteristicLookup().getName(childLdsId,
                        childGroupId);
                    if (childGgroupName.equals(charcName))
                    {

                        currentTransState.setGroupArraySize(childLdsId, childGroupId, size);
                        return;
                    }
                }
            }

            throw new DataInterfaceAccessException("DIA0006", name);
        }
        catch (final Exception e)
        {
            // As in getSize, the DIA0006 thrown above is caught and wrapped again with the same
            // code.
            throw new DataInterfaceAccessException("DIA0006", name, new StratmanException("", e));
        }
    }

    /**
     * Clear the contents of the array
     * @param name Fully qualified name of the array to set size on
     * @throws DataInterfaceAccessException If an error occurs clearing the array
     */
    public void clear(final String[] name) throws DataInterfaceAccessException
    {

        try
        {
            // Clearing is resizing to zero; the DIA0006 from setSize is rewrapped as DIA0007.
            this.setSize(name, 0);
        }
        catch (final DataInterfaceAccessException e)
        {
            throw new DataInterfaceAccessException("DIA0007", name, new StratmanException("", e));
        }
    }
}
