package com.zalmeto.eda.framework.runtime.common.exceptions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventObject;

/**
 * The <code>ExceptionEvent</code> class is a wrapper class for all the
 * exceptions in the application.
 * 
 */
public class ExceptionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Construct an <code>ExceptionEvent</code> using the <code>Object</code>
     * source as the source of the <code>ExceptionEvent</code>
     * 
     */
    public ExceptionEvent(final Object source) {
        super(source);
    }

    /**
     * Determines whether or not the source is a
     * <code>StratmanException</code>.
     */
    public boolean isSMException() {
        return (source instanceof StratmanException);
    }

    /**
     * Returns the <code>Exception</code> thrown as a <code>Throwable</code>
     * object.
     * 
     */
    public Throwable getException() {
        return (Throwable) source;
    }

    /**
     * Sets the source of the exception event. Used if one wants to maintain one
     * ExceptionEvent object but still swap objects.
     * 
     */
    public void setException(final Throwable newException) {
        source = newException;
    }

    /**
     * Writes out the marker (0xDEADACE) and the version of this class
     * (currently 0x00000000). Then performs the normal serialization of the
     * object.
     * 
     */
    private void writeObject(final ObjectOutputStream outs) throws IOException {
        outs.writeInt(0xDEADACE);
        outs.writeInt(0x00000000);
        outs.defaultWriteObject();
    }

    /**
     * Reads back the marker from the stream; if it matches (0xDEADACE) the
     * version is skipped. Then deserializes the object.
     * 
     */
    private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {

        final int marker = ins.readInt();

        if (marker == 0xDEADACE) {
            ins.readInt();
        }

        ins.defaultReadObject();
    }
}
