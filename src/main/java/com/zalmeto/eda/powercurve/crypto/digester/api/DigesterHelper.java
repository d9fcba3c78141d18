package com.zalmeto.eda.powercurve.crypto.digester.api;

import static com.zalmeto.eda.powercurve.crypto.digester.api.AbstractDigesterPlugin.CONFIG_ALGORITHM;
import static com.zalmeto.eda.powercurve.crypto.digester.api.AbstractDigesterPlugin.CONFIG_ITERATIONS_1000;
import static com.zalmeto.eda.powercurve.crypto.digester.api.AbstractDigesterPlugin.CONFIG_SALT_SIZE_BYTES;
import static com.zalmeto.eda.powercurve.crypto.digester.api.DigesterConstants.EnvelopeLog.PROLOG_DELIMITER;
import static com.zalmeto.eda.powercurve.crypto.digester.api.DigesterConstants.EnvelopeLog.PROLOG_END;
import static com.zalmeto.eda.powercurve.crypto.digester.api.DigesterConstants.EnvelopeLog.PROLOG_START;
import static com.zalmeto.eda.powercurve.crypto.digester.api.DigesterConstants.PluginIds.FIXED;
import static com.zalmeto.eda.powercurve.crypto.digester.api.DigesterConstants.PluginIds.RANDOM;

import com.zalmeto.eda.powercurve.crypto.digester.impl.FixedSaltStringDigester;
import com.zalmeto.eda.powercurve.crypto.digester.impl.RandomSaltStringDigester;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.ServiceLoader;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper for retrieving digesters and finding the correct ones to use for
 * <code>matches</code>.
 */
