package com.zalmeto.eda.framework.servers.management.business.service.internal;

import static com.zalmeto.eda.framework.servers.management.business.service.interfaces.ServerManagementStatus.SERVER_ADDED;
import static com.zalmeto.eda.framework.servers.management.business.service.interfaces.ServerManagementStatus.SERVER_REMOVED;
import static com.zalmeto.eda.framework.servers.management.business.service.interfaces.ServerManagementStatus.SERVER_UPDATE;

import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.ServerType;
import com.zalmeto.eda.framework.servers.management.business.model.internal.ServerFactory;
import com.zalmeto.eda.framework.servers.management.business.service.interfaces.IServersManagementService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * The implementation of the framework service for interfacing to 0..n servers.
 * This adds, configures and removes servers from the known server set.
 *
 */
public final class ServersManagementService implements IServersManagementService {
    
    /**
     * Compared in lower case, so "https" in any case selects the server.<n>.tls.port key when
     * reading ports.
     */
    private static final Set<String> SECURE_PROTOCOLS = Collections.singleton("https");
    private static final ExpLogger LOGGER = new ExpLogger(ServersManagementService.class);
    private static IServersManagementService instance;
    /**
     * Membership follows IServer equals and hashCode, which means id and name for Server
     * instances.
     */
    private final HashSet<IServer> servers = new HashSet<>();
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private static final Set<String> PROPERTYKEYLIST = new HashSet<>();

    /**
     * Private constructor, which fills the list of common property keys.
     */
    private ServersManagementService() { 
        PROPERTYKEYLIST.add("name");
        PROPERTYKEYLIST.add("displayname");
        PROPERTYKEYLIST.add("protocol");
        PROPERTYKEYLIST.add("host");
        PROPERTYKEYLIST.add("comment");
        PROPERTYKEYLIST.add("description");
        PROPERTYKEYLIST.add("type");
        PROPERTYKEYLIST.add("id");
        PROPERTYKEYLIST.add("uri");
    }

    /**
     * Provides the singleton implementation of this service.
     *
     * @return The single instance of this service.
     */
    public static synchronized IServersManagementService getInstance() {
        //since getInstance is synchronized, this does not check again.
        if (instance == null) {
            instance = new ServersManagementService();
        }
        return instance;
    }
   
    /**
     * Add a server to the server set.
     *
     * @param server The server to store in the server set.
     * @return true if the server was added, false otherwise.
     */
    @Override
    public boolean addServer(final IServer server) {
        // An equal server already in the set returns false, with nothing written and no event
        // fired.
        boolean added = servers.add(server);
        if (added) {
            persist(server);
            propertyChangeSupport.firePropertyChange(SERVER_ADDED, null, server);
        }
        return added;
    }

    /**
     * Remove a server from the server set.
     *
     * @param server The server to remove from the server set.
     * @return{@code true} The server was removed successfully.
     */
    @Override
    public boolean removeServer(final IServer server) {
        // unpersist throws IllegalArgumentException if no stored id matches, after the server has
        // already left the set.
        boolean removed = servers.remove(server);
        if (removed) {
            unpersist(server);
            propertyChangeSupport.firePropertyChange(SERVER_REMOVED, null, server);
        }
        return removed;
    }

    /**
     * Update a {@link IServer} when when any of its attribute has been updated
     * successfully;
     *
     * @param oldServer The server to be updated;
     * @param newServer The server to replace the updated one;
     * @return {@code true} if the new server was added to the server set.
     */
    @Override
    public boolean updateServer(final IServer oldServer, final IServer newServer) {
        boolean added = false;
        /*Remove the oldServer and add the updated server to make sure that it is replaced instead of duplicated.*/
        boolean removed = servers.remove(oldServer);
        added = removed && servers.add(newServer);
        if (removed && !added) {
            servers.add(oldServer);
        }
        if (removed && added) {
            unpersist(oldServer);
            persist(newServer);
            propertyChangeSupport.firePropertyChange(SERVER_UPDATE, oldServer, newServer);
        }
        return added;
    }

    /**
     * Returns a server by id.
     *
     * @param id The id of the server.
     * @return the requested server.
     */
    @Override
    public IServer getServer(final String id) {
        // A linear scan that returns the first server with an equal id. It returns null when none
        // matches, including for a null id.
        for (IServer server : servers) {
            if (server.getId().equals(id)) {
                return server;
            }
        }
        return null;
    }

    /**
     * Returns all servers.
     *
     * @return the set of all servers.
     */
    @Override
    public Set<IServer> getServers() {
        // This is the live set, not a copy. Changes made through it skip persistence and events.
        return servers;
    }

