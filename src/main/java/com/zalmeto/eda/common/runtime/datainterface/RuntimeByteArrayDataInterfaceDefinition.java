/*
 * Defines how a named byte-array layout is read and written. characteristicDefMatrix holds, per
 * lds, the characteristic definitions given to that lds's data source. getDataInterface wraps a
 * byte array in a DataInterface, which builds one byte-array data source per non-null matrix row,
 * all over the same array from offset 0. Reads and writes then go through
 * AbstractRuntimeDataInterface to those sources.
 */
package com.zalmeto.eda.common.runtime.datainterface;

import com.zalmeto.eda.component.pdm.threads.AbstractByteArrayDataSource;
import com.zalmeto.eda.component.pdm.threads.ICharacteristicDef;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RuntimeByteArrayDataInterfaceDefinition extends AbstractRuntimeDataInterfaceDefinition
    implements IRuntimeByteArrayDataInterfaceDefinition
{

    private static final long serialVersionUID = 1L;

    /**
     * The row index is the lds; a null row yields no data source for that lds.
     */
    protected final ICharacteristicDef[][] characteristicDefMatrix;

    private static final int OFFSET = 0;

    private final int totalSize;


    public RuntimeByteArrayDataInterfaceDefinition( String name, ICharacteristicDef[][] characteristicDefMatrix,
                                                    int totalSize ) {
        super(name);
        this.characteristicDefMatrix = characteristicDefMatrix;
        this.totalSize = totalSize;
    }


    @Override
    public IRuntimeDataInterface getDataInterface( Object data ) {
        // The argument must be a byte[], or the cast throws ClassCastException. Each call builds
        // new data sources over the given array.
        return new DataInterface((byte[]) data);
    }


    @Override
    public int getSize() {
        return totalSize;
    }


    private class DataInterface extends AbstractRuntimeDataInterface
    {
        DataInterface( byte[] data ) {
            IRuntimePhysicalDataSource pdsListLocal[] =
                    new IRuntimePhysicalDataSource[characteristicDefMatrix.length];
            final String name = getName();

            for (int ldsIndex = 0; ldsIndex < characteristicDefMatrix.length; ldsIndex++) {
                if (characteristicDefMatrix[ldsIndex] != null) {
                    pdsListLocal[ldsIndex] = new PhysicalDataSource(name, ldsIndex, data, null);
                }
            }
            pdsList = pdsListLocal;
        }


        @SuppressWarnings("static-method")
        public int getSize() {
            return totalSize;
        }

        private class PhysicalDataSource extends AbstractByteArrayDataSource
        {
            private static final long serialVersionUID = -2754566664814612215L;


            PhysicalDataSource( String name, int ldsIndex, byte[] data, PhysicalDataSource[][] children ) {
                super(
                        name,
                        data,
                        OFFSET,
                        characteristicDefMatrix[ ldsIndex ],
                        children );
            }
        }
    }


    private void writeObject( ObjectOutputStream outs ) throws IOException {
        // Java serialization calls this for this class's own fields, after the superclass's
        // writeObject. The stream therefore holds one int marker per class level, and each
        // matching readObject reads its own back.
        outs.writeInt(serialVersionUID == 0 ? 1 : 0);
        outs.defaultWriteObject();
    }


    private void readObject( ObjectInputStream ins ) throws IOException, ClassNotFoundException {
        // skip the marker written by writeObject
        ins.readInt();
        ins.defaultReadObject();
    }
}
