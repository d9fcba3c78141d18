/*
 * Reads and writes values in backing data addressed by lds, characteristic and index. Results are
 * built as ISMValue through the supplied factory, and failures are signalled as ValueIOException.
 */
package com.zalmeto.eda.common.runtime.datainterface;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

public interface IRuntimeDataInterface
{

    /**
     * lds selects the data source; in AbstractRuntimeDataInterface it is an index into the data
     * source array.
     */
    boolean isNull( int lds , int characteristic , int index )
      throws ValueIOException;

    ISMValue getValue(
        int lds , int characteristic , int index , ISMValueFactory factory )
      throws ValueIOException;

    ISMValue[] getValues( int lds , int characteristic , int startIndex , int endIndex ,
                          ISMValueFactory factory ) throws ValueIOException;

    void setValue(int lds, int characteristic , int index, ISMValue value , ISMValueFactory factory )
      throws ValueIOException;

    void setValues( int lds , int characteristic , int startIndex , int endIndex ,
                    ISMValue[] values , ISMValueFactory factory ) throws ValueIOException;

    /**
     * Overload taking one value instead of an array. The shown implementation forwards both
     * overloads to the matching data-source method with the arguments unchanged.
     */
    void setValues( int lds , int characteristic , int startIndex , int endIndex ,
                    ISMValue value , ISMValueFactory factory ) throws ValueIOException;
}
