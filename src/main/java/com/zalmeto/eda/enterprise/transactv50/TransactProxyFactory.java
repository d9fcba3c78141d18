/*
 * Creates TransactProxy instances in two ways, each ending in TransactProxy.Builder.build().
 * getService(String) reads every setting from the resource bundle under keys of the form
 * "transact.<instance>.<key>" and takes its connection from connectionMap, which holds one
 * connection per instance name for the factory's lifetime. getService(TransactProperties) takes
 * its settings from the properties object and borrows its connection from keyedPool, which is
 * created on first use unless one was injected; releaseService hands that connection back under
 * the same key. setBundleManager must be called before the name-based path is used.
 */
package com.zalmeto.eda.enterprise.transactv50;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.BundleManager;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.brametia.transact.tsdk.TransactConnection;
import com.brametia.transact.tsdk.TransactConnectionException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class TransactProxyFactory.
 */
public class TransactProxyFactory {

	/** The logger. */
	private final transient Logger logger = LoggerFactory.getLogger(TransactProxyFactory.class);

	/** The Constant DELIMITER. */
	public static final String DELIMITER = ".";

	/** The Constant PREFIX. */
	public static final String PREFIX = "transact";

	/** The Constant TNS. */
	public static final String TNS = "tns";

	/** The Constant HOST. */
	public static final String HOST = "host";

	/** The Constant PORT. */
	public static final String PORT = "port";

	/** The Constant CONNECT_TIMEOUT. */
	public static final String CONNECT_TIMEOUT = "connectTimeout";

	/** The Constant TIMEOUT. */
	public static final String TIMEOUT = "timeout";

	/** The Constant ASCII_HEADER. */
	public static final String ASCII_HEADER = "bAsciiHeader";

	/** The Constant BIG_ENDIAN_SERVER. */
	public static final String BIG_ENDIAN_SERVER = "bBigEndianServer";

	/** The Constant UNICODE. */
	public static final String UNICODE = "bUnicode";

	/** The Constant USERNAME. */
	public static final String USERNAME = "userName";

	/** The Constant PASSWORD. */
	public static final String PASSWORD = "password";

	/** The Constant STORE_PROC_ID. */
	public static final String STORE_PROC_ID = "storeProcID";

	/** The Constant STORE_PROC_EXTENDED. */
	public static final String STORE_PROC_EXTENDED = "storeProcExtended";

	/** The Constant ORD. */
	public static final String ORD = "ord";

	/** The Constant STORE_PROC_UNICODE. */
	public static final String STORE_PROC_UNICODE = "storeProcUnicode";

	/** The Constant XRD_FIELD_ID. */
	public static final String XRD_FIELD_ID = "xrdFieldId";

	/** The Constant XSLT_VERSION. */
	public static final String XSLT_VERSION = "xsltVersion";

	/** The Constant encoding. */
	public static final String ENCODING = "encoding";

	/** The bundle manager. */
	private BundleManager bundleManager;

	/** The connection map. */
	private HashMap<String, TransactConnection> connectionMap = new HashMap<String, TransactConnection>();

	/** The generic keyed object pool. */
	private volatile GenericKeyedObjectPool keyedPool;

	/**
	 * Sets the bundle manager.
	 *
	 * @param bundleManager
	 *            the new bundle manager
	 */
	public void setBundleManager(BundleManager bundleManager) {
		// Both getService(String) and getConnection dereference this field on every lookup, so it
		// has to be set before either runs.
		this.bundleManager = bundleManager;
	}

	/**
	 * Gets the service.
	 *
	 * @param instanceName
	 *            the instance name
	 * @return the service
	 * @throws CoreBusinessException
	 *             the eda exception
	 */
	public TransactProxy getService(final String instanceName) throws CoreBusinessException {
		// Only TransactConnectionException is wrapped here, as "05003"; failures from the bundle
		// lookups or number parsing below are not caught by this method.
		TransactConnection transactConnection = null;
		try {
			transactConnection = getConnection(instanceName);
		} catch (TransactConnectionException ex) {
			throw CoreBusinessExceptionHandler.handleException("05003", ex);
		}

		// Each key is built as PREFIX, instance, key, joined by DELIMITER, so instance "billing"
		// reads "transact.billing.userName"; all nine settings must be present.
		String userName = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
				.append(instanceName).append(DELIMITER).append(USERNAME).toString());