@Component(service = IDigesterHelper.class, immediate = true)
public class DigesterHelper implements IDigesterHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(DigesterHelper.class);
    /**
     * False until OSGi calls activate. Outside OSGi, lookups fall back to ServiceLoader.
     */
    private boolean isOsgiService;

    /**
     * The Constants ALGORITHM_INDEX, ITERATIONS_INDEX and SALT_SIZE_BYTES_INDEX are
     * indexes of configurations stored in Plugin Ids.
     */
    private static final int ALGORITHM_INDEX = 1;
    /**
     * "random.sha-256.20000.28" splits into ["random", "sha-256", "20000", "28"]. Index 0 is the
     * preId and is not read.
     */
    private static final int ITERATIONS_INDEX = 2;
    private static final int SALT_SIZE_BYTES_INDEX = 3;

    @Activate
    public void activate() {
        isOsgiService = true;
    }

    /**
     * Finds an <code>IDigesterPlugin</code> with a matching id, either from the
     * OSGI implementations or from the <code>ServiceLoader</code>.
     *
     * @param id the previously stored Id
     * @return the matching IDigesterPlugin or null if there is no match
     */
    @Override
    public IDigesterPlugin getPluginById(String id) {
        // The lookup source depends only on whether activate has run.
        if (id != null) {
            if (isOsgiService) {
                return getOsgiDigesterPlugin(id);
            } else {
                return getServiceLoaderDigesterPlugin(id);
            }
        } else {
            LOGGER.warn(LoggerUtilities.getMessage("Plugin ID is null [{}]", id));
            return null;
        }
    }

    /**
     * 
     * This method loads the plugin by service id from service loader for the passed
     * plugin Id configurations.
     * 
     * @param id the plugin id
     * @return the initialized plugin, or null if none matches
     */
    private IDigesterPlugin getServiceLoaderDigesterPlugin(String id) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("Service Loader lookup.", id));
        }
        // A new ServiceLoader is created on each call, so every lookup gets a freshly created and
        // freshly initialized plugin. The first provider whose id matches, ignoring case, wins.
        ServiceLoader<IDigesterPlugin> serviceLoader = ServiceLoader.load(IDigesterPlugin.class);
        for (IDigesterPlugin service : serviceLoader) {
            if (id.equalsIgnoreCase(service.getId())) {
                initializeDigester(id, service);
                return service;
            }
        }
        LOGGER.warn(LoggerUtilities.getMessage("Plugin not found by ID [{}]", id));
        return null;
    }

    /**
     * This Method gets the plugin Id configurations and sets the configuration to
     * the passed plugin.
     * 
     * @param id the plugin id
     * @param service the plugin to initialize
     */
    private void initializeDigester(String id, IDigesterPlugin service) {
        // Only the RANDOM and FIXED ids configure the plugin; any other matching plugin is
        // returned without an initializeDigester call. RANDOM takes its values from the id itself
        // and upper-cases the algorithm, so "sha-256" becomes "SHA-256". FIXED uses the constants,
        // which equal the values its id states.
        if (service != null && id != null) {
            if (RANDOM.toString().equalsIgnoreCase(id)) {
                String[] configurations = getConfigurationsFromId(id);
                service.initializeDigester(Integer.parseInt(configurations[ITERATIONS_INDEX]),
                        configurations[ALGORITHM_INDEX].toUpperCase(),
                        Integer.parseInt(configurations[SALT_SIZE_BYTES_INDEX]));
            } else if (FIXED.toString().equalsIgnoreCase(id)) {
                service.initializeDigester(CONFIG_ITERATIONS_1000, CONFIG_ALGORITHM, CONFIG_SALT_SIZE_BYTES);
            }
        }
    }

    /**
     * This Method loads the Plugin from OSGI implementation based on plugin Id
     * configurations.
     * 
     * @param id the plugin id
     * @return the initialized plugin, or null if none matches
     */
    private IDigesterPlugin getOsgiDigesterPlugin(String id) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("OSGI service lookup."), id);
        }
        IDigesterPlugin digesterPlugin = null;
        // Only the two built-in ids resolve here, and each call builds and initializes a new
        // instance. Any other id gives null.
        if (RANDOM.toString().equalsIgnoreCase(id)) {
            digesterPlugin = new RandomSaltStringDigester();
            initializeDigester(id, digesterPlugin);
            return digesterPlugin;
        } else if (FIXED.toString().equalsIgnoreCase(id)) {
            digesterPlugin = new FixedSaltStringDigester();
            initializeDigester(id, digesterPlugin);
            return digesterPlugin;
        } else {
            LOGGER.warn(LoggerUtilities.getMessage("Plugin not found by ID [{}]", id));
            return null;
        }
    }

    /**
     * Digests the message using the default digester.
     *
     * @param message the message to be digested
     * @return the digest
     */
    @Override
    public String digest(String message) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("digest"));
        }
        // New digests always use the RANDOM plugin, so that plugin must be resolvable from the
        // current lookup source.
        IDigesterPlugin digesterPlugin = getPluginById(RANDOM.toString());
        return digesterPlugin.digest(message);
    }

    /**
     * Checks to see if the message matches the digest. Uses the digester named in
     * the envelope to determine the digester to use.
     *
     * @param message the message that is believed to match
     * @param digest  the digest that is loaded from storage
     * @return true if the message matches the digest, false otherwise
     */
    @Override
    public boolean matches(String message, String digest) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("matches"));
        }
        // A digest with no prolog is treated as FIXED. A stored digest must carry either a
        // well-formed prolog or none at all, because a malformed one resolves to no plugin. The
        // full stored string, prolog included, is passed to the plugin.
        String pluginId = getDigesterPluginId(digest);
        IDigesterPlugin digesterPlugin = getPluginById(pluginId);
        return digesterPlugin.matches(message, digest);
    }

    /**
     * Looks at the digested string and tries to find the ID of the digester used to
     * generate it. This is based on the contents of an envelope, so if this is not
     * in the form of an envelope, we should always return
     * {@link DigesterConstants.PluginIds#FIXED}.
     *
     * @param digest the digested String
     * @return the id of the digester, or null if the envelope prolog is malformed
     */
    protected static String getDigesterPluginId(String digest) {

        String pluginId;
        // There is no trim here, unlike getPrologFromEnvelope, so a digest with leading whitespace
        // is treated as FIXED.
        if (digest != null && digest.startsWith(PROLOG_START.toString())) {
            pluginId = getIDFromEnvelope(digest);
        } else {
            pluginId = DigesterConstants.PluginIds.FIXED.toString();
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("getDigesterPluginById [{}]"), pluginId);
        }
        return pluginId;
    }

    /**
     * Gets the id from the plugin id header String.
     *
     * @param pluginEnvelope the plugin envelope
     * @return the ID from envelope
     */
    protected static final String getIDFromEnvelope(String pluginEnvelope) {
        String s = getPrologFromEnvelope(pluginEnvelope);

        // Requires a delimiter after the first character. For example, "random.sha-256.20000.28."
        // becomes "random.sha-256.20000.28". A prolog with no "." yields null.
        if (s != null && s.lastIndexOf(PROLOG_DELIMITER.toString()) > 0) {
            // Trim off the trailing delimiter
            return s.substring(0, s.lastIndexOf(PROLOG_DELIMITER.toString()));
        }

        return null;
    }

    /**
     * Gets the prolog from envelope.
     *
     * @param pluginEnvelope the plugin envelope
     * @return the prolog from envelope
     */
    private static String getPrologFromEnvelope(String pluginEnvelope) {
        if (pluginEnvelope != null) {
            String envelope = pluginEnvelope.trim();
            int fromIx = envelope.indexOf(PROLOG_START.toString());
            int toIx = envelope.indexOf(PROLOG_END.toString(), fromIx);

            // The prolog must begin the trimmed string, and "JSON;" must follow it. For
            // "pluginId=random.sha-256.20000.28.JSON;{...}" the result is
            // "random.sha-256.20000.28.". Every "=" inside the id is removed.
            if (fromIx == 0 && toIx > fromIx) {
                String idStr = envelope.substring(fromIx + PROLOG_START.toString().length(), toIx);
                idStr = idStr.replace("=", "").trim();
                return idStr;
            }
        }

        return null;
    }

    /**
     * Gets all the plugin Id configurations.
     *
     * @param pluginId the plugin id
     * @return the configurations from Id
     */
    private static String[] getConfigurationsFromId(String pluginId) {
        String[] configurations = null;
        if (pluginId != null) {
            // split takes a regular expression, so the "." is escaped; unescaped, it would match
            // every character. A null id gives null.
            configurations = pluginId.split("\\" + PROLOG_DELIMITER.toString());
        }
        return configurations;
    }

}
