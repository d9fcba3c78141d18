package com.zalmeto.eda.enterprise.script.groovy;

import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.jmx.ManagementNamingStrategyFactory;
import com.zalmeto.eda.enterprise.script.ErrorCodeConstant;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link AbstractReloadStrategy}
 * <p/>
 * <p>
 * Helps with groovy delegate reload strategy
 * </p>
 * 
 */
@Deprecated
public abstract class AbstractReloadStrategy implements ReloadStrategy, AbstractReloadStrategyMBean {

    private static final transient Logger LOGGER = LoggerFactory.getLogger(AbstractReloadStrategy.class);

    /**
     * The interval is in milliseconds. A value of zero or less pauses the reload thread instead of
     * ending it.
     */
    private static final long DEFAULT_RELOAD_POLL_INTERVAL = 5 * 1000L; // 5 seconds
    private volatile long reloadPollInterval = DEFAULT_RELOAD_POLL_INTERVAL;

    /**
     * Keyed by identity because FileProperty is updated in place after a reload and defines no
     * equals or hashCode. Guarded by lock, since the reload thread reads it.
     */
    private final Map<FileProperty, GroovyScriptInstantiator<?>> map = new IdentityHashMap<FileProperty, GroovyScriptInstantiator<?>>();

    private final ReloadThread reloadThread;

    private final Lock lock = new ReentrantLock();

    /**
     * Static, so it affects every strategy whose shouldReload reads it.
     */
    static boolean alwaysReload = false;

    public static void setAlwaysReload(boolean alwaysReload) {
        AbstractReloadStrategy.alwaysReload = alwaysReload;
    }

    // this is the LOCK that controls the RELOAD THREAD.
    private final Object sync = new Object();

    /**
     * Registers this instance on the platform MBean server under a name derived from mBeanType. A
     * second instance with the same name fails to register. The thread is created here but starts
     * only when a positive interval is set.
     */
    protected AbstractReloadStrategy(String mBeanType) throws Exception {

        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

        String registerName = ManagementNamingStrategyFactory.getName(mBeanType);
        ObjectName name = new ObjectName("com.zalmeto.eda.enterprise.jmx:type=" + registerName);
        mbs.registerMBean(this, name);

        reloadThread = new ReloadThread(sync);
        reloadThread.setDaemon(true);
    }

    /**
     * A positive interval starts the thread on first use or wakes it. Zero or less sets the pause
     * flag, which the thread honours after its current sleep and reload pass.
     */
    public final void setReloadPollInterval(long reloadPollInterval) {
        // set the poll interval
        this.reloadPollInterval = reloadPollInterval;
        startOrStopReloadThread();
    }

    public long getReloadPollInterval() {
        return reloadPollInterval;
    }

    public final void addFileToReload(File file, GroovyScriptInstantiator<?> scriptInstantiator) {

        // let's add them in to the map
        lock.lock();
        try {
            // The file's size and timestamp at registration become the baseline for shouldReload.
            // Adding the same file twice keeps two entries.
            map.put(new FileProperty(file.lastModified(), file.getAbsolutePath(), file.length()), scriptInstantiator);
        } finally {
            lock.unlock();
        }
    }

    private void startOrStopReloadThread() {

        // now we need to stop the reload thread if it is already
        // running. Start it if it has not been started.
        if (reloadPollInterval <= 0) {
            synchronized (sync) {
                // we need to wait
                reloadThread.isWaiting = true;
            }
        } else {
            if (!reloadThread.isAlive()) {
                synchronized (sync) {
                    // clear any pause requested before the thread was started
                    reloadThread.isWaiting = false;
                }
                reloadThread.start();
            } else {
                synchronized (sync) {
                    // we need to start
                    reloadThread.isWaiting = false;
                    // notify that we are running again.
                    sync.notify();
                }
            }
        }
    }

    /**
     * Called under lock for each registered file that still exists. Returning true makes its
     * instantiator reload the file.
     */
    protected abstract boolean shouldReload(FileProperty loadedScript, final File modifiedScriptFile);

    /**
     * This is the actual thread of reload
     */
    private class ReloadThread extends Thread {

        /**
         * if true, the thread waits until it is notified
         */
        boolean isWaiting;
        Object sync;

        public ReloadThread(Object sync) {
            this.sync = sync;
        }

        public void run() {

            // This loop is the "reload thread": it sleeps for the poll interval,
            // reloads the changed scripts and pauses while reloading is disabled.
            for (;;) {
                // An interrupt only cuts short the current sleep or wait. The loop carries on and
                // never exits.
                try {
                    // give it an hearbeat
                    sleep(Math.max(reloadPollInterval, 0L));

                    doScriptReload();

                    synchronized (sync) {
                        // if we are waiting, we need to wait.
                        while (isWaiting) {
                            // The loop guards against spurious wakeups. The waker clears isWaiting
                            // before notifying.
                            sync.wait();
                        }
                    }

                } catch (InterruptedException ex) {
                    // we received an interrupt.
                    LOGGER.debug(LoggerUtilities.getSLF4JMessage("Received an interrupt", new Object[0]), ex);
                }
            }
        }

        private void doScriptReload() {
            // reload the scripts.
            lock.lock();
            try {

                for (Map.Entry<FileProperty, GroovyScriptInstantiator<?>> entry : map.entrySet()) {

                    FileProperty loadedScript = entry.getKey();

                    // Deleted files are skipped but keep their entry, so they are checked again if
                    // they reappear.
                    final File modifiedScriptFile = new File(loadedScript.absolutePath);

                    // this means that the file still exists, and the strategy asks for a reload
                    if (modifiedScriptFile.exists() && shouldReload(loadedScript, modifiedScriptFile)) {

                        final GroovyScriptInstantiator<?> scriptInstantiator = entry.getValue();

                        try {

                            scriptInstantiator.setGroovyScript(modifiedScriptFile);

                            // The baseline is updated only after setGroovyScript succeeds, so a
                            // file that failed to reload still differs from its baseline on the
                            // next pass.
                            loadedScript.absolutePath = modifiedScriptFile.getAbsolutePath();
                            loadedScript.lastModified = modifiedScriptFile.lastModified();
                            loadedScript.length = modifiedScriptFile.length();

                            LOGGER.debug(LoggerUtilities.getSLF4JMessage("Groovy script file is reloaded successfully at [{}]",
                                    new Object[] { loadedScript.absolutePath }));

                        } catch (Exception ex) {
                            // The failure is reported, and the loop goes on to the remaining
                            // files.
                            CoreBusinessExceptionHandler.handleException(ErrorCodeConstant.GROOVY_SCRIPT_RELOAD_ERROR, ex,
                                    new String[] { loadedScript.absolutePath });
                        }
                    }

                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Snapshot of a file at its last successful load. Its fields change only on the reload thread,
     * under lock.
     */
    protected static final class FileProperty {
        private long lastModified;
        String absolutePath;
        private long length;

        private FileProperty(long lastModified, String absoluteFilePath, long length) {
            this.lastModified = lastModified;
            this.absolutePath = absoluteFilePath;
            this.length = length;
        }

        protected long getLastModified() {
            return lastModified;
        }

        protected long getLength() {
            return length;
        }

    }
}
