/*
 * Holds the per-transaction view of data, with one physical data source in pdsList for each
 * logical data source id; reads, writes, null checks and array sizes go to that source. When
 * setCache finds a template and no array characteristic of size -1, getValue and getValues keep
 * fetched values in cachedValue, and setValue skips writes equal to the cached value. Values the
 * source returns as null are replaced by the data type's default for the current custom default
 * value. Once a custom default is set, entries the source reports as null get that default too.
 * For hierarchical sources, child transaction states are built per group on the first getChild or
 * on setGroupArraySize. Setting a new hierarchical source drops the prepared marks for that data
 * source.
 */
package com.zalmeto.eda.component.decisionagent.runtime;

import com.zalmeto.eda.common.runtime.datainterface.MonitoringDataStore;
import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue;
import com.zalmeto.eda.framework.runtime.common.values.AbstractDataType;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Transaction state.
 * 
 */
public class TransactionState extends HierarchicalTransactionState
{
    /**
     * The message id used when the array size of a group cannot be determined.
     */
    private static final String DS0052 = "DS0052";

    /**
     * List of Physical Data Sources.
     */
    protected IRuntimePhysicalDataSource[] pdsList;

    /**
     * The Monitoring Data store
     */
    protected MonitoringDataStore monitoringDataStore = null;

    /**
     * The Cache for characteristic values.
     */
    private ISMValue[][][] cachedValue;

    /**
     * The custom default value
     */
    private CustomDefaultValue customDefaultValue;

    /**
     * This boolean is set to true once a custom default value has been supplied
     */
    private boolean useCustomDefaultValue = false;


    /**
     * This map can be used by Operations to mark that the children of a certain collection are already prepared by the
     * operation. Child is alread prepared means that all contents are loaded for that collection and no new prepartion
     * is required.
     */
    protected Map<Integer, Set<Integer>> preparedChilds;

    /**
     * cache used by operations if they need to store some transaction state for future use
     */
    protected Map<Integer, TransactionState> operationalTransactionStateCache;

    /**
     * Create new transaction state based on the given data universe.
     * 
     * @param dataUniverse
     *        data universe used to create collection types, class instances, and/or environment instance
     * @param factory
     *        value factory
     */
    public TransactionState(IRuntimeDataUniverse dataUniverse, ISMValueFactory factory)
    {
        super(dataUniverse, factory);
        // pdsList is indexed by logical data source id and sized from the universe's count.
        // Entries stay null until setPhysicalDataSource fills them, and most accessors below use
        // them without a null check.
        pdsList = new IRuntimePhysicalDataSource[dataUniverse.getLDSCount()];
        // Starts with an empty custom default so getDefaultValue has an object to pass.
        // useCustomDefaultValue stays false until setCustomDefaultValue supplies one.
        customDefaultValue = new CustomDefaultValue();

        // preparedChilds maps a logical data source id to the group ids whose children are already
        // built. prepareChildrenNow reads and fills it, and setPhysicalDataSource removes an
        // entry.
        preparedChilds = new HashMap<Integer, Set<Integer>>();
        // ConcurrentHashMap keeps each single put, get and clear on the operational cache
        // thread-safe.
        operationalTransactionStateCache = new ConcurrentHashMap<Integer, TransactionState>();
    }

    /**
     * Used by subclasses and also passes the root flag to the parent. It creates neither the
     * custom default nor the operational cache map, so both fields stay null for states built this
     * way.
     */
    protected TransactionState(IRuntimeDataUniverse dataUniverse, ISMValueFactory factory, boolean isRootTxState)
    {
        super(dataUniverse, factory, isRootTxState);
        pdsList = new IRuntimePhysicalDataSource[dataUniverse.getLDSCount()];
        preparedChilds = new HashMap<Integer, Set<Integer>>();
    }

    /**
     * Returns null when nothing is stored under the key, and also when the map was never created,
     * as with the protected constructor.
     */
    public TransactionState getOperationalTransactionStateCache(Integer key)
    {
        if (operationalTransactionStateCache == null)
            return null;
        return operationalTransactionStateCache.get(key);
    }

    /**
     * Overwrites any state already stored under the same key.
     */
    public void setOperationalTransactionStateCache(Integer key, TransactionState transactionState)
    {
        operationalTransactionStateCache.put(key, transactionState);
    }

