/*
 * Reads and rewrites the characteristic references held in a data connector's mappings. Input
 * characteristics come from the connector's generic characteristics mappings, and a parallel
 * method collects them from legacy mapping pairs; both skip null pairs, null references and
 * references without a characteristic. Replacement walks the generic mappings and asks the replace
 * support for a target for each source characteristic. It then swaps the reference and logs the
 * success against the connector and, when set, the parent component. If the support then reports
 * logs for the connector and the legacy mapping has entries, the connector resyncs its mapping
 * list.
 */
package com.zalmeto.eda.framework.dataconnector.business.impl;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristicReference;
import com.zalmeto.eda.component.lds.business.interfaces.IReplaceCharacteristicSupport;
import com.zalmeto.eda.component.lds.business.interfaces.LDSCharacteristicNameWrapper;
import com.zalmeto.eda.component.lds.business.interfaces.ReplaceCharacteristicException;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IPhysicalItem;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IFrameworkDCCharacteristicService;
import com.zalmeto.eda.framework.dataconnector.business.interfaces.IMappableCharacteristicReference;

import java.util.ArrayList;
import java.util.List;

@ProviderType
public class FrameworkDCCharacteristicService implements IFrameworkDCCharacteristicService {
    
    /**
     * Null when built with the no-argument constructor; success logs are then recorded only
     * against the data connector.
     */
    private IComponent parentComponent;
    
    public FrameworkDCCharacteristicService() {
    }
    
    public FrameworkDCCharacteristicService(IComponent parentComponent) {
        this.parentComponent = parentComponent;
    }
    
    @Override
    public ILDSCharacteristic[] getInputCharacteristics(IComponent component) {
        // The cast means any component that is not a DataConnector fails here with a
        // ClassCastException before any mapping is read.
        DataConnector dc = (DataConnector) component;
        return getMappedChars(dc.getCharacteristicsMappings());
    }
    
    @Override
    public ILDSCharacteristic[] getResultCharacteristics(IComponent component) {
        return new ILDSCharacteristic[0];
    }
    
    @Override
    public void replaceCharacteristic(IComponent compToRefactor, IReplaceCharacteristicSupport replaceCharSup) throws ReplaceCharacteristicException {
        
        DataConnector dc = (DataConnector) compToRefactor;
        List<IMapPair<IMappableCharacteristicReference, IPhysicalItem>> mapping = dc.getCharacteristicsMappings();
        
        // With no mapping list there is nothing to replace and no resync step runs.
        if (mapping == null) {
            return;
        }

        // Pairs that are null or have no left item are skipped, so partially filled mappings do
        // not stop the loop.
        for (IMapPair<IMappableCharacteristicReference, IPhysicalItem> mapPair : mapping) {
            if (mapPair != null) {
                IMappableCharacteristicReference charRef = mapPair.getLeftItem();
                if (charRef != null) {
                    replaceCharacteristicRef(mapPair, charRef, replaceCharSup, dc);
                }
            }
        }
        
        // Keep mapping list
        if (!replaceCharSup.getLogs(compToRefactor).isEmpty()) {
            // The resync runs only when the legacy list holds entries, so an absent or empty
            // legacy list is left untouched.
            List<com.zalmeto.eda.framework.dataconnector.business.interfaces.IMapPair> legacyMapping = dc.getMapping();
            if (legacyMapping != null && !legacyMapping.isEmpty()) {
                dc.syncMappingList();
            }
        }
    }
    
