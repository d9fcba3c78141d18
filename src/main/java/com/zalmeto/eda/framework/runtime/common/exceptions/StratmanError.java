package com.zalmeto.eda.framework.runtime.common.exceptions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The <code>StratmanError</code> class is the superclass of Errors in the
 * application and represents conditions that should not be tried to catch. This
 * is used to identify conditions that prevent the application running.
 * 
 */
public class StratmanError extends Error {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a <code>StratmanError</code> with no message.
     * 
     */
    public StratmanError() {
    }

    /**
     * Creates a <code>StratmanError</code> with the given message string.
     * 
     */
    public StratmanError(final String s) {
        super(s);
    }

    /**
     * Returns the description associated with the <code>StratmanError</code>.
     * 
     */
    @Override
    public String getLocalizedMessage() {
        return DefaultExceptionTable.instance().getExceptionDetails(this.getMessage());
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