    /**
     * Sets the cache.
     */
    @Override
    public void setCache()
    {
        // Only the template's shape, [lds][characteristic][index], is used here: it decides which
        // cache slots exist. Its byte contents are not read.
        byte[][][] template = dataUniverse.getTemplateCache();

        // Caching is enabled only when a template exists and no array characteristic reports size
        // -1 (see containsDynamicCharacteristics). Otherwise every read goes to the physical data
        // source.
        if (template != null && !containsDynamicCharacteristics(dataUniverse))
        {
            // A fresh array is built on each call, so calling setCache again drops every value
            // cached so far.
            cachedValue = new ISMValue[template.length][][];

            for (int i = 0; i < template.length; i++)
            {
                cachedValue[i] = getCachedValueElement(template[i]);
            }
            useCaching = true;
        }
        else
        {
            useCaching = false;
        }

        // Children are updated whichever branch ran, so each child decides caching from its own
        // data universe.
        setCacheForAllChildren();
    }

    /**
     * Returns true as soon as one array characteristic reports size -1. The size of non-array
     * characteristics is never checked.
     */
    private boolean containsDynamicCharacteristics(IRuntimeDataUniverse du)
    {
        Collection<IRuntimeCharacteristic> runtimeCharacteristics = du.getCharacteristics();
        for (IRuntimeCharacteristic rtCharacteristic : runtimeCharacteristics)
        {
            if (rtCharacteristic.isArray() && rtCharacteristic.getArrayVersion().getArraySize() == -1)
            {
                return true;
            }
        }

        return false;
    }


    /**
     * Return ISMValue array
     * 
     * @param templateElement
     * @return
     */
    private ISMValue[][] getCachedValueElement(byte[][] templateElement)
    {
        // A null template entry yields a 0 by 0 array rather than null.
        if (templateElement == null)
            return new ISMValue[0][0];

        // Copies only the shape. For a template entry {{a,b,c}, null}, the result is ISMValue[2][]
        // with row 0 of length 3 and row 1 left null. All slots start null, meaning not yet
        // loaded.
        ISMValue[][] cachedValueElement = new ISMValue[templateElement.length][];
        for (int i = 0; i < templateElement.length; i++)
        {
            if (templateElement[i] != null)
            {
                cachedValueElement[i] = new ISMValue[templateElement[i].length];
            }
        }
        return cachedValueElement;
    }

    private void setCacheForAllChildren()
    {
        // Nothing to do before any children have been prepared.
        if (children == null)
            return;

        // children is indexed [lds][group][index], and any level may have null holes. This
        // includes slot 0 of each index array, which prepareChildrenForTargetGroupId leaves empty.
        for (int ldsId = 0; ldsId < children.length; ldsId++)
        {
            if (children[ldsId] == null)
                continue;
            for (int groupId = 0; groupId < children[ldsId].length; groupId++)
            {
                if (children[ldsId][groupId] == null)
                    continue;

                for (int index = 0; index < children[ldsId][groupId].length; index++)
                {
                    if (children[ldsId][groupId][index] == null)
                        continue;

                    children[ldsId][groupId][index].setCache();
                }
            }
        }

    }

