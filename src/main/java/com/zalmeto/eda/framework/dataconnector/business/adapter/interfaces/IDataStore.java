/*
 * Contract for a store that takes in or gives out data through a data adapter, with a nested
 * tabular view of its contents.
 */
package com.zalmeto.eda.framework.dataconnector.business.adapter.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

@ProviderType
public interface IDataStore<T extends IDataAdapter> {
    
    void importData(T adapter);
    
    void exportData(T adapter);
    
    /**
     * Generic over characteristic type C, selected-characteristics type L and record value type R;
     * overloads taking a row let characteristics differ per row.
     */
    interface IDataSet<C, L, R> {
        
        int getRowCount();
        
        int getColumnCount();
        
        int getRowCount(int row);
        
        C getCharacteristic(int index);
        
        C getCharacteristic(int row, int index);
        
        L getSelectedCharacteristics();
        
        L getSelectedCharacteristics(int row);
        
        R getRecordValue(int row, int index);
        
        /**
         * Characteristic names are qualified paths of name qualifiers, not plain strings.
         */
        QualifierPath<NameQualifier> getCharacteristicName(int index);
        
        C[] getCharacteristics();
        
        QualifierPath<NameQualifier> getCharacteristicName(int row, int index);
        
        C[] getCharacteristics(int row);
    }
}