    /**
     * Returns all servers by type.
     *
     * @param type The type of server to search by.
     * @return the subset of all servers by {@code type}.
     */
    @Override
    public Set<IServer> getServers(final ServerType type) {
        Set<IServer> results = new HashSet<>();
        for (IServer server : servers) {
            // Identity comparison suits enum constants. A null type selects servers whose type is
            // null.
            if (server.getType() == type) {
                results.add(server);
            }
        }
        return results;
    }
    
    /**
     * This method verifies if the input string is null and return the status of the input.
     *
     * @param args 
     * @return boolean indicates if the input is valid or invalid (null)
     */
    private static boolean checkStringParametersNotNull(String... args){
        for(String arg : args){
            if(arg == null){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns the first available index of the server.
     *
     * @return the first index without a persisted server id
     */
    private static int firstAvailableIndex() {
        // Indexes start at 1 and the first gap in server.<n>.id wins. With server.1 and server.3
        // stored, this returns 2.
        int i = 1;
        Preferences pref = NbPreferences.forModule(ServersManagementService.class);
        while (pref.get("server." + i + ".id", null) != null) {
            i++;
        }
        return i;
    }

    /**
     * Persists servers in NbPreferences.
     *
     * @param server that will be persisted
     */
    private static void persist(IServer server) { 
        Preferences pref = NbPreferences.forModule(ServersManagementService.class);
        int firstAvailableIndex = firstAvailableIndex();
        String preferenceKey = "server." + firstAvailableIndex;
        // Preferences.put throws NullPointerException for a null value. Every field written here,
        // including the uri, must therefore be non-null.
        pref.put(preferenceKey + ".id", server.getId());
        pref.put(preferenceKey + ".name", server.getName());
        pref.put(preferenceKey + ".displayname", server.getDisplayName());
        pref.put(preferenceKey + ".uri", server.getURI().toString());
        pref.put(preferenceKey + ".host", server.getHost());
        pref.put(preferenceKey + ".comment", server.getComment());
        pref.put(preferenceKey + ".description", server.getDescription());
        pref.put(preferenceKey + ".type", server.getType().toString());
        
        // Extra properties are stored as server.<n>.<key>, next to the fixed fields.
        for(String key : server.propertyKeySet()){
            pref.put(preferenceKey+"."+key, server.getProperty(key));
        }
    }
    
    private static String getPortFromProperty(final Properties props, final String protocol, final int index) {
        if(isSecureProtocol(protocol)) {
            // Returns null when the key is absent, which makes the entry count as incomplete.
            return props.getProperty("server." + index + ".tls.port", null);
        } else {
            return props.getProperty("server." + index + ".port", null);
        }
    }

    /**
     * Retrieves servers from properties and add them to the servers set
     */
    private void populateServersSet(Properties props) {
        // The in-memory set is emptied without SERVER_REMOVED events.
        servers.clear();
        // One protocol key applies to every server read from these properties.
        String protocol = props.getProperty("server.protocol", null);
        for (int i = 1; i < props.size(); i++) {
            String prefix = "server." + i + ".";
            String name = props.getProperty("server." + i + ".name", null);
            String displayName = props.getProperty("server." + i + ".displayname", null);
            String host = props.getProperty("server." + i + ".host", null);
            String port = getPortFromProperty(props, protocol, i);
            String comment = props.getProperty("server." + i + ".comment", null);
            String description = props.getProperty("server." + i + ".description", null);
            String stringType = props.getProperty("server." + i + ".type", null);
            // valueOf requires the exact constant name, such as "job". Any other text counts as a
            // missing type.
            ServerType type = stringType != null ? parseType(stringType) : null;
            if (checkStringParametersNotNull(name, displayName, protocol, host, port) && type != null) {
                // parseInt throws NumberFormatException for a non-numeric port. Extra properties
                // come from preferences by index, not from props.
                IServer retrievedServer = ServerFactory.getInstance().make(displayName, protocol, host, Integer.parseInt(port), comment, description, type, getProperties(i));
                if (servers.add(retrievedServer)) {
                    propertyChangeSupport.firePropertyChange(SERVER_ADDED, null, retrievedServer);
                } else {
                    // A server equal to one already loaded is not kept, and the stored keys found
                    // for its id are removed.
                    unpersist(retrievedServer);
                }
            }else if (props.stringPropertyNames().stream().anyMatch(key -> key.startsWith(prefix))) {
                // An entry missing a required field or type has its keys removed from
                // preferences. An index with no key in props is no entry, and is left alone.
                unpersistById(i);
            }
        }
    }

    private static ServerType parseType(final String stringType) {
        try {
            return ServerType.valueOf(stringType);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    private static boolean isSecureProtocol(final String protocol) {
        return protocol != null && SECURE_PROTOCOLS.contains(protocol.toLowerCase());
    }

    /**
     * Returns other server properties that are not included in the common key
     * for persisting. The propertyKeyList static field contains the common key
     * for persisting servers.
     *
     * @param index server index.
     * @return the additional properties of the server
     */
    private static Map getProperties(int index) {
        Preferences pref = NbPreferences.forModule(ServersManagementService.class);
        String serverKey = "server." + index;
        Map<String, String> properties = new HashMap<>();
        // A backing-store failure is only logged, and the keys collected so far are returned.
        try {
            for (String key : pref.keys()) {
                if (key.startsWith(serverKey + ".")) {
                    String propertiesKey = key.substring(serverKey.length() + 1);
                    if (!isCommonProperties(propertiesKey)) {
                        properties.put(propertiesKey, pref.get(key, null));
                    }
                }
            }
        } catch (BackingStoreException ex) {
            LOGGER.error("Error occurred when retrieving server properties", ex);
        }
        return properties;
    }
    
    /**
     * Checks if key is a common property key.
     * 
     * @param key of server property
     * 
     * @return true if key is a common property key
     */
    private static boolean isCommonProperties(final String key){
        return PROPERTYKEYLIST.contains(key);
    }
    
    /**
     * Removes a server with certain host and port from NbPreferences
     *
     * @param server that will be removed from NbPreferences
     */
    private static void unpersist(IServer server) {
        // Throws IllegalArgumentException when no stored id matches this server.
        int i = retrieveAssociatedIndex(server);
        unpersistById(i);
    }
    
    /**
     * "unpersists" a server to NbPreferences by key
     * 
     * @param i index of the server object
     */
    private static void unpersistById(int i) {
        Preferences pref = NbPreferences.forModule(ServersManagementService.class);
        pref.remove("server." + i + ".id");
        pref.remove("server." + i + ".name");
        pref.remove("server." + i + ".displayname");
        pref.remove("server." + i + ".uri");
        pref.remove("server." + i + ".host");
        pref.remove("server." + i + ".port");
        pref.remove("server." + i + ".tls.port");
        pref.remove("server." + i + ".comment");
        pref.remove("server." + i + ".description");
        pref.remove("server." + i + ".type");
        try {
            for (String key : pref.keys()) {
                if (key.startsWith("server." + i + ".")) {
                    pref.remove(key);
                }
            }
        } catch (BackingStoreException ex) {
            LOGGER.error("Error occurred when removing server properties", ex);
        }
    }

    private static int retrieveAssociatedIndex(IServer server) {
        try {
            Preferences pref = NbPreferences.forModule(ServersManagementService.class);
            for (String key : pref.keys()) {
                // The first key in pref.keys() order that contains "id" and "server" and holds
                // this id decides the index.
                if (key.contains("id")) {
                    String value = pref.get(key, "");
                    if (value.equals(server.getId()) && key.contains("server")) {
                        return extractKeyIndex(key);
                    }
                }
            }
        } catch (BackingStoreException ex) {
            // After the trace is printed, control falls through to the IllegalArgumentException
            // below.
            Exceptions.printStackTrace(ex);
        }
        throw new IllegalArgumentException("This server does not exist!");
    }

    /**
     * gets the int value from key string in the format of
     * server.&lt;index&gt;.&lt;anothervalue&gt;
     *
     * @param key
     * @return the index, or -1 if it is not a number
     */
    private static int extractKeyIndex(String key) {
        // Takes the second dot-separated segment: "server.12.id" gives 12, and "server.x.id" gives
        // -1.
        String value = key.split("[.]")[1];
        if (value.matches("[0-9]+")) {
            return Integer.parseInt(value);
        }
        return -1;
    }

    @Override
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);      
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setServerSetProperties(final Properties props){
        Preferences pref = NbPreferences.forModule(ServersManagementService.class);
        for(Map.Entry entry : props.entrySet()){
            // Every entry is written before the set is rebuilt, so incomplete entries are first
            // stored and then removed. Non-String keys or values throw ClassCastException.
            pref.put((String)entry.getKey(), (String) entry.getValue());
        }        
        populateServersSet(props);
    }
    
    /**
     * Return the property based on key retrieved from preferences
     * 
     * @param propertyKey
     * @return String value of property keys
     */
    @Override
    public String getProperty(final String propertyKey) {
        Preferences pref = NbPreferences.forModule(ServersManagementService.class);
        // A missing key returns the literal text "property key not found", never null.
        return pref.get(propertyKey, "property key not found");
    }
  
}
