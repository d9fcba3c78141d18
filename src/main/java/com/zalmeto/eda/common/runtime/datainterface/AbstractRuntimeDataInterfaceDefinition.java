/*
 * Holds the name shared by runtime data interface definitions and makes it part of Java
 * serialization.
 */
package com.zalmeto.eda.common.runtime.datainterface;

import com.zalmeto.eda.framework.runtime.common.INamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

abstract class AbstractRuntimeDataInterfaceDefinition implements IRuntimeDataInterfaceDefinition, INamed , Serializable
{

    private static final long serialVersionUID = 1L;

    private final String name;


    AbstractRuntimeDataInterfaceDefinition( String name )
    {
        this.name = name;
    }


    @Override
    public String getName() {
        return name;
    }

    private void writeObject( ObjectOutputStream outs )
        throws IOException {
        // Writes an int marker before the default fields; because serialVersionUID is 1, the value
        // written is 0. readObject must read exactly one int first, or the field data after it
        // would be misread.
        outs.writeInt(serialVersionUID == 0 ? 1 : 0);
        outs.defaultWriteObject();
    }

    private void readObject( ObjectInputStream ins )
        throws IOException , ClassNotFoundException {
        // skip the marker written by writeObject
        ins.readInt();
        ins.defaultReadObject();
    }
}
