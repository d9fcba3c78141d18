package com.zalmeto.eda.enterprise.ibdm;

/**
 * Factory to return InterfaceBrokerDataObject.
 *
 */
public interface IbDataObjectFactory {

    /**
     * Creates and returns the InterfaceBrokerDataObject with the IBDM.
     * 
     * @return The InterfaceBrokerDataObject with the IBDM.
     */
    IbDataObject getDataObject();
}
