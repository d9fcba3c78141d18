package com.zalmeto.eda.component.logicaldatamodel.runtime;

/**
 * Gives access to the LDS index and the characteristic index of a characteristic, so that
 * the value associated with it can be looked up or set.
 */
public interface IndexedCharacteristic {
   
   /**
    * Used together with getCharacteristicIndex as the address of the value in the transaction
    * state.
    */
   int getLDSIndex();
   
   int getCharacteristicIndex();

}
