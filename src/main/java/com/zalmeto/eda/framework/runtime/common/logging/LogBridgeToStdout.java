/*
 * Routes every log call inherited from LogBridgeToStream to the stream given at construction or,
 * if none was given, lazily to System.out.
 */
package com.zalmeto.eda.framework.runtime.common.logging;

import java.io.PrintStream;

/**
 * An implementation of {@link LogBridge} that writes to System.out
 */
public class LogBridgeToStdout extends LogBridgeToStream
{
    public LogBridgeToStdout()
    {
        super();
    } 

    protected PrintStream getWriter()
    {
        if(stream == null) {
            stream = System.out;
        }
        return stream;
    }

    public LogBridgeToStdout(PrintStream stream) {
        super(stream);
    }
}
