package com.zalmeto.eda.framework.runtime.common.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * An implementation of {@link LogBridge} that writes to a PrintStream.
 * The primary use for this implementation is to redirect the output from
 * a runtime to a file.
 */
public class LogBridgeToFile extends LogBridgeToStream
{
    protected File outputFile = null;

    public LogBridgeToFile()
    {
        super();
    } 

    public LogBridgeToFile(PrintStream stream)
    {
        super(stream);
    }

    public LogBridgeToFile(File outputFile)
    {
        this.outputFile = outputFile;
    }

    /**
     * Opens the output on first use rather than in a constructor, so a bridge that never logs
     * never creates a file. Returns null when the file cannot be opened.
     */
    protected PrintStream getWriter()
    {
        if(stream == null) {
            synchronized(this) {
                if(stream == null) try {
                    if ( outputFile == null ) outputFile = new File("ExceptionLog.txt");
                    // The stream truncates an existing file instead of appending to it. Autoflush
                    // pushes each println to the file straight away.
                    stream = new PrintStream(new FileOutputStream(outputFile), true);
                } catch (IOException ioe) {
                    System.err.println("Failed to create 'ExceptionLog.txt' file.");
                }
            }
        }
        return stream;
    }
}
