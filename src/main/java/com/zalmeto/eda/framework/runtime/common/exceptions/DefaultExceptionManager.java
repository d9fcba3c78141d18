/*
 * Writes each logged exception as lines of text to ExceptionLog.txt, appending to what the file
 * already holds. The file sits in the working directory, or under var/log of the netbeans.user
 * directory when that property is set. The constructor opens one writer that every logException
 * call shares under the instance lock, and a shutdown hook flushes and closes it when the JVM
 * exits. Each entry is the message lines from createErrorMessage, then a stack trace for
 * exceptions other than StratmanException, and then the shortened code is passed to addErrorCode.
 */
package com.zalmeto.eda.framework.runtime.common.exceptions;

import com.zalmeto.eda.security.util.FileUtilities;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.util.List;

public class DefaultExceptionManager extends AExceptionManager {

    private PrintWriter logWriter;

    protected DefaultExceptionManager() {

        String logFilePath = "ExceptionLog.txt";

        if (System.getProperty("netbeans.user") != null) {
            logFilePath = FileUtilities.sanitisePath(Paths.get(System.getProperty("netbeans.user") + "/var/log/ExceptionLog.txt").toString());
        }

        // The writer stays open until the shutdown hook closes it
        try {
            // The true flag appends, so entries from earlier runs stay in the file.
            final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFilePath, true));
            // Auto-flush pushes each println to the file, so entries written before a crash are
            // not lost in the buffer.
            logWriter = new PrintWriter(bufferedWriter, true);
        } catch (final IOException exception) {
            // The writer stays null here, so logException writes to standard error instead.
            exception.printStackTrace(System.err);
        } finally {
            // In the finally block the hook is registered even when opening failed; closeStream
            // then has nothing to do.
            registerShutdownHook();
        }
    }

    private void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(getClass().getName() + "-shutdown-hook") {
            @Override
            public void run() {
                closeStream();
            }
        });
    }

    /**
     * This shares the instance lock with logException, so a close cannot cut into an entry being
     * written. Clearing the field makes a second call do nothing and sends later entries to
     * standard error.
     */
    public synchronized void closeStream() {
        if (logWriter != null) {
            logWriter.flush();
            logWriter.close();
            logWriter = null;
        }
    }

    @Override
    protected synchronized void logException(final Throwable exception, final String code, final String severity, final String message) {

        // Without a log file the entry goes to standard error, and the error code is still kept.
        final PrintWriter writer = logWriter != null ? logWriter : new PrintWriter(System.err, true);

        final List<String> errorMessageList = createErrorMessage(severity, message, code);

        for (final String errorMsg : errorMessageList) {
            writer.println(errorMsg);
        }

        if (!(exception instanceof StratmanException)) {
            exception.printStackTrace(writer);
        }

        // formatErrorCode turns the StratmanException code "AB12345" into "AB345" and any other
        // exception into "UK99".
        addErrorCode(formatErrorCode(exception, code));
    }

    @Override
    protected void addErrorCode(final String errorCode) {
        throw new UnsupportedOperationException(getClass() + ": addErrorCode()");
    }
}
