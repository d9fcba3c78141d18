/*
 * Wraps a transaction state so scripts read and write the same values, stack and data sources, but
 * can receive a BigDecimal-based value factory instead. Nearly every call is forwarded unchanged
 * to the wrapped state. Only getValueFactory chooses between the wrapped factory and a
 * BigDecimalSMValueFactory, based on the type given at construction. The characteristic, child,
 * group and LDS-count queries answer with fixed null or zero values instead of forwarding; the
 * hierarchical subclass overrides them to forward.
 */
package com.zalmeto.eda.component.script.runtime.helper;

import com.zalmeto.eda.common.runtime.datainterface.MonitoringDataStore;
import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.runtime.common.values.BigDecimalSMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;

public class BigDecimalTransactionStateWrapper extends HierarchicalTransactionState {

    /**
     * Every forwarded call goes to this state. The wrapper keeps only a reference, so writes made
     * through it land in the wrapped state and are seen by anything else holding that state.
     */
    private ITransactionState state;
    /**
     * Only compared with BIG_DECIMAL in getValueFactory: 1 selects the BigDecimal factory, and any
     * other number keeps the wrapped state's factory.
     */
    private int factoryType;
    /**
     * Built for each wrapper, even when factoryType never selects it.
     */
    private BigDecimalSMValueFactory bigDecimalFactory = new BigDecimalSMValueFactory();
    /**
     * The only type value that switches factories.
     */
    private static final int BIG_DECIMAL = 1;

    public BigDecimalTransactionStateWrapper(ITransactionState state, int type) {
        // The superclass needs a data universe and factory at construction, so both are read from
        // the wrapped state. That inherited factory stays the wrapped one whatever the type, so
        // callers see the BigDecimal factory only through the getValueFactory override.
        super(state.getDataUniverse(), state.getValueFactory());
        this.state = state;
        factoryType = type;
    }

    @Override
    public void useCacheing(boolean use) {
        state.useCacheing(use);
    }

    @Override
    public int stackPush(ISMValue value) {
        return state.stackPush(value);
    }

    @Override
    public ISMValue stackPeek() {
        return state.stackPeek();
    }

    @Override
    public void setcurrentThread(Thread thread) {
        state.setcurrentThread(thread);
    }

    @Override
    public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue value) throws ValueIOException {
        state.setValues(lds, characteristic, startIndex, endIndex, value);
    }

    @Override
    public void setValues(int lds, int characteristic, int startIndex, int endIndex, ISMValue[] values) throws ValueIOException {
        state.setValues(lds, characteristic, startIndex, endIndex, values);
    }

    @Override
    public void setValue(int lds, int characteristic, int index, ISMValue value) throws ValueIOException {
        state.setValue(lds, characteristic, index, value);
    }

    @Override
    public void setStackValue(int offset, int index, ISMValue value) throws ValueIOException {
        state.setStackValue(offset, index, value);
    }

    @Override
    public void setStackBase(int base) {
        state.setStackBase(base);
    }

    @Override
    public void setPhysicalDataSource(int index, IRuntimePhysicalDataSource pds) {
        state.setPhysicalDataSource(index, pds);
    }

    @Override
    public void setMonitoringDataStore(MonitoringDataStore monitoringDataStore) {
        state.setMonitoringDataStore(monitoringDataStore);
    }

    @Override
    public void setCache() {
        state.setCache();
    }

    @Override
    public void resetStackBase() {
        state.resetStackBase();
    }

    @Override
    public boolean isValid(int lds, int characteristic, int index) {
        return state.isValid(lds, characteristic, index);
    }

    @Override
    public boolean isStackValueNull(int offset, int index) throws ValueIOException {
        return state.isStackValueNull(offset, index);
    }

    @Override
    public boolean isOperational() {
        return state.isOperational();
    }

    @Override
    public boolean isNull(int lds, int characteristic, int index) throws ValueIOException {
        return state.isNull(lds, characteristic, index);
    }

    @Override
    public boolean isLogicalDataSourceSet(int index) {
        return state.isLogicalDataSourceSet(index);
    }

    @Override
    public ISMValue[] getValues(int lds, int characteristic, int startIndex, int endIndex) throws ValueIOException {
        return state.getValues(lds, characteristic, startIndex, endIndex);
    }

    @Override
    public ISMValueFactory getValueFactory() {
        // Example: type 1 returns the same bigDecimalFactory on every call; type 0 or 2 returns
        // whatever the wrapped state returns.
        if(factoryType == BIG_DECIMAL) {
            return bigDecimalFactory;
        }
        return state.getValueFactory();
    }

    @Override
    public ISMValue getValue(int lds, int characteristic, int index) throws ValueIOException {
        return state.getValue(lds, characteristic, index);
    }

    @Override
    public ISMValue getStackValue(int offset, int index) throws ValueIOException {
        return state.getStackValue(offset, index);
    }

    @Override
    public int getStackBase() {
        return state.getStackBase();
    }

    @Override
    public IRuntimeDataUniverse getDataUniverse() {
        return state.getDataUniverse();
    }

    @Override
    public Thread getCurrentThread() {
        return state.getCurrentThread();
    }

    @Override
    public int getArraySize(int lds, int characteristic) {
        return state.getArraySize(lds, characteristic);
    }

    @Override
    public IRuntimeCharacteristic findCharacteristic(String name) {
        return state.findCharacteristic(name);
    }

    /**
     * The process is handed to the wrapped state's execute rather than run on this wrapper.
     */
    @Override
    public void execute(IProcess process, boolean trace) throws ExecutionException {
        state.execute(process, trace);
    }

    @Override
    public void addMonitoringData(IMonitoringData runtimeMonitoringData) throws IOException {
        state.addMonitoringData(runtimeMonitoringData);
    }

    /**
     * From here on, the structure queries do not reach the wrapped state. Characteristic, child
     * and group name give null, and counts and sizes give 0, so a caller sees no groups or logical
     * data sources through this class.
     */
    @Override
    public IRuntimeCharacteristic getCharacteristic(int ldsId, int characteristicId) {
        return null;
    }

    @Override
    public HierarchicalTransactionState getChild(int ldsId, int groupId, int index) throws ValueIOException {
        return null;
    }

    @Override
    public int getGroupArraySize(int ldsId, int groupId) throws ValueIOException {
        return 0;
    }

    @Override
    public int getGroupCount(int ldsId) {
        return 0;
    }

    @Override
    public String getGroupName(int ldsId, int groupId) throws ValueIOException {
        return null;
    }

    @Override
    public int getLDSCount() {
        return 0;
    }
}
