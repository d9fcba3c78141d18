/*
 * OSGi component that loads a configuration through a ConfigStore, rewrites %NAME% references to
 * ${env:NAME}, decrypts values wrapped as ENC(...), encrypts the keys marked sensitive, and
 * publishes chosen keys as JVM system and security properties. Each load path (file, stream,
 * ConfigurationAdmin) builds a parameter map for ConfigStoreFactory and ends in load(Map), which
 * resets the store and runs afterLoadProperties. The store and two key sets are shared state:
 * alreadyEncryptedKeys records entries that arrived encrypted so they can go back encrypted on
 * write, and encryptedKeys gathers sensitive keys across loads. store() encrypts, writes, then
 * decrypts again when encryptConfiguration reports newly encrypted values.
 */
package com.zalmeto.eda.crypto.cfgfacade.props;

import com.zalmeto.eda.crypto.cfgfacade.ConfigurationFacade;
import com.zalmeto.eda.crypto.cfgfacade.HandlerConf;
import com.zalmeto.eda.crypto.cfgfacade.IHandler;
import com.zalmeto.eda.crypto.cfgfacade.store.ConfigStore;
import com.zalmeto.eda.crypto.cfgfacade.store.ConfigStoreFactory;
import com.zalmeto.eda.crypto.cfgfacade.storeimpl.PropertiesStore;
import com.zalmeto.eda.security.util.FileUtilities;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationConverter;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrSubstitutor;
import org.jasypt.exceptions.EncryptionInitializationException;
import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.component.ComponentConstants;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Modified;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(immediate = true, name = FacadeCryptoProperties.FACADE_CRYPTO_PID )
public class FacadeCryptoProperties
    implements ConfigurationFacade
{
	public static final String FACADE_CRYPTO_PID = "com.eda.crypto";
	final Logger logger = LoggerFactory.getLogger(FacadeCryptoProperties.class);
    /**
     * Key that the percent conversion never rewrites; getKeysToIgnore always includes it.
     */
    private static final String SKIP_PROPERTIES_CONFIGADMIN = "felix.fileinstall.filename";

    /**
     * A value counts as encrypted when, after trimming, it starts with ENC( and ends with ); for
     * example " ENC(abc) " qualifies and its inner text is abc.
     */
    private static final String ENCRYPTED_VALUE_PREFIX = "ENC(";
    private static final String ENCRYPTED_VALUE_SUFFIX = ")";
    
    /**
     * Used by the no-argument load; it must be set first or that load throws.
     */
    private File location;
    private ConfigStore store;
    private HandlerConf handlerConf;
    /**
     * Indexed keys whose values were found encrypted during decryptConfiguration; cleared on each
     * load, and again after merging into encryptedKeys unless the decrypt and encrypt handlers are
     * equal.
     */
    private Set<String> alreadyEncryptedKeys = new HashSet<String>();
    /**
     * Keys to encrypt, filled from the store's encrypted-properties list and from
     * alreadyEncryptedKeys; not cleared by load, only by setSensitiveKeys.
     */
    private Set<String> encryptedKeys = new HashSet<String>();

    /**
     * Reluctant match, so "%A%/%B%" yields the two matches %A% and %B% instead of one span.
     */
    private static final String PERCENTAGE_REGEX = "\\%(.*?)\\%";

    /**
     * When a handlerConf is given, both handler lookups pass it to HandlerFactory; otherwise the
     * factory's no-config overloads are used.
     */
    public FacadeCryptoProperties(final HandlerConf handlerConf)
    {
        super();
        this.handlerConf = handlerConf;
    }

    public FacadeCryptoProperties()
    {
        super();
    }

    @Override
    public Properties getProperties()
    {
        // Copies the current store configuration into a Properties; getKeysToExport relies on it,
        // so a store must already be loaded.
        return ConfigurationConverter.getProperties(getConfig());
    }

    @Override
    public InputStream getInputStream()
        throws ConfigurationException
    {
        return this.store.getAsInputStream();
    }

    @Activate
    protected void activate(final ComponentContext context) throws Exception
    {
    	loadFromOsgi(context);
    }
    
    // Configuration changes are not reloaded here.
    @Modified
    protected void modified(final ComponentContext context) throws Exception
    {
    }
       
    public boolean load()
        throws ConfigurationException    	
    {
    	return load(getLocation());
    }
    
    public boolean load(File file)
        throws ConfigurationException
    {    
    	if(file==null){
    		throw new ConfigurationException("There is no Location set");
    	}

    	// A missing file is reported by returning false rather than throwing; an existing one is
    	// passed to the store factory under the "java.io.File" parameter.
    	if(!file.exists()){   
    		return false;
    	}else {
        	Map<String, Object> params = new HashMap<String, Object>();
        	params.put("java.io.File", file);
       	
            return load(params);
    	}
    	
    }
    
    public boolean load(InputStream is, String fileType)
            throws ConfigurationException
    {
        	if (is == null) {
    			throw new ConfigurationException("The InputStream is null.");    			
    		}
    		
    		if (fileType == null){
    			throw new ConfigurationException("File type cannot be null.");
    		}
    		
            Map<String, Object> params = new HashMap<String, Object>();
            // The caller's type string, with the stream, decides which store ConfigStoreFactory
            // returns.
            params.put("config:type", fileType);
            params.put("java.io.InputStream", is);
            
            return load(params);
    }

	
	/**
	 * Loads configAdmin's properties.
	 * 
	 * @param componentContext
	 * @throws ConfigurationException
	 */
    @SuppressWarnings("unchecked")
	public boolean loadFromOsgi(ComponentContext componentContext)
            throws ConfigurationException
    {    
        // Without a service PID there is no configuration to look up, so this logs and returns
        // false instead of throwing.
        Object servicePid = componentContext.getProperties().get(Constants.SERVICE_PID);

        if(servicePid == null) {
        	Object componentName = componentContext.getProperties().get(ComponentConstants.COMPONENT_NAME);
        	logger.error("Missing '{}' property for component '{}' - maybe the configuration file for the service is missing.", Constants.SERVICE_PID, componentName);
        	return false;
        }

        BundleContext bundleContext = componentContext.getBundleContext();
        ServiceReference reference = bundleContext.getServiceReference(ConfigurationAdmin.class.getName());
        // ConfigurationAdmin may not be registered; that case is only logged at debug level and
        // also returns false.
        if(reference == null) {
        	logger.debug("No configAdmin, cannot load properties");
        	return false;
        }

        ConfigurationAdmin configAdmin = (ConfigurationAdmin) bundleContext.getService(reference);

        // The store reads the configuration through the configAdmin
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("org.osgi.service.cm.ConfigurationAdmin", configAdmin);
    	params.put("osgi:servicePid", servicePid);
    	
        params.put("config:type", "osgi");

        return load(params);
    }    
    
    public boolean load(Map<String, Object> params)
            throws ConfigurationException
    {    		        
    	// Each load replaces the store and clears its config before reading, so no entries from an
    	// earlier load survive; alreadyEncryptedKeys is reset too, but encryptedKeys is kept.
    	this.store = ConfigStoreFactory.getInstance(params);
    	this.store.getConfig().clear();
    	this.store.load();
        this.alreadyEncryptedKeys.clear();
		afterLoadProperties();	
		return true;
    }

    /**
     * Steps run in a fixed order: percent conversion, decryption with the handler named in the
     * file, gathering sensitive keys, encryption with the current handler, a write only if
     * something changed, a final decryption, and then export, so exported values are plaintext
     * wherever the encrypt handler could decrypt them.
     */
    private void afterLoadProperties()
        throws ConfigurationException
    {
        boolean modified = false;

	        if (correctValuesWithPercent()) {
	            modified = true;
	        }

	        // The decrypt handler comes from the type recorded in the file, the encrypt handler
	        // from the current configuration; they differ when the configured handler has changed
	        // since the file was written.
	        IHandler decryptHandler = createDecryptHandler();

	        IHandler encryptHandler = createEncryptHandler();
	        
	        if (decryptHandler!=null){
	        	decryptConfiguration(decryptHandler);
	        }

	        // The property named by the store's encrypted-properties key lists the sensitive keys,
	        // with the same comma and trailing-* rules as getKeysToExport.
	        Set<String> keysToEncrypt = getKeysToExport(getString(store.getEncryptedPropertiesKey()));
	        for (String key : keysToEncrypt) {

	        	//we need to check the trim, it should be done at time of load.
	            key = StringUtils.trim(key);
	            if(key != null && !key.isEmpty()) {
	                this.encryptedKeys.add(key);
	            }
	        }

	        this.encryptedKeys.addAll(this.alreadyEncryptedKeys);

	        // With equal handlers, keys that arrived encrypted stay in alreadyEncryptedKeys, so
	        // they are re-encrypted without counting as new and do not force a write by
	        // themselves; otherwise the set is cleared, they count as new, and the file is
	        // rewritten under the current handler when it has encryption enabled.
	        if (!(decryptHandler != null && decryptHandler.equals(encryptHandler))){
	            this.alreadyEncryptedKeys.clear();
	        }

	        if (encryptConfiguration(encryptHandler)) {
	            modified = true;
	        }
        
        if(modified) {
            store.store();
        }

        //this will be executed in any case, so we don't need account for disabled encryption
        decryptConfiguration(encryptHandler);
        
        exposeSecurityProperties();
        exposeSystemProperties();
    }

    private IHandler createDecryptHandler() throws ConfigurationException
    {
        // No handler type in the file means no decrypt handler, so values still in ENC(...) form
        // are left for the final decryption pass.
        String type = getConfig().getString(this.store.getHandlerKey());

        if(type == null) {
            return null;
        }

        IHandler handler;
        if(this.handlerConf == null) {
            handler = HandlerFactory.getInstance(type);
        } else {
            handler = HandlerFactory.getInstance(this.handlerConf, type);
        }

        return handler;
    }

    private IHandler createEncryptHandler() throws ConfigurationException
    {
        IHandler handler;
        if(this.handlerConf == null) {
            handler = HandlerFactory.getInstance();
        } else {
            handler = HandlerFactory.getInstance(this.handlerConf);
        }

        return handler;
    }

    /**
     * Walks every top-level key; for sensitive ones each indexed form from the store is encrypted
     * separately. Encryption errors are logged per value and skipped. When any value is newly
     * encrypted, the handler type is written under the handler key so the next load can pick a
     * matching decrypt handler. Returns true only in that case.
     */
    private boolean encryptConfiguration(IHandler handler)
    {
        if(handler == null) {
            return false;
        }

        boolean hasEncryptedValues = false;

        Iterator<String> keys = getConfig().getKeys();
        while (keys.hasNext()) {
            String key = keys.next();

            if (this.encryptedKeys.contains(key)){
                List<String> indexedKeys = store.getIndexedKeys(key);
                for (String indexedKey : indexedKeys) {
                	boolean isEncryptedValue = false;
                	try {
                		isEncryptedValue = ebcryptValue(indexedKey, handler);
                    }catch (EncryptionInitializationException | EncryptionOperationNotPossibleException ex) {
                    	logger.error("An unexpected error occurred. The value cannot be encrypted.", ex);
                    }


            		if (isEncryptedValue)
            			hasEncryptedValues = true;                	
                }
            }
        }
        
        if (hasEncryptedValues) {
        	addHandlerTypeToFile(handler);
        }
             
        return hasEncryptedValues;
    }

	/**
	 * Values already in ENC(...) form are left alone. Otherwise the value is encrypted when the
	 * handler has encryption enabled, or when the key arrived encrypted, so such values go back to
	 * disk encrypted even with auto-encryption off. Returns true only for keys that did not arrive
	 * encrypted, meaning the value is encrypted for the first time.
	 */
	private boolean ebcryptValue(String indexedKey, IHandler handler) {
		boolean isEncryptedValue = false;
		String value;
		value = getConfig().getString(indexedKey);

		if (!isEncryptedValue(value)){
			if (handler.isEncryptionEnabled() || alreadyEncryptedKeys.contains(indexedKey)){
	                    
	            setProperty(indexedKey, encrypt(value, handler));
	            if(!alreadyEncryptedKeys.contains(indexedKey)) {
	            	isEncryptedValue = true;
	            }
			}
		}
		return isEncryptedValue;
	}

    /**
     * Replaces each ENC(...) value with its plaintext in place and records the indexed key in
     * alreadyEncryptedKeys, also when decryption fails and the value keeps its encrypted form.
     * With a null handler it logs at the first encrypted value found and returns, leaving every
     * encrypted value untouched.
     */
    private void decryptConfiguration(IHandler handler)
    {
        Iterator<String> keys = getConfig().getKeys();

        while (keys.hasNext()) {
            String key = keys.next();
            List<String> indexedKeys = store.getIndexedKeys(key);
            for (String indexedKey : indexedKeys) {
	            String value = getConfig().getString(indexedKey);
	            if (isEncryptedValue(value)) {
	                if(handler == null) {
                		String configuration = System.getProperty(HandlerConf.HANDLER_DEFAULT_CONFIGURATION);
                		if (configuration != null) {
                			// The path is expanded only to name the configuration file in the
                			// error message.
                			configuration = StrSubstitutor.replaceSystemProperties(configuration);
	                	}
                		 
                		try {
                				File file = new File(FileUtilities.sanitisePath(configuration));
                				logger.error(LoggerUtilities.getSLF4JMessage("Encrypted values cannot be decrypted. Check configuration file: {}", file.getCanonicalPath()));
                		} catch (IOException ex) {
                				logger.error(LoggerUtilities.getSLF4JMessage("Encrypted values cannot be decrypted. Check configuration file: {}", configuration), ex);
                		}

	                    return;
	                }
	                
	                try {
	                    getConfig().setProperty(indexedKey, decrypt(value, handler));
	                }catch (EncryptionInitializationException | EncryptionOperationNotPossibleException ex) {
                    	logger.error("An unexpected error occurred. The value cannot be decrypted.", ex);
                    }                
	                
	                this.alreadyEncryptedKeys.add(indexedKey);
	            }
            }
        }
    }

    private void exposeSecurityProperties()
    {
        // Keys listed for both system and security export are left to exposeSystemProperties; the
        // rest go to Security.setProperty, and keys with no value are skipped.
        Set<String> systemProperties = getKeysToExport(getString(this.store.getSystemPropertiesKey()));

        Set<String> securityProperties = getKeysToExport(getString(this.store.getSecurityPropertiesKey()));

        for (String key : securityProperties) {
            if(systemProperties.contains(key)) {
                continue;
            }

            String value = getString(key);
            if(value != null) {
                Security.setProperty(key, value);
            }
        }
    }

    private void exposeSystemProperties()
    {
        Set<String> systemProperties = getKeysToExport(getString(this.store.getSystemPropertiesKey()));

        // Runs after decryption, so sensitive keys listed here are exported with their plaintext
        // values when decryption succeeded.
        for (String key : systemProperties) {
            String value = getString(key);
            if(value != null) {
                System.setProperty(key, value);
            }
        }
    }

	/**
	 * Rewrites each value containing % unless its key is ignored. Any value with a % counts as a
	 * correction, even one such as "50%" with no %NAME% pair that comes back unchanged, and that
	 * makes afterLoadProperties write the store.
	 */
	boolean correctValuesWithPercent() {
        boolean hasCorrections = false;
		Iterator<String> keys = getConfig().getKeys();
        Set<String> keysToIgnore = getKeysToIgnore();

        while (keys.hasNext()) {
            String key = keys.next();
            if(!keysToIgnore.contains(key)){
	            String value = addPrefixOfPercentProperty(getConfig().getString(key));
	            if (value != null) {
	            	setProperty(key, value);
	                hasCorrections = true;
	            }
            }
        }
        
        return hasCorrections;
	}

    /**
     * Ignored keys are the fileinstall filename plus a comma-separated list under the store's skip
     * key, with blank entries dropped: " a, ,b" adds a and b.
     */
    Set<String> getKeysToIgnore()
    {
        Set<String> result = new HashSet<>();

        result.add(SKIP_PROPERTIES_CONFIGADMIN);

        // Adds the excluded properties
        String propertiesToIgnore = getConfig().getString(this.store.getSkipWinConversionKey(), null);

        if(propertiesToIgnore != null && !propertiesToIgnore.isEmpty()) {
            String[] properties = propertiesToIgnore.split(",");
            for (String key : properties) {
                String temp = key.trim();
                if(!temp.isEmpty()) {
                    result.add(temp);
                }
            }
        }
        return result;
    }

	/**
	 * Converts %NAME% to ${env:NAME}, so "%HOME%/x" becomes "${env:HOME}/x". Returns null when
	 * there is no % at all, which tells callers nothing changed; with a % but no closing pair the
	 * value comes back as it was.
	 */
	String addPrefixOfPercentProperty(String value) {

        if (value.contains("%")) {

			Pattern p = Pattern.compile(PERCENTAGE_REGEX);
			Matcher m = p.matcher(value);
            while (m.find()) {
                String match = m.group(0);
				value = value.replace(match, "${env:"+match.replace("%", "")+"}");
			}

			return value;
		}
        return null;
	}

    /**
     * Returns the loaded keys matching a comma list: entries ending in * match by prefix, a lone *
     * matches every key, and others must be equal. For "db.*, user" over keys db.url, dbx and user
     * the result is db.url and user; a listed key that is not loaded is not returned, and a null
     * list gives an empty set.
     */
    Set<String> getKeysToExport(String keyList)
    {
        if (keyList == null) return Collections.emptySet();
        
        Set<String> keysToExport = new HashSet<String>();
        Enumeration<Object> keys = getProperties().keys();
        
        // Parse the key names by splitting around commas, make sure to remove
        // extra whitespace around the key names.
        String[] keyNames = keyList.split("\\s*,\\s*");
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();

            // Loop over each key name and see if the key matches, if wildcard
            // characters are specified then match with just the specified prefix.
            for (String c : keyNames) {
                
                int len = c.length();
                
                //skip empty values
                if ( len == 0 ) continue;

                boolean exportKey = false;
                
                // Account for wildcard character
                if (c.charAt(len-1) == '*') {                       
                    if (len == 1 || c.regionMatches(0, key, 0, len-1)) {
                        exportKey = true;
                    }
                } else {
                    exportKey = c.equals(key);
                }
                
                if ( exportKey ) {
                    keysToExport.add(key);
                    // One matching entry is enough, so the remaining patterns are not checked for
                    // this key.
                    break;
                }
            }
           
        }
        
        return keysToExport;
    }

    public void store()
        throws ConfigurationException
    {
        IHandler handler = createEncryptHandler();

        // Without a handler nothing is encrypted and the store is written as it stands.
        boolean encrypted = handler != null && encryptConfiguration(handler);

        store.store();

        // Decrypts only when values were newly encrypted, so in-memory entries return to plaintext
        // after writing.
        if(encrypted) {
            decryptConfiguration(handler);
        }
    }

    public boolean isEncryptedValue(final String value)
    {
        if(value == null) {
            return false;
        }

        final String trimmedValue = value.trim();

        return trimmedValue.startsWith(ENCRYPTED_VALUE_PREFIX) && trimmedValue.endsWith(ENCRYPTED_VALUE_SUFFIX);
    }

    public String encrypt(final String value, IHandler handler)
    {
        return ENCRYPTED_VALUE_PREFIX + handler.encryptValue(value) + ENCRYPTED_VALUE_SUFFIX;
    }

    public String decrypt(final String value, IHandler handler)
    {
        // Trims before unwrapping, matching the trimmed check in isEncryptedValue.
        return handler.decryptValue(getInnerEncryptedValue(value.trim()));
    }

    private String getInnerEncryptedValue(final String value)
    {
        // Drops the four-character prefix and one-character suffix, so "ENC(xyz)" yields "xyz".
        return value.substring(ENCRYPTED_VALUE_PREFIX.length(), value.length() - ENCRYPTED_VALUE_SUFFIX.length());
    }

    public Configuration getConfig()
    {
    	// Returns null until a load has created the store.
    	if (this.store == null) {
    		return null;
    	}
        return this.store.getConfig();
    }

    public String getString(String key) {
    	return getConfig().getString(key);
    }

    public void setProperty(String key, String value)
    {
        getConfig().setProperty(key, value);
    }

    public void removeProperty(String key)
    {
        getConfig().clearProperty(key);
    }

    public void setHeader(String header)
    {
        // Headers, footers and comments apply only to a PropertiesStore; for any other store these
        // calls do nothing.
        if (this.store instanceof PropertiesStore) {
            ((PropertiesConfiguration) this.store.getConfig()).setHeader(header);
        }
    }

    public void setFooter(String footer)
    {
        if (this.store instanceof PropertiesStore) {
            ((PropertiesConfiguration) this.store.getConfig()).setFooter(footer);
        }
    }

    public void writeComment(String key, String comment)
    {
        if (this.store instanceof PropertiesStore) {
            ((PropertiesConfiguration) this.store.getConfig()).getLayout().setComment(key, comment);
        }
    }

    private void addHandlerTypeToFile(IHandler handler)
    {
        // Records which handler type encrypted the values, read back by createDecryptHandler on
        // the next load.
        setProperty(this.store.getHandlerKey(), handler.getType());
    }

    public String[] getSensitiveKeys() {
        return encryptedKeys.toArray(new String[encryptedKeys.size()]);    
    }

    /**
     * Replaces the whole set; a null array leaves it empty.
     */
    public void setSensitiveKeys(final String[] sensitiveKeys) {
        this.encryptedKeys.clear();
        if (sensitiveKeys != null) {
            for (String key : sensitiveKeys) {
                this.encryptedKeys.add(key);
            }
        }
    }

    public void setLocation(File location) {
    	this.location = location;
    }
    
    public File getLocation(){
    	return location;
    }
}
