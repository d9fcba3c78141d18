package com.zalmeto.eda.powercurve.crypto.services.api;

import com.zalmeto.eda.crypto.api.keystore.IKeySource;
import com.zalmeto.eda.powercurve.crypto.ciphers.CryptoException;
import com.zalmeto.eda.powercurve.crypto.ciphers.Plugin;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringReader;

import org.osgi.service.component.annotations.Activate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plugin lookup depends on the runtime. Subclasses supply an OSGi lookup and a ServiceLoader
 * lookup, and getCipherPluginById chooses between them using isOsgiService.
 */
public abstract class AbstractCryptoService {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCryptoService.class);

	/**
	 * Constructor for use outside an OSGi container
	 */
	public AbstractCryptoService() {

	}

	/**
	 * Constructor taking the key store implementation instance
	 */
	public AbstractCryptoService(IKeySource keySource) {
		this.ks = keySource;
	}

	/**
	 * The OSGi framework calls this when it activates the component. Instances built with either
	 * constructor use the ServiceLoader lookup until this runs, and nothing here resets the flag.
	 */
	@Activate
	public void activate() {
		this.isOsgiService = true;
	}
	
	/**
	 * Flag indicating whether this instance is managed by the OSGi framework
	 */
	protected boolean isOsgiService;

	/**
	 * The key store implementation instance
	 */
	protected IKeySource ks;

	/**
	 * The identifier of the {@link Plugin} that will be used when encrypting data
	 */
	protected String defaultPluginId = "none";

	protected static final String ENVELOPE_FILE_EXT = ".envelope";

	/**
	 * Method to obtain the {@link Plugin} for a given {@code cipherPluginId}
	 *
	 * {@code null} is returned if no plugin has been found for the {@code cipherPluginId}
	 *
	 * @param cipherPluginId
	 *          reference to the plugin
	 * @return the {@link Plugin} or {@code null}
	 */
	public Plugin getCipherPluginById(String cipherPluginId) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LoggerUtilities.getMessage("Looking up plugin by ID [{}]", cipherPluginId));
		}

		// A null id skips both lookups, logs the warning below and returns null.
		if (cipherPluginId != null) {
			if (isOsgiService) {
				Plugin cipherPlugin = getPluginForOsgi(cipherPluginId);
				if (cipherPlugin != null) {
					return cipherPlugin;
				}
			} else {
			    Plugin service = getPluginForServiceLoader(cipherPluginId);
				if (service != null) {
					return service;
				}
			}
		}

		LOGGER.warn(LoggerUtilities.getMessage("Plugin not found by ID [{}]", cipherPluginId));
		return null;
	}

	/**
	 * Convenience method to extract the plugin identifier from the given envelope
	 *
	 * @param envelope
	 *          the envelope to decrypt
	 * @return the plugin identifier
	 */
	public String getPluginIdFromEnvelope(String envelope) {
		String id = null;
		try {
			// Null or empty input returns null without parsing or logging anything.
			if ((envelope == null) || envelope.isEmpty()) {
				return null;
			}
			ObjectMapper mapper = new ObjectMapper();
			JsonNode rootNode = mapper.readTree(new StringReader(envelope));
			// The null check covers input that holds no JSON value.
			JsonNode idNode = (rootNode == null) ? null : rootNode.get("cipherPluginId");
			if (idNode != null) {
			    // Nodes that are not text are rendered as text, so a numeric 5 yields "5".
			    id = idNode.asText();
			}
		} catch (IOException ex) {
			// Parse errors are logged only at debug level, and the method returns null, just as it
			// does when the cipherPluginId field is missing.
			LOGGER.debug(LoggerUtilities.getMessage("Extraction of plugin  with ID; [{}] failed", ex));
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LoggerUtilities.getMessage("Extracted plugin ID; [{}]", id));
		}
		return id;
	}

	/**
	 * Getter method to access the default plugin (identified by {@code defaultPluginId} field)
	 * {@code null} is returned if no plugin is found for the default {@code pluginId}
	 *
	 * @return the default {@link Plugin} or {@code null}
	 */
	public Plugin getDefaultPlugin() {
		// Looks up "none" unless setDefaultPluginId was called, so this returns null with a
		// warning when no plugin has that id.
		return getCipherPluginById(defaultPluginId);
	}

	/**
	 * Getter for the default {@link Plugin} id.
	 *
	 * @return the default plugin id.
	 */
	public String getDefaultPluginId() {
		return defaultPluginId;
	}

	/**
	 * Setter for the default {@link Plugin} id.
	 *
	 * @param defaultPluginId
	 *          the default plugin id to set.
	 */
	public void setDefaultPluginId( String defaultPluginId) {
		this.defaultPluginId = defaultPluginId;
	}

	protected void debugLogPluginFoundById(String cipherPluginId) {
		LOGGER.debug(LoggerUtilities.getMessage("Plugin found by ID [{}]", cipherPluginId));
	}

	/**
	 * Returns the exception rather than throwing it, so callers write "throw logAndThrow...(ex)".
	 * The cause is only logged; the returned exception carries just the fixed message.
	 */
	protected CryptoException logAndThrowEncryptionFailedException(Exception ex) {
		LOGGER.error("Encryption failed", ex);
		return new CryptoException("Encryption failed");
	}

	protected CryptoException logAndThrowDecryptionFailedException(Exception ex) {
		LOGGER.error("Decryption failed", ex);
		return new CryptoException("Decryption failed");
	}

	/**
	 * Looks up the plugin when running as an OSGi service
	 */
	protected abstract Plugin getPluginForOsgi(String cipherPluginId);

	/**
	 * Looks up the plugin when running outside OSGi
	 */
	protected abstract Plugin getPluginForServiceLoader(String cipherPluginId);

}