    /**
     * Replaces the characteristic referenced by the map pair and logs the replacement.
     *
     * @param dataConnector DataConnector for which replacement is performed
     */
    private void replaceCharacteristicRef(IMapPair<IMappableCharacteristicReference, IPhysicalItem> mapPair, IMappableCharacteristicReference charRef, IReplaceCharacteristicSupport replaceCharSup, DataConnector dataConnector) {
        // A reference with no characteristic, or a source with no target from the support, is left
        // unchanged and produces no log entry.
        ILDSCharacteristic srcLdsChar = charRef.getLDSCharacteristic();
        if (srcLdsChar != null) {
            ILDSCharacteristic target = replaceCharSup.getTargetLDSChar(dataConnector, srcLdsChar);
            if (target != null) {
                String oldName;
                String newName;
                // A DCCharacteristicReference is not modified. A new one built from the old
                // reference and the target replaces the pair's left item, so holders of the old
                // object still see the source. Other reference types are changed in place.
                if (charRef instanceof DCCharacteristicReference) {
                    DCCharacteristicReference oldDcCharacRef = DCCharacteristicReference.class.cast(charRef);
                    // Each name is read on its own side of the swap, so the log entries carry the
                    // mapping name as it was before and after.
                    oldName = oldDcCharacRef.getNameForMapping();
                    DCCharacteristicReference newDcCharacRef = new DCCharacteristicReference(oldDcCharacRef, target);
                    newName = newDcCharacRef.getNameForMapping();
                    mapPair.setLeftItem(newDcCharacRef);
                }
                else {
                    oldName = charRef.getNameForMapping();
                    charRef.setLDSCharacteristic(target);
                    newName = charRef.getNameForMapping();
                }
                LDSCharacteristicNameWrapper.INameResolver srcResolver = LDSCharacteristicNameWrapper.createNameResolver(oldName);
                ILDSCharacteristic srcWrapper = new LDSCharacteristicNameWrapper(srcLdsChar, srcResolver);
                
                LDSCharacteristicNameWrapper.INameResolver tgtResolver = LDSCharacteristicNameWrapper.createNameResolver(newName);
                ILDSCharacteristic targetWrapper = new LDSCharacteristicNameWrapper(target, tgtResolver);
                
                // These entries are what make the support's logs non-empty, which triggers the
                // legacy resync in replaceCharacteristic. The same wrapper pair is reused for the
                // parent's entry.
                replaceCharSup.addSuccessLog(dataConnector, srcWrapper, targetWrapper);
                if (parentComponent != null) {
                    replaceCharSup.addSuccessLog(parentComponent, srcWrapper, targetWrapper);
                }
            }
        }
    }
    
    /**
     * Collects the characteristics referenced by the given legacy IMapPair list.
     */
    @Override
    public <T extends com.zalmeto.eda.framework.dataconnector.business.interfaces.IMapPair> ILDSCharacteristic[] getMappedCharacteristics(List<T> mapping) {
        // Order follows the input list, and duplicates are kept. For example, pairs [A, null, B
        // with a null reference] yield an array holding only A's characteristic. A null list
        // yields a zero-length array.
        List<ILDSCharacteristic> characteristics = new ArrayList<>();
        if (mapping != null) {
            for (com.zalmeto.eda.framework.dataconnector.business.interfaces.IMapPair pair : mapping) {
                if (pair != null) {
                    DCCharacteristicReference charRef = pair.getCharacteristicReference();
                    addCharacteristicToList(charRef, characteristics);
                }
            }
        }
        return characteristics.toArray(new ILDSCharacteristic[characteristics.size()]);
    }
    
    @Override
    public <N extends IMapPair<IMappableCharacteristicReference, IPhysicalItem>> ILDSCharacteristic[] getMappedChars(List<N> mapping) {
        // Same filtering as the legacy variant, but it reads the left item of each generic pair
        // instead of the legacy characteristic reference.
        List<ILDSCharacteristic> characteristics = new ArrayList<>();

        if (mapping != null) {
            for (IMapPair<IMappableCharacteristicReference, IPhysicalItem> mapPair : mapping) {
                if (mapPair != null) {
                    IMappableCharacteristicReference charRef = mapPair.getLeftItem();
                    addCharacteristicToList(charRef, characteristics);
                }
            }
        }
        return characteristics.toArray(new ILDSCharacteristic[characteristics.size()]);
    }
    
    /**
     * Shared by both collectors: it adds nothing for a null reference or for a reference whose
     * characteristic is null.
     */
    private void addCharacteristicToList(ILDSCharacteristicReference charRef, List<ILDSCharacteristic> characteristics) {
        if (charRef != null) {
            ILDSCharacteristic characteristic = charRef.getLDSCharacteristic();
            if (characteristic != null) {
                characteristics.add(characteristic);
            }
        }
    }
    
}
