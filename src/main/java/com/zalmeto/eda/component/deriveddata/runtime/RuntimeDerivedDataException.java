/*
 * Exception type for derived data runtime errors; each constructor passes its arguments straight
 * to StratmanException, and serialization puts an int version marker ahead of the default field
 * data.
 */
package com.zalmeto.eda.component.deriveddata.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Exception Class
 */
public class RuntimeDerivedDataException
    extends StratmanException
{
    private static final long serialVersionUID = 1L;

    public RuntimeDerivedDataException()
    {
        super();
    }

    public RuntimeDerivedDataException(String s)
    {
        super(s);
    }

    public RuntimeDerivedDataException(String s, List formatStrings)
    {
        super(s, formatStrings);
    }

    public RuntimeDerivedDataException(String s, Throwable previousException)
    {
        super(s, previousException);
    }

    public RuntimeDerivedDataException(String s, Throwable previousException, String message)
    {
        super(s, previousException, message);
    }

    private void writeObject( ObjectOutputStream outs ) throws IOException
    {
        // A version int of 0 is written ahead of the fields; readObject must read that int first,
        // or defaultReadObject would start at the wrong position in the stream.
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    private void readObject( ObjectInputStream ins )
        throws IOException, ClassNotFoundException
    {
        // Skip version value
        ins.readInt();
        ins.defaultReadObject();
    }
}
