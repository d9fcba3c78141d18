/*
 * Registers a physical data source on the transaction state for each non-null IData whose layout
 * matches a definition in the container. Each definition receives the data object under the OBJECT
 * key and returns the source, which is stored at the definition's logical data source index.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.IRuntimeDataSourceDefinition;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.InvalidDataSource;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Strategy factory to setup data universe for data objects.
 */
public class AObjectDataSourceFactory {

    public void setUpDataUniverse(
            final ITransactionState state,
            final IData[] dataSources,
            final DataDefinitionContainer physicalDataDefs) throws JSEMException {

        if (physicalDataDefs == null) {
            throw new JSEMException("JS0058");
        }

        final int length = dataSources.length;
        for( int i = 0; i < length; i++ ) {
            final IData data = dataSources[i];
            // Null entries are skipped, as are data objects whose layout has no definition;
            // neither is an error.
            if (data != null) {
                final IRuntimeDataSourceDefinition definition = physicalDataDefs.getPDS(2, data.getLayout());
                // A fresh map is made for each data object, so no entry from one object reaches
                // the next definition.
                final Map dataMap = new HashMap();
                if( definition != null ) {
                    // A layout resolving to an InvalidDataSource stops the whole setup with
                    // JS0046. Sources already registered for earlier entries stay set on the
                    // state.
                    if (definition instanceof InvalidDataSource) {
                        throw new JSEMException("JS0046", Arrays.asList(new Object[] {data.getLayout()}));
                    }
                    dataMap.put("OBJECT", data);
                    final IRuntimePhysicalDataSource pds = definition.getPhysicalDataSource(dataMap);
                    state.setPhysicalDataSource(definition.getLogicalDataSource(), pds);
                }
            }
        }
    }
}
