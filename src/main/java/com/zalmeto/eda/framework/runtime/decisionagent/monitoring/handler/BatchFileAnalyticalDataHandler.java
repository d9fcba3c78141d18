/*
 * Appends queued analytical data blobs to a local file, serving as the batch step the base class's
 * runner thread calls with the shared queue. init sets the file name before the base init starts
 * that thread; each batch opens the file in append mode, writes blobs in queue order and drops the
 * transaction events.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler;

import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.AnalyticalDataHandlerException;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IConfigurationProperties;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Queue;

/**
 * This analytical data handler writes analytical data to a local file in
 * batch using the {@link BatchAnalyticalDataHandler}.
 * 
 */
public class BatchFileAnalyticalDataHandler extends BatchAnalyticalDataHandler {

    /**
     * Running totals for the debug log; for example writeCount 250 with lastWriteCount 200 logs
     * "50. Total: 250".
     */
    private int writeCount = 0;
    private int lastWriteCount = 0;
    private String filename;

    @Override
    public void init(IConfigurationProperties config)
        throws AnalyticalDataHandlerException {
        filename = config.getProperty("filename", "analytical-data.blob");
        // The file name must be set first, because the base init starts the runner thread, which
        // may write at once.
        super.init(config);
    }

    @Override
    public void handleAnalyticalData(Queue queue)
        throws AnalyticalDataHandlerException {

        try (OutputStream out =
            FileUtilities.createFileOutputStream(filename, true)) {

            // Peeking before writing and polling only after it keeps an entry queued when its
            // write throws, so the base runner retries it.
            Object[] obj = (Object[])queue.peek();
            while (obj != null) {
                byte[] blob = (byte[]) obj[0];
                out.write(blob);
                queue.poll();
                writeCount++;
                obj = (Object[])queue.peek();
                // reduce log file size by only emitting when all messages drained
                if (obj == null) {
                    log.debug(this, "Analytical data written: " 
                            + (writeCount - lastWriteCount) + ". Total: " + writeCount);
                    lastWriteCount = writeCount;                
                } 
            }
        }
        catch (IOException e) {
            throw new AnalyticalDataHandlerException(
                "Error writing analytical data", e);
        }
    }
}