		String password = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
				.append(instanceName).append(DELIMITER).append(PASSWORD).toString());

		String storeProcID = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
				.append(instanceName).append(DELIMITER).append(STORE_PROC_ID).toString());

		String storeProcExtended = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX)
				.append(DELIMITER).append(instanceName).append(DELIMITER).append(STORE_PROC_EXTENDED).toString());

		String ord = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
				.append(instanceName).append(DELIMITER).append(ORD).toString());

		String storeProcUnicode = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
				.append(instanceName).append(DELIMITER).append(STORE_PROC_UNICODE).toString());

		String xrdFieldId = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
				.append(instanceName).append(DELIMITER).append(XRD_FIELD_ID).toString());

		String xsltVersion = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
				.append(instanceName).append(DELIMITER).append(XSLT_VERSION).toString());

		String encoding = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
				.append(instanceName).append(DELIMITER).append(ENCODING).toString());

		// The password is written as a fixed mask, so the plain value never reaches the log.
		if(logger.isDebugEnabled()) {
			final StringBuilder debugMsg = new StringBuilder();
			debugMsg.append("[");
			debugMsg.append(USERNAME).append("=").append(userName).append(", ");
			debugMsg.append(PASSWORD).append("=").append("<masked>").append(", ");
			debugMsg.append(STORE_PROC_ID).append("=").append(storeProcID).append(", ");
			debugMsg.append(STORE_PROC_EXTENDED).append("=").append(storeProcExtended).append(", ");
			debugMsg.append(ORD).append("=").append(ord).append(", ");
			debugMsg.append(STORE_PROC_UNICODE).append("=").append(storeProcUnicode).append(", ");
			debugMsg.append(XRD_FIELD_ID).append("=").append(xrdFieldId).append(", ");
			debugMsg.append(XSLT_VERSION).append("=").append(xsltVersion).append(", ");
			debugMsg.append(ENCODING).append("=").append(encoding);
			debugMsg.append("]");
			
			
			logger.debug("Create TransactProxy{}", debugMsg.toString());
		}
		// longValue throws NumberFormatException for a non-numeric storeProcID, xrdFieldId or
		// xsltVersion, and booleanValue turns any text other than "true" into false. toCharArray
		// gives a new array, which the proxy constructor clears after passing the password on.
		// build() throws "05004" when ord is true but the procedure is not extended.
		return new TransactProxy.Builder(userName, password.toCharArray(), longValue(storeProcID),
				transactConnection).extendedStoreProc(booleanValue(storeProcExtended)).ord(booleanValue(ord))
						.storeProcUnicode(booleanValue(storeProcUnicode)).xrdFieldId(longValue(xrdFieldId))
						.xsltVersion(longValue(xsltVersion)).builderEncoding(encoding).build();
	}
	
	/**
	 * Logs the same fields as getService(String), but for the password it logs only
	 * Arrays.hashCode of the char array, not its content. The early return skips building the
	 * message when debug logging is off.
	 */
	private void debug(final TransactProperties property) {
		if(!logger.isDebugEnabled()) return;
		
		StringBuilder debugMsg = new StringBuilder(256);
		debugMsg.append("[");
		debugMsg.append(USERNAME).append("=").append(property.getUsername()).append(", ");
		debugMsg.append(PASSWORD).append("=").append(Arrays.hashCode(
				property.getPassword())).append(", ");
		debugMsg.append(STORE_PROC_ID).append("=").append(property.getStoreProcId()).append(", ");
		debugMsg.append(STORE_PROC_EXTENDED).append("=").append(property.isIsStoreProcExtended()).append(", ");
		debugMsg.append(ORD).append("=").append(property.isIsOrd()).append(", ");
		debugMsg.append(STORE_PROC_UNICODE).append("=").append(property.isIsStoreProcUnicode()).append(", ");
		debugMsg.append(XRD_FIELD_ID).append("=").append(property.getXrdFieldId()).append(", ");
		debugMsg.append(XSLT_VERSION).append("=").append(property.getXsltVersion()).append(", ");
		debugMsg.append(ENCODING).append("=").append(property.getStoreProcEncoding());
		debugMsg.append("]");
		
		logger.debug("Create TransactProxy{}", debugMsg.toString());
	}

	/**
	 * Gets the connection.
	 *
	 * @param instanceName
	 *            the instance name
	 * @return the connection
	 * @throws TransactConnectionException
	 *             the transact connection exception
	 */
	private synchronized TransactConnection getConnection(final String instanceName) throws TransactConnectionException {
		// Synchronized so that the lookup and the later put happen under one lock, giving at most
		// one connection per instance name even with concurrent callers. A cached connection is
		// returned as is and is shared by every proxy built for that instance.
		if (connectionMap.containsKey(instanceName)) {
			return connectionMap.get(instanceName);
		} else {
			TransactConnection transactConnection = null;
			// A "tns" key takes precedence; only when it is missing does the
			// MissingResourceException branch read the host, port and flag settings instead.
			try {
				String tns = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
						.append(instanceName).append(DELIMITER).append(TNS).toString());
				transactConnection = new TransactConnection(tns);

			} catch (MissingResourceException ex) {
				String host = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
						.append(instanceName).append(DELIMITER).append(HOST).toString());

				String port = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
						.append(instanceName).append(DELIMITER).append(PORT).toString());

				String connectTimeout = bundleManager.getResourceBundle()
						.getString(new StringBuilder(PREFIX).append(DELIMITER).append(instanceName).append(DELIMITER)
								.append(CONNECT_TIMEOUT).toString());

				String timeout = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
						.append(instanceName).append(DELIMITER).append(TIMEOUT).toString());

				String asciiHeader = bundleManager.getResourceBundle()
						.getString(new StringBuilder(PREFIX).append(DELIMITER).append(instanceName).append(DELIMITER)
								.append(ASCII_HEADER).toString());

				String bigEndianServer = bundleManager.getResourceBundle()
						.getString(new StringBuilder(PREFIX).append(DELIMITER).append(instanceName).append(DELIMITER)
								.append(BIG_ENDIAN_SERVER).toString());

				String unicode = bundleManager.getResourceBundle().getString(new StringBuilder(PREFIX).append(DELIMITER)
						.append(instanceName).append(DELIMITER).append(UNICODE).toString());
				// Port and both timeouts must be integers or Integer.parseInt throws; the three
				// flags are true only when the text is "true".
				int intPort = intValue(port);
				int intConnectTimeout = intValue(connectTimeout);
				int intTimeout = intValue(timeout);
				boolean bAsciiHeader = booleanValue(asciiHeader);
				boolean bBigEndianServer = booleanValue(bigEndianServer);
				boolean bUnicode = booleanValue(unicode);

				transactConnection = new TransactConnection(host, intPort, intConnectTimeout, intTimeout, bAsciiHeader,
						bBigEndianServer, bUnicode);
			}
			// Reached only after a constructor succeeded, so a connection that failed to open is
			// not cached and the next call tries again.
			connectionMap.put(instanceName, transactConnection);
			return transactConnection;
		}
	}

	/**
	 * Int value.
	 *
	 * @param value
	 *            the value
	 * @return the int
	 */
	private int intValue(final String value) {
		// Integer.parseInt throws NumberFormatException for null, blank or non-numeric text; it is
		// not caught here.
		return Integer.parseInt(value);
	}

	/**
	 * Boolean value.
	 *
	 * @param value
	 *            the value
	 * @return true, if successful
	 */
	private boolean booleanValue(final String value) {
		// Boolean.parseBoolean ignores case and returns true only for "true"; "yes", "1" or null
		// all give false.
		return Boolean.parseBoolean(value);
	}

	/**
	 * Long value.
	 *
	 * @param value
	 *            the value
	 * @return the long
	 */
	private long longValue(final String value) {
		// Long.parseLong throws NumberFormatException on non-numeric input; callers let it
		// propagate.
		return Long.parseLong(value);
	}

	/**
	 * Sets the keyed pool.
	 *
	 * @param keyedPool
	 *            the new keyed pool
	 */
	public void setKeyedPool(GenericKeyedObjectPool keyedPool) {
		// A pool set here is used as is, and getConnectionByProperty then skips creating its
		// default pool.
		this.keyedPool = keyedPool;
	}

	/**
	 * Gets the connection by property.
	 *
	 * @param property
	 *            the property
	 * @return the connection by property
	 * @throws CoreBusinessException
	 *             the eda exception
	 */
	protected TransactConnection getConnectionByProperty(TransactProperties property) throws CoreBusinessException {
		try {
			// Double-checked creation: the volatile field lets other threads see a fully built
			// pool, and the second check inside the lock stops two threads that both saw null from
			// each creating a pool.
			if (keyedPool == null) {
				synchronized (this) {
					if (keyedPool == null) {
						keyedPool = new GenericKeyedObjectPool(new TransactConnectionFactory());
					}
				}
			}

			// The pool is keyed by the TransactProperties instance, so the key's equality decides
			// which callers share connections. NoSuchElementException, which the pool throws when
			// it has no object to lend, maps to "05005"; every other exception is logged and
			// mapped to "05003".
			return (TransactConnection) keyedPool.borrowObject(property);
		} catch(NoSuchElementException ex) {
			throw CoreBusinessExceptionHandler.handleException("05005", ex);	
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			throw CoreBusinessExceptionHandler.handleException("05003", ex);
		}
	}

	/**
	 * Release service.
	 *
	 * @param property
	 *            the property
	 * @param transactProxy
	 *            the transact proxy
	 * @throws CoreBusinessException
	 *             the eda exception
	 */
	public void releaseService(TransactProperties property, TransactProxy transactProxy) throws CoreBusinessException {
		try {
			// A null proxy means nothing was borrowed, so the call returns without touching the
			// pool.
			if (transactProxy == null) {
				logger.debug("TransactConnection is Null, nothing to be release.");
				return;
			}

			logger.debug("Transact Connection : " + transactProxy.getTransactionConnection());
			// The connection goes back under the given property, which must equal the key used
			// when it was borrowed so it rejoins the same keyed group. Any exception, including
			// one from a pool that was never created, is logged and reported as "05003".
			keyedPool.returnObject(property, transactProxy.getTransactionConnection());
			
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			throw CoreBusinessExceptionHandler.handleException("05003", ex);
		}
	}

	/**
	 * Gets the service using a pooled connection borrowed for the given
	 * properties.
	 *
	 * @param property
	 *            is the properties which are loaded from TransactProperties
	 *            Class
	 * @return the instance TransactProxy
	 * @throws CoreBusinessException
	 *             the eda exception
	 */
	public TransactProxy getService(TransactProperties property) throws CoreBusinessException {
		// The borrowed connection stays out of the pool until releaseService is called with the
		// same property and the returned proxy.
		TransactConnection transactConnection = getConnectionByProperty(property);
		debug(property);
		// The array returned by getPassword goes straight to the builder, and the proxy
		// constructor clears that array in its finally block after passing the password to the
		// service.
		return new TransactProxy.Builder(property.getUsername(), property.getPassword(),
				property.getStoreProcId(), transactConnection).extendedStoreProc(property.isIsStoreProcExtended())
						.ord(property.isIsOrd()).storeProcUnicode(property.isIsStoreProcUnicode())
						.xrdFieldId(property.getXrdFieldId()).xsltVersion(property.getXsltVersion())
						.builderEncoding(property.getStoreProcEncoding()).build();
	}

}
