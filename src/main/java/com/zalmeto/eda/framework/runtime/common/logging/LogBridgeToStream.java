/*
 * Implements every LogBridge level by printing to whatever PrintStream the subclass's getWriter
 * returns. Plain entries go through println, message/value pairs print as "message = value", and
 * throwables print as stack traces. Every level check returns true, so nothing is filtered, and
 * entry and exit print under the debug check. The stream field is shared with subclasses, which
 * fill it lazily in getWriter when no stream was passed in. Each constructor registers a JVM
 * shutdown hook that flushes and closes the stream.
 */
package com.zalmeto.eda.framework.runtime.common.logging;

import java.io.PrintStream;

import org.grlea.logBridge.LogBridge;

/**
 * An implementation of {@link LogBridge} that writes to a PrintStream.
 * The primary use for this implementation is to redirect the output from
 * a runtime to stdout/stderr.
 */
public abstract class LogBridgeToStream implements LogBridge
{
    /**
     * Null until the stream constructor or a subclass's getWriter sets it; closeStream does
     * nothing while it is null.
     */
    protected PrintStream stream = null;

    /**
     * Every logging method calls methods on the result without a null check, so a null return
     * throws NullPointerException at the logging call.
     */
    abstract protected PrintStream getWriter();

    public LogBridgeToStream()
    {
        super();
        // Registered once per instance, so each bridge created adds its own hook, and nothing here
        // removes it again.
        registerShutdownHook();
    }

    /**
     * Use {@link Runtime#addShutdownHook(Thread)} to ensure all
     * outstanding buffered data is flushed.
     */
    private void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(
                new Thread(getClass().getName() + "-shutdown-hook") {
                   // On JVM exit, this writes out any output still buffered in the stream; a
                   // stream that was never obtained stays null and is skipped.
                   public void run() { closeStream(); }
                } );
    }

    public void closeStream() {
        if ( stream != null ) {
            stream.flush();
            stream.close();
        }
    }

    public LogBridgeToStream(PrintStream stream)
    {
        // Delegating to the no-arg constructor registers the shutdown hook before the stream is
        // assigned.
        this();
        this.stream = stream;
    }

    public boolean isErrorEnabled()
    {
        return true;
    }   

    public boolean isWarnEnabled()
    {
        return true;
    }

    public boolean isInfoEnabled()
    {
        return true;
    }

    public boolean isDebugEnabled()
    {
        return true;
    }

    public boolean isVerboseEnabled()
    {
        return true;
    }

    public boolean isTracingEnabled()
    {
        return true;
    }

    public void error(String entry)
    {
        if(isErrorEnabled())
        {
            getWriter().println(entry);
        }
    }

    public void error(String message, Object entry)
    {
        if(isErrorEnabled())
        {
            // String concatenation turns a null entry into the text null, e.g. error("count",
            // null) prints "count = null".
            getWriter().println(message + " = " + entry); 
        }
    }

    public void error(Throwable throwable)
    {
        if(isErrorEnabled())
        {
            // The trace goes through getWriter, so it lands in the same stream as the text
            // entries.
            throwable.printStackTrace(getWriter());
        }
    }

    public void warn(String entry)
    {
        if(isWarnEnabled())
        {
            getWriter().println(entry);
        }
    }
    
    public void warn(String message, Object entry)
    {
        if(isWarnEnabled())
        {
            getWriter().println(message + " = " + entry);
        }
    }

    public void warn(Throwable throwable)
    {
        if(isWarnEnabled())
        {
            throwable.printStackTrace(getWriter());
        }
    }

    public void info(String entry)
    {
        if(isInfoEnabled())
        {
            getWriter().println(entry);
        }
    }

    public void info(String message, Object entry)
    {
        if(isInfoEnabled())
        {
            getWriter().println(message + " = " + entry);
        }
    }

    public void info(Throwable throwable)
    {
        if(isInfoEnabled())
        {
            throwable.printStackTrace(getWriter());
        }
    }

    public void debug(String entry)
    {
        if(isDebugEnabled())
        {
            getWriter().println(entry);
        }
    }

    public void debug(String message, Object entry)
    {
        if(isDebugEnabled())
        {
            getWriter().println(message + " = " + entry);
        }
    }

    public void debug(Throwable throwable)
    {
        if(isDebugEnabled())
        {
            throwable.printStackTrace(getWriter());
        }
    }

    public void verbose(String entry)
    {
        if(isVerboseEnabled())
        {
            getWriter().println(entry);
        }
    }

    public void verbose(String message, Object entry)
    {
        if(isVerboseEnabled())
        {
            getWriter().println(message + " = " + entry);
        }
    }

    public void verbose(Throwable throwable)
    {
        if(isVerboseEnabled())
        {
            throwable.printStackTrace(getWriter());
        }
    }

    public void entry(String message)
    {
        // entry and exit use the debug check rather than a level of their own, so they print
        // exactly when isDebugEnabled allows.
        if(isDebugEnabled())
        {
            getWriter().println(message);
        }
    }

    public void exit(String message)
    {
        if(isDebugEnabled())
        {
            getWriter().println(message);
        }
    }

}
