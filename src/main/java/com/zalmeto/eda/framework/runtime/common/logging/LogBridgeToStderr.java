/*
 * Routes every log call inherited from LogBridgeToStream to the stream given at construction or,
 * if none was given, lazily to System.err.
 */
package com.zalmeto.eda.framework.runtime.common.logging;

import java.io.PrintStream;

/**
 * An implementation of {@link LogBridge} that writes to System.err
 */
public class LogBridgeToStderr extends LogBridgeToStream
{
    public LogBridgeToStderr(PrintStream stream) {
        super(stream);
    }

    public LogBridgeToStderr()
    {
        super();
    } 

    protected PrintStream getWriter()
    {
        if(stream == null) {
            stream = System.err;
        }
        return stream;
    }
}
