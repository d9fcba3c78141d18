/*
 * Checks that Logger.instance still returns a logger on a new thread while the default platform is
 * null, restoring the previous default afterwards.
 */
package com.zalmeto.eda.framework.runtime.common.platform;

import static org.junit.Assert.assertNotNull;

import com.zalmeto.eda.framework.runtime.common.logging.ILogger;
import com.zalmeto.eda.framework.runtime.common.logging.Logger;

import java.util.concurrent.FutureTask;

import org.junit.Test;

public class PlatformTest {

    @Test
    public void loggerIsStillGivenWhenNoPlatformIsSet() throws Exception {
        // The old default is saved and put back in the finally block so later tests run with their
        // usual platform.
        Platform previousDefault = Platform.defaultPlatform;
        Platform.setDefaultPlatform(null);
        try {
            // a fresh thread has no platform installed
            FutureTask<ILogger> logger = new FutureTask<>(Logger::instance);
            new Thread(logger).start();
            // get blocks until the other thread has run the task, and it rethrows anything the
            // task threw.
            assertNotNull(logger.get());
        } finally {
            Platform.setDefaultPlatform(previousDefault);
        }
    }
}
