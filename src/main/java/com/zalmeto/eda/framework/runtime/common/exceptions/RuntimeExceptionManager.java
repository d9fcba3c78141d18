package com.zalmeto.eda.framework.runtime.common.exceptions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;

public class RuntimeExceptionManager extends DefaultExceptionManager implements IRuntimeExceptionManager {

    private static final long serialVersionUID = 1L;

    private Collection errorCodes = null;

    public RuntimeExceptionManager() {
        errorCodes = new ArrayList(0);
    }

    @Override
    public Collection getErrorCodes() {
        return errorCodes;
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

    @Override
    protected void addErrorCode(final String errorCode) {
        errorCodes.add(errorCode);
    }

    @Override
    public void startExecuting() {
    }

    @Override
    public void setAlias(final String alias) {
    }

    @Override
    public void executionFinished() {
        errorCodes.clear();
    }
}
