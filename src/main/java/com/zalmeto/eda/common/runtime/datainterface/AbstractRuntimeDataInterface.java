/*
 * Routes every read and write to one physical data source, chosen by the lds index. Subclass
 * constructors fill pdsList. Each method then indexes it with lds and passes the other arguments
 * through unchanged, so the data source decides what characteristic and index mean.
 */
package com.zalmeto.eda.common.runtime.datainterface;

import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

abstract class AbstractRuntimeDataInterface implements IRuntimeDataInterface
{

    /**
     * Indexed by lds. Slots may be null, so an lds with a null slot fails with a
     * NullPointerException. An lds outside the array fails with an ArrayIndexOutOfBoundsException
     * before any data source is reached.
     */
    protected IRuntimePhysicalDataSource[] pdsList;


    @Override
    public boolean isNull(int lds , int characteristic , int index)
        throws ValueIOException {
        return pdsList[ lds ].isNull(characteristic , index);
    }

    @Override
    public ISMValue getValue(int lds , int characteristic , int index , ISMValueFactory factory)
        throws ValueIOException {
        return pdsList[ lds ].getValue(characteristic , index , factory);
    }

    @Override
    public ISMValue[] getValues(int lds , int characteristic , int startIndex , int endIndex , ISMValueFactory factory)
        throws ValueIOException {
        return pdsList[ lds ].getValues(characteristic , startIndex , endIndex , factory);
    }

    @Override
    public void setValue(int lds , int characteristic , int index , ISMValue value , ISMValueFactory factory)
        throws ValueIOException {
        pdsList[ lds ].setValue(characteristic , index , value , factory);
    }

    @Override
    public void setValues(int lds , int characteristic , int startIndex , int endIndex , ISMValue[] values ,
                          ISMValueFactory factory) throws ValueIOException {
        pdsList[ lds ].setValues(characteristic , startIndex , endIndex , values , factory);
    }

    @Override
    public void setValues(int lds , int characteristic , int startIndex , int endIndex , ISMValue value ,
                          ISMValueFactory factory) throws ValueIOException {
        pdsList[ lds ].setValues(characteristic , startIndex , endIndex , value , factory);
    }

}
