/*
 * Defines how a named layout maps onto an IData object. For each lds, externalNameMatrix lists
 * external names and characteristicMatrix lists runtime characteristics, and both are passed row
 * by row to a data source. getDataInterface wraps an IData in a DataInterface, which builds one
 * object data source per lds whose external-name row is non-null. AbstractRuntimeDataInterface
 * then routes calls to those sources.
 */
package com.zalmeto.eda.common.runtime.datainterface;

import com.zalmeto.eda.component.pdm.threads.AbstractObjectDataSource;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RuntimeJavaObjectDataInterfaceDefinition extends AbstractRuntimeDataInterfaceDefinition
        implements IRuntimeJavaObjectDataInterfaceDefinition
{

    private static final long serialVersionUID = 1L;

    protected final IRuntimeCharacteristic[][] characteristicMatrix;
    /**
     * Its length sets the number of lds slots. characteristicMatrix must have at least as many
     * rows; otherwise, building a DataInterface throws ArrayIndexOutOfBoundsException at the first
     * non-null row past its end.
     */
    protected final String[][] externalNameMatrix;


    public RuntimeJavaObjectDataInterfaceDefinition(
            final String name, final IRuntimeCharacteristic[][] characteristicMatrix,
            final String[][] externalNameMatrix)
    {
        super(name);
        this.characteristicMatrix = characteristicMatrix;
        this.externalNameMatrix = externalNameMatrix;
    }


    @Override
    public IRuntimeDataInterface getDataInterface( Object data ) {
        // The argument must be an IData, or the cast throws ClassCastException.
        return new DataInterface((IData) data);
    }


    private class DataInterface extends AbstractRuntimeDataInterface
    {

        DataInterface( IData data ) {
            IRuntimePhysicalDataSource pdsListLocal[] =
                    new IRuntimePhysicalDataSource[externalNameMatrix.length];

            for (int ldsIndex = 0; ldsIndex < externalNameMatrix.length; ldsIndex++) {
                if (externalNameMatrix[ldsIndex] != null) {
                    pdsListLocal[ldsIndex] = new PhysicalDataSource(
                            getName(), externalNameMatrix[ ldsIndex ],
                            characteristicMatrix[ ldsIndex ], data, null);
                }
            }
            pdsList = pdsListLocal;
        }


        private class PhysicalDataSource extends AbstractObjectDataSource
        {
            private static final long serialVersionUID = -3695909574162091148L;


            PhysicalDataSource( String name,
                                String[] externalNames, IRuntimeCharacteristic[] characteristics,
                                IData data, PhysicalDataSource[][] children )
            {
                super(name, externalNames, characteristics, data, children);
            }
        }
    }


    private void writeObject( ObjectOutputStream outs ) throws IOException {
        // Same per-class int marker scheme as the superclass; readObject below must read it before
        // the default fields.
        outs.writeInt(serialVersionUID == 0 ? 1 : 0);
        outs.defaultWriteObject();
    }


    private void readObject( ObjectInputStream ins ) throws IOException, ClassNotFoundException {
        // skip the marker written by writeObject
        ins.readInt();
        ins.defaultReadObject();
    }
}
