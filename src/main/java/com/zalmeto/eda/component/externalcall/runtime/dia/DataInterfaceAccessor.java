/*
 * Answers get, set and size requests for characteristics by turning each characteristic into its
 * full name, root first, and passing that name to one of two handlers. Single-part names go to the
 * by-value handler and longer names to the by-reference handler, while resizing and clearing
 * always go to the by-reference handler. Both handlers are created once in the constructor and
 * kept for the accessor's lifetime, so the by-value cache and the by-reference builder persist
 * across calls.
 */
package com.zalmeto.eda.component.externalcall.runtime.dia;

import com.zalmeto.eda.component.externalcall.runtime.interfaces.DataInterfaceAccessException;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IArray;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IAtomicCharacteristic;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.ICharacteristic;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IDataInterfaceAccessor;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IDynamic;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.ITransactionStateHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the IDataInterfaceAccessor interface.
 */
public class DataInterfaceAccessor implements IDataInterfaceAccessor
{
    private final ByReferenceParameterHandler byRefParamHandler;
    private final ByValueParameterHandler byValParamHandler;

    /**
     * Class constructor
     * @param byRefParamMap The current map of hierarchy/characteristic name to ITransactionStateHelper
     * @param byValParamMap The current map of root characteristic name to ISMValue
     * @param byValParamArraySizeMap The current map of root characteristic name to array size
     */
    public DataInterfaceAccessor(
        final Map<String, ITransactionStateHelper> byRefParamMap,
        final Map<String, ISMValue> byValParamMap,
        final Map<String, Integer> byValParamArraySizeMap)
    {

        // The maps are passed straight through; the handlers store them without copying.
        this.byRefParamHandler = new ByReferenceParameterHandler(byRefParamMap);
        this.byValParamHandler = new ByValueParameterHandler(byValParamMap, byValParamArraySizeMap);
    }

    @Override
    public <T, S extends T> void setValue(final IAtomicCharacteristic<T> characteristic, final S value)
        throws DataInterfaceAccessException
    {

        final String[] fullName = this.getFullNameInParts(characteristic);
        // The characteristic's own index is passed as the array index, where 0 means a non-indexed
        // access.
        this.getParameterHandler(fullName).setValue(fullName, characteristic.getIndex(), value);
    }

    @Override
    public <T> T getValue(final IAtomicCharacteristic<T> characteristic) throws DataInterfaceAccessException
    {

        final String[] fullName = this.getFullNameInParts(characteristic);
        // The characteristic's declared type drives the conversion in the handler.
        final Class<T> type = characteristic.getType();

        return this.getParameterHandler(fullName).getValue(fullName, characteristic.getIndex(), type);
    }

    @Override
    public int getSize(final IArray arrayCharacteristic) throws DataInterfaceAccessException
    {

        final String[] fullName = this.getFullNameInParts(arrayCharacteristic);

        // A single-part array name reads the size recorded in the by-value size map.
        return this.getParameterHandler(fullName).getSize(fullName);
    }

    @Override
    public void setSize(final IDynamic dynamicCharacteristic, final int size) throws DataInterfaceAccessException
    {

        final String[] fullName = this.getFullNameInParts(dynamicCharacteristic);

        // Dynamic characteristics are always handled as by reference parameters
        this.byRefParamHandler.setSize(fullName, size);
    }

    @Override
    public void clear(final IDynamic dynamicCharacteristic) throws DataInterfaceAccessException
    {

        final String[] fullName = this.getFullNameInParts(dynamicCharacteristic);
        // Clearing calls setSize with zero directly, so errors carry DIA0006 rather than the
        // DIA0007 that the handler's clear would use.
        this.byRefParamHandler.setSize(fullName, 0);
    }

    private IParameterHandler getParameterHandler(final String[] name)
    {

        // if the name only has one part then just return BY-Value otherwise it is a hierarchical name
        if (name.length == 1)
        {
            // A lone name is a root parameter held by value.
            return this.byValParamHandler;
        }
        else
        {
            return this.byRefParamHandler;
        }
    }

    /**
     * Walks up the parent chain, inserting each name at the front: x under grp under param gives
     * ["param", "grp", "x"].
     */
    private String[] getFullNameInParts(final ICharacteristic characteristic)
    {
        final List<String> container = new ArrayList<String>();

        ICharacteristic current = characteristic;
        while (current != null)
        {
            container.add(0, current.getName());

            current = current.getParent();
        }

        final String[] result = new String[container.size()];

        return container.toArray(result);
    }
}