    /**
     * Set physical data source.
     */
    @Override
    public void setPhysicalDataSource(int index, IRuntimePhysicalDataSource pds)
    {
        // The index is a logical data source id and must lie within the count given at
        // construction.
        pdsList[index] = pds;

        // Only a hierarchical source carries children, so only such a source resets the prepared
        // groups and the operational cache.
        if (pds instanceof IHierarchicalPhysicalDataSource)
        {
            // mark that children need to be prepared again
            preparedChilds.remove(index);
            // The whole operational cache is cleared, whatever key each entry was stored under.
            operationalTransactionStateCache.clear();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * Before returning child it explicitly makes sure that it is already prepared. This is required in case child is
     * requested for a particular index before it was accessed for a particular group id.
     */
    @Override
    public HierarchicalTransactionState getChild(int ldsId, int groupId, int index) throws ValueIOException
    {
        // Builds the group's children on first access. Throws ValueIOException if the source for
        // ldsId is unset or not hierarchical.
        prepareChildrenNow(ldsId, groupId);

        return super.getChild(ldsId, groupId, index);
    }

    /**
     * Create and set all hierarchical children
     * 
     * @param ldsId
     * @param targetGroupId
     * @param hpds
     * @param childDataUniverse
     */
    protected void prepareChildrenForTargetGroupId(int ldsId, int targetGroupId, IHierarchicalPhysicalDataSource hpds,
            IHierarchicalDataUniverse childDataUniverse)
    {
        // Checked first, so a bad call fails before any children array is resized.
        if (childDataUniverse == null)
        {
            throw new IllegalArgumentException("childDataUniverse is null");
        }

        // Grows the per-group array to targetGroupId + 1 and keeps groups already built. For
        // example, with groups 0..1 present and targetGroupId 4, a length-5 array gets the first
        // two copied and slots 2..4 left null.
        if (children[ldsId] == null)
        {
            children[ldsId] = new HierarchicalTransactionState[targetGroupId + 1][];
        }
        else if (children[ldsId].length <= targetGroupId)
        {
            HierarchicalTransactionState[][] newChildren = new HierarchicalTransactionState[targetGroupId + 1][];
            System.arraycopy(children[ldsId], 0, newChildren, 0, children[ldsId].length);
            children[ldsId] = newChildren;
        }

        // The count comes from the hierarchical source, so the rebuilt children match what it
        // currently reports.
        int childArraySize = hpds.getChildArraySize(targetGroupId);
        /*
         * indexing of this array should begin at 1
         */
        HierarchicalTransactionState[] childTxState = new HierarchicalTransactionState[childArraySize + 1];

        // For childArraySize 3 the array has length 4. Source child i goes into slot i + 1, so
        // slots 1..3 are filled and slot 0 stays null.
        for (int childArrayIndex = 0; childArrayIndex < childArraySize; childArrayIndex++)
        {
            // createChild is overridable; the base version links the new child to this state as
            // its parent.
            HierarchicalTransactionState childTxStateElement =
                createChild(childDataUniverse, childArrayIndex, getValueFactory());
            try
            {
                IRuntimePhysicalDataSource childPds = hpds.getChild(targetGroupId, childArrayIndex);
                // Each child sees its source as logical data source 0 of its own universe.
                childTxStateElement.setPhysicalDataSource(0, childPds);
            }
            catch (ValueIOException e)
            {
                // The checked exception is rethrown unchecked; callers such as setGroupArraySize
                // declare no checked exceptions.
                throw new RuntimeException(e);
            }
            childTxState[childArrayIndex + 1] = childTxStateElement;
        }
        // Replaces any earlier children for this group, so states returned by getChild before are
        // no longer reachable through this state.
        children[ldsId][targetGroupId] = childTxState;
    }

    /**
     * Hook for subclasses to choose the child type. TreeMonitoringTransactionStateWrapper forwards
     * it to its wrapped state.
     */
    protected TransactionState createChild(IRuntimeDataUniverse childDu, int arrayIndex, ISMValueFactory factory)
    {
        return new ChildTransactionState(childDu, factory, this);
    }

    /**
     * Is logical data source set.
     */
    @Override
    public boolean isLogicalDataSourceSet(int index)
    {
        return pdsList[index] != null;
    }

    /**
     * Returns all characteristics
     */
    @Override
    public Collection getAllCharacteristics()
    {
        // The hierarchical lookup is used only when no set source is flat. One non-hierarchical
        // source makes toHierarchicalSources return null, and the plain list is returned instead.
        if (dataUniverse instanceof IHierarchicalDataUniverse)
        {
            IHierarchicalPhysicalDataSource[] hpdsList = toHierarchicalSources();
            if (hpdsList != null)
            {
                return ((IHierarchicalDataUniverse)dataUniverse).getAllCharacteristics(hpdsList);
            }
        }

        return dataUniverse.getAllCharacteristics();
    }

    /**
     * Unset entries stay null in the result. The first non-null, non-hierarchical entry aborts the
     * whole conversion with null.
     */
    private IHierarchicalPhysicalDataSource[] toHierarchicalSources()
    {
        IHierarchicalPhysicalDataSource[] result = new IHierarchicalPhysicalDataSource[pdsList.length];
        for (int i = 0; i < pdsList.length; i++)
        {
            if (pdsList[i] != null && !(pdsList[i] instanceof IHierarchicalPhysicalDataSource))
                return null;
            result[i] = (IHierarchicalPhysicalDataSource)pdsList[i];
        }
        return result;
    }

    /**
     * Is null.
     */
    @Override
    public boolean isNull(int lds, int characteristic, int index) throws ValueIOException
    {
        // isNull, isValid and getArraySize go straight to the source with no cache and no null
        // check, so the source for lds must already be set.
        return pdsList[lds].isNull(characteristic, index);
    }

    /**
     * Is valid.
     */
    @Override
    public boolean isValid(int lds, int characteristic, int index)
    {
        return pdsList[lds].isValid(characteristic, index);
    }

    /**
     * Get array size.
     */
    @Override
    public int getArraySize(int lds, int characteristic)
    {
        return pdsList[lds].getArraySize(characteristic);
    }

    /**
     * Get value
     */
    @Override
    public ISMValue getValue(int lds, int characteristic, int index) throws ValueIOException
    {
        // With a custom default active, a null entry returns the default without touching the
        // cache or reading the value.
        if (useCustomDefaultValue && isNull(lds, characteristic, index))
        {
            return getDefaultValue(lds, characteristic);
        }

        ISMValue value;

        // Without caching, every call reads from the source.
        if (!useCaching)
        {
            value = pdsList[lds].getValue(characteristic, index, getValueFactory());
        }
        else
        {
            // A null slot means not loaded yet. The first read fills it, and later reads of the
            // same slot skip the source.
            value = cachedValue[lds][characteristic][index];
            if (value == null)
            {
                value = pdsList[lds].getValue(characteristic, index, getValueFactory());
                cachedValue[lds][characteristic][index] = value;
            }
        }

        // A null from the source is replaced by the default but not cached, so the source is asked
        // again on the next read.
        if (value == null)
        {
            value = getDefaultValue(lds, characteristic);
        }
        return value;
    }

    /**
     * Get values
     */
    @Override
    public ISMValue[] getValues(int lds, int characteristic, int startIndex, int endIndex) throws ValueIOException
    {
        if (!useCaching)
            return getValuesWithoutCaching(lds, characteristic, startIndex, endIndex);

        return getValuesWithCaching(lds, characteristic, startIndex, endIndex);
    }

    /**
     * The range is inclusive: startIndex 2 and endIndex 4 give an array of 3, with values[0] taken
     * from index 2.
     */
    private ISMValue[] getValuesWithoutCaching(int lds, int characteristic, int startIndex, int endIndex)
        throws ValueIOException
    {
        ISMValue[] values = new ISMValue[endIndex - startIndex + 1];

        for (int index = startIndex; index <= endIndex; index++)
        {
            ISMValue value;

            // Checked per index, so within one range some entries may come from the custom default
            // and others from the source.
            if (isDefaultValueRequired(lds, characteristic, index))
            {
                value = getDefaultValue(lds, characteristic);
            }
            else
            {
                value = pdsList[lds].getValue(characteristic, index, getValueFactory());
            }

            if (value == null)
            {
                value = getDefaultValue(lds, characteristic);
            }
            values[index - startIndex] = value;
        }

        return values;
    }

    /**
     * Same steps as getValuesWithoutCaching, except each non-null value read from the source is
     * also stored in cachedValue. Defaults are never stored.
     */
    private ISMValue[] getValuesWithCaching(int lds, int characteristic, int startIndex, int endIndex)
        throws ValueIOException
    {
        ISMValue[] values = new ISMValue[endIndex - startIndex + 1];

        for (int index = startIndex; index <= endIndex; index++)
        {
            ISMValue value;

            if (isDefaultValueRequired(lds, characteristic, index))
            {
                value = getDefaultValue(lds, characteristic);
            }
            else
            {
                value = cachedValue[lds][characteristic][index];
                if (value == null)
                {
                    value = pdsList[lds].getValue(characteristic, index, getValueFactory());
                    cachedValue[lds][characteristic][index] = value;
                }
            }

            if (value == null)
            {
                value = getDefaultValue(lds, characteristic);
            }
            values[index - startIndex] = value;
        }

        return values;
    }

    /**
     * Sets value
     */
    @Override
    public void setValue(int lds, int characteristic, int index, ISMValue value) throws ValueIOException
    {
        // In cache mode the source is written, and the cache updated, only when
        // isValueEqualToCached reports a difference. This branch does not check whether the source
        // for lds is set.
        if (useCaching)
        {
            ISMValue cachedValueElement = cachedValue[lds][characteristic][index];
            boolean equals = isValueEqualToCached(value, cachedValueElement);

            if (!equals)
            {
                pdsList[lds].setValue(characteristic, index, value, getValueFactory());
                cachedValue[lds][characteristic][index] = value;
            }
        }
        else if (pdsList[lds] != null)
        {
            // Without caching, the write is skipped when no source is set for lds.
            pdsList[lds].setValue(characteristic, index, value, getValueFactory());
        }
    }

    private boolean isValueEqualToCached(ISMValue value, ISMValue cachedValueElement)
    {
        // A null value never counts as equal, so it is always passed on to the source.
        if (value == null)
            return false;

        // Strings compare by their text from getValueAsString, and an empty cache slot counts as
        // different.
        if (value.getDataType().equals(DataType.STRING))
        {
            if (cachedValueElement == null)
                return false;

            return value.getValueAsString().equals(cachedValueElement.getValueAsString());
        }
        else
        {
            // Other types use the value's own equals. If that throws ValueException, the values
            // count as different and the write goes ahead.
            try
            {
                return value.equals(cachedValueElement);
            }
            catch (ValueException e)
            {
                return false;
            }
        }
    }

    /**
     * Sets values
     */
    @Override
    public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue[] values)
        throws ValueIOException
    {
        // The source is written first. The cache copy then takes values.length entries starting at
        // startIndex, so values should hold exactly one entry per index of the inclusive range.
        pdsList[lds].setValues(characteristic, startIndex, endIndex, values, getValueFactory());
        if (useCaching)
        {
            System.arraycopy(values, 0, cachedValue[lds][characteristic], startIndex, values.length);
        }

    }

    /**
     * Sets values
     */
    @Override
    public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue value)
        throws ValueIOException
    {
        pdsList[lds].setValues(characteristic, startIndex, endIndex, value, getValueFactory());
        if (useCaching)
        {
            // Every cache slot in the range gets the same value instance.
            for (int index = startIndex; index <= endIndex; index++)
            {
                cachedValue[lds][characteristic][index] = value;
            }
        }
    }

