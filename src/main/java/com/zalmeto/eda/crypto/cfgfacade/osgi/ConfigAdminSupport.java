package com.zalmeto.eda.crypto.cfgfacade.osgi;

import com.zalmeto.eda.crypto.cfgfacade.props.FacadeCryptoProperties;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.StringUtils;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bundle activator that populates the configurationAdmin from the 
 * properties files found in the conf folder.
 */
public class ConfigAdminSupport implements BundleActivator { 

	/**
	 * Field logger.
	 */
	final Logger logger = LoggerFactory.getLogger(FacadeCryptoProperties.class);

	/**
	 * Constant PROP_SUFFIX.
	 */
	private static final String PROP_SUFFIX = ".properties";

	/**
	 * Constant BACKSLACH_SEPARATOR.
	 */
	private static final String BACKSLACH_SEPARATOR = "/";

	/**
	 * Constant DOT_SEPARATOR.
	 */
	private static final String DOT_SEPARATOR = ".";
	
	/**
	 * Field tracker.
	 */
	Tracker tracker;
	
	/**
	 * Field servicePIDs.
	 */
	List<String> servicePIDs;
	
	/**
	 * Constant CONF_FOLDER.
	 */
	// observe that this is configured as a relative path to the conf folder
	private static final File CONF_FOLDER = new File("conf");

	/**
	 * Method start.
	 * @param bc BundleContext
	 * @throws Exception
	 */
	@SuppressWarnings("null")
	public void start(BundleContext bc) throws Exception {
		// The folder is resolved against the working directory. list() returns null when it is not
		// a readable directory.
		String[] files = CONF_FOLDER.list();
		servicePIDs = new ArrayList<String>();
		if (files == null) {
			throw new IOException("Error reading files in 'conf' folder.");
		}
		for (String file : files) {
			if (file.endsWith(PROP_SUFFIX)) {
				String name = StringUtils.substringBefore(file, PROP_SUFFIX);
				// Only names with a dot count as service PIDs. "com.eda.crypto.properties" gives
				// "com.eda.crypto", while "app.properties" is skipped.
				if (name.contains(DOT_SEPARATOR)) {
					servicePIDs.add(name);
				}
			}
		}

		StringBuilder filterBuilder = new StringBuilder();
		for (String pid : servicePIDs) {
			// Each PID becomes one equality term, and line 213 ORs them together, e.g.
			// "(|(service.pid=a.b)(service.pid=c.d))".
			filterBuilder.append("(").append(Constants.SERVICE_PID).append("=").append(pid).append(")");
		}
		// With no PID there is no filter and no tracker, which is why stop checks the tracker for
		// null.
		if (StringUtils.isEmpty(filterBuilder.toString())) {
			return;
		}
		String flt = "(|" + filterBuilder.toString() + ")";
		Filter filter = bc.createFilter(flt);
		tracker = new Tracker(bc, filter);
		// true makes the tracker follow all matching services, whatever class space they use.
		tracker.open(true);
	}

	/**
	 * Method stop.
	 * @param bc BundleContext
	 * @throws Exception
	 */
	public void stop(BundleContext bc) throws Exception {
		// no tracker is opened when no service PID was found
		if (tracker != null) {
			tracker.close();
		}
	}

	/**
	 * Class Tracker.
	 */
	final class Tracker extends ServiceTracker {
		
		/**
		 * Field bundleContext.
		 */
		BundleContext bundleContext;
		
		/**
		 * Field configAdmin.
		 */
		ConfigurationAdmin configAdmin;

		/**
		 * Constructor for Tracker.
		 * @param bundleContext BundleContext
		 * @param filter Filter
		 */
		Tracker(BundleContext bundleContext, Filter filter) {

			super(bundleContext, filter, null);
			this.bundleContext = bundleContext;

			// ConfigurationAdmin is looked up only once, here. If it is absent now, addingService
			// tracks nothing.
			ServiceReference ref = bundleContext.getServiceReference(ConfigurationAdmin.class.getName());
			if (ref != null) {
				configAdmin = (ConfigurationAdmin) bundleContext.getService(ref);
			}
		}

		/**
		 * Method addingService.
		 * @param reference ServiceReference
		 * @return Object
		 */
		public Object addingService(ServiceReference reference) {
			if (configAdmin == null) {
				return null;
			}
			FacadeCryptoProperties facade = new FacadeCryptoProperties();
			try {
				String servicePID = (String) reference.getProperty(Constants.SERVICE_PID);
				Configuration configuration = configAdmin.getConfiguration(servicePID);
				// Binds the configuration to the bundle that registered the tracked service.
				configuration.setBundleLocation(reference.getBundle().getLocation());
				// Reads the same "conf/<pid>.properties" file the PID was derived from.
				File propertiesFile = FileUtilities.createFile(CONF_FOLDER + BACKSLACH_SEPARATOR + servicePID + PROP_SUFFIX);
				facade.setLocation(propertiesFile);
				// Loading may rewrite the file with newly encrypted values. The values then pushed
				// to ConfigurationAdmin are the decrypted ones.
				facade.load();
				Properties properties = facade.getProperties();
				configuration.update(properties);
			} catch (IOException | ConfigurationException ex) {
				// do not throw exception if an exception occurs
				logger.error(ex.getMessage(), ex);
			}
			// Returned even when loading failed, so the service stays tracked.
			return configAdmin;
		}
	}
}
