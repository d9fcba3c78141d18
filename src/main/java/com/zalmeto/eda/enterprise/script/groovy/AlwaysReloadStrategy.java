/*
 * Supplies one shared reload strategy, registered as an MBean by the base constructor, that
 * reloads a script when its recorded length or modification time differs from the file on disk, or
 * on every poll while the static always-reload flag is set.
 */
package com.zalmeto.eda.enterprise.script.groovy;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link AlwaysReloadStrategy}
 * <p/>
 * <p>
 * Reloads the script if it is modified on disk, or always when the always-reload flag is set.
 * </p>
 *
 */
@Deprecated
public final class AlwaysReloadStrategy extends AbstractReloadStrategy {
    private static final transient Logger LOGGER = LoggerFactory.getLogger(AlwaysReloadStrategy.class);

    @Override
    protected boolean shouldReload(FileProperty loadedScript, final File modifiedScriptFile) {
        // A change in either attribute is enough, so a rewrite that keeps the same length but
        // moves the timestamp still triggers a reload.
        return (loadedScript.getLength() != modifiedScriptFile.length()
                || loadedScript.getLastModified() != modifiedScriptFile.lastModified() || alwaysReload);
    }

    private AlwaysReloadStrategy() throws Exception {
        super("AlwaysReloadStrategyMBean");
    }

    public static AbstractReloadStrategy getReloadStrategy() throws Exception {
        return Holder.instance;
    }

    /**
     * The holder is initialised on the first call to getReloadStrategy; if construction throws,
     * the error is logged and null is returned from then on.
     */
    private static class Holder {
        static AlwaysReloadStrategy instance = null;

        static {
            try {
                instance = new AlwaysReloadStrategy();
            } catch (Exception e) {
                LOGGER.error(LoggerUtilities.getSLF4JMessage("Cannot instantiate new instance of AlwaysReloadStrategy: ",
                        new Object[0]), e);
            }
        }
    }

}