    @Override
    public void setArraySize(int ldsId, int characteristicId, int newArraySize)
    {
        // Only a hierarchical source supports resizing. Any other source, or none, leads to a
        // RuntimeException.
        IRuntimePhysicalDataSource pds = pdsList[ldsId];

        if (pds instanceof IHierarchicalPhysicalDataSource)
        {
            ((IHierarchicalPhysicalDataSource)pds).setArraySize(characteristicId, newArraySize);
        }
        else
            throw new RuntimeException("Cannot change characteristic\'s array size using non-hierarchical PDS");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getGroupArraySize(int ldsId, int groupId) throws ValueIOException
    {
        IRuntimePhysicalDataSource pds = pdsList[ldsId];

        if (pds instanceof IHierarchicalPhysicalDataSource)
        {
            try
            {
                // A NullPointerException or IndexOutOfBoundsException from the source becomes the
                // same DS0052 ValueIOException, with the group id as its parameter.
                return ((IHierarchicalPhysicalDataSource)pds).getChildArraySize(groupId);
            }
            catch (NullPointerException | IndexOutOfBoundsException e)
            {
                throw new ValueIOException(DS0052, Arrays.asList(String.valueOf(groupId)));
            }
        }
        else
        {
            throw new ValueIOException(DS0052, Arrays.asList(String.valueOf(groupId)));
        }
    }

    @Override
    public void setGroupArraySize(int ldsId, int groupId, int newArraySize)
    {
        IRuntimePhysicalDataSource pds = pdsList[ldsId];

        if (pds instanceof IHierarchicalPhysicalDataSource)
        {
            IHierarchicalPhysicalDataSource hpds = ((IHierarchicalPhysicalDataSource)pds);
            // The source is resized before the children are rebuilt, so
            // prepareChildrenForTargetGroupId reads the new size. The cast below requires a
            // hierarchical data universe.
            hpds.setChildArraySize(groupId, newArraySize);

            // create children
            IHierarchicalDataUniverse hdu = (IHierarchicalDataUniverse)getDataUniverse();
            prepareChildrenForTargetGroupId(ldsId, groupId, hpds, hdu.getChild(ldsId, groupId));
        }
        else
            throw new RuntimeException("Cannot change group\'s array size using non-hierarchical PDS");
    }

    /**
     * Gets the value factory.
     * 
     * @return the value factory to be used by transactions
     */
    @Override
    public ISMValueFactory getValueFactory()
    {
        return factory;
    }

    /**
     * Sets the Monitoring Data Store.
     */

    @Override
    public void setMonitoringDataStore(MonitoringDataStore monitoringDataStore)
    {
        this.monitoringDataStore = monitoringDataStore;
    }

    /**
     * Add Monitoring Data to Data Store.
     */

    @Override
    public void addMonitoringData(IMonitoringData monitoringData) throws IOException
    {
        // With no store set, monitoring data is dropped without error.
        if (monitoringDataStore == null)
            return; // no monitoring.
        monitoringDataStore.writeMonitoringData(monitoringData);
    }

    /**
     * Set custom default value. If this is set no characteristic will return characteristic data type's default value
     * but rather value from this object.
     * 
     * @param customDefaultValue
     *        custom default value instance
     */
    public void setCustomDefaultValue(CustomDefaultValue customDefaultValue)
    {
        // A null argument is ignored. Once a custom default is set it stays active, as this class
        // has no call that clears the flag.
        if (customDefaultValue != null)
        {
            this.customDefaultValue = customDefaultValue;
            useCustomDefaultValue = true;
        }
    }

    /**
     * Get custom default value instance. Used to get custom default constants
     * 
     */
    public CustomDefaultValue getCustomDefaultValue()
    {
        return customDefaultValue;
    }

    /**
     * Returns default value for the fact, as given by the fact's data type for the current custom default value.
     * 
     * @param lds
     *        logical data source id
     * @param characteristic
     *        characteristic id
     */
    protected ISMValue getDefaultValue(int lds, int characteristic)
    {
        // The data type is looked up by lds and characteristic id, and its default depends on
        // customDefaultValue.
        AbstractDataType dataType = getDataUniverse().getDataType(lds, characteristic);
        return dataType.getDefaultValue(customDefaultValue);
    }

    /**
     * Prepares children in case it was not already prepared for the particular group.
     * 
     * @param ldsId
     * @param groupId
     */
    private void prepareChildrenNow(int ldsId, int groupId) throws ValueIOException
    {
        Integer mapKey = (Integer)ldsId;
        Set<Integer> preparedGroups;
        // Gets, or creates on first use, the set of prepared group ids for this data source.
        if (!preparedChilds.containsKey(mapKey))
        {
            preparedGroups = new HashSet<Integer>();
            preparedChilds.put(mapKey, preparedGroups);
        }
        else
        {
            preparedGroups = preparedChilds.get(mapKey);
        }

        Integer cacheKey = (Integer)groupId;
        if (!preparedGroups.contains(cacheKey))
        {
            // The group is marked as prepared only after the data source is checked and the
            // children are built.
            IHierarchicalDataUniverse hdu = (IHierarchicalDataUniverse)getDataUniverse();
            // If retrieveHierarchicalDataSource throws, nothing is built and the group stays
            // unmarked, so the next call tries again.
            IHierarchicalPhysicalDataSource hpds = retrieveHierarchicalDataSource(ldsId);
            prepareChildrenForTargetGroupId(ldsId, groupId, hpds, hdu.getChild(ldsId, groupId));
            preparedGroups.add(cacheKey);
        }
    }

    private IHierarchicalPhysicalDataSource retrieveHierarchicalDataSource(int ldsId) throws ValueIOException
    {
        // Separate message ids tell an unset source apart from a non-hierarchical one.
        if (this.pdsList[ldsId] == null)
        {
            throw new ValueIOException("JS0058");
        }
        else if (this.pdsList[ldsId] instanceof IHierarchicalPhysicalDataSource)
        {
            return (IHierarchicalPhysicalDataSource)this.pdsList[ldsId];
        }
        else
        {
            throw new ValueIOException("DS0034");
        }
    }

    /**
     * Shared by both getValues paths; it repeats the first check in getValue.
     */
    private boolean isDefaultValueRequired(int lds, int characteristic, int index) throws ValueIOException
    {
        return useCustomDefaultValue && isNull(lds, characteristic, index);
    }

}
