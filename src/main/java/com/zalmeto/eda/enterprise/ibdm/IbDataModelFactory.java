package com.zalmeto.eda.enterprise.ibdm;

import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;

import java.io.InputStream;

/**
 * Factory to return an IbDataModel.
 *
 */
public interface IbDataModelFactory {

    /**
     * Creates and returns the IBDM object.
     * 
     * @param ibdmName
     *            The name of the IBDM.
     * @param ibdm
     *            XML data model.
     * @return The IBDM object.
     * @throws IbDataModelException
     *             IbDataModelException
     */
    IbDataModel createDataModel(String ibdmName, InputStream ibdm) throws IbDataModelException;
}
