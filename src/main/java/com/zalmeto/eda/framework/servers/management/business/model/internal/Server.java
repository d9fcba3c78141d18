package com.zalmeto.eda.framework.servers.management.business.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.ServerType;
import com.zalmeto.eda.framework.storage.interfaces.annotation.Viewable;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Concrete implementation of the IServer contract.
 *
 */
@ProviderType
@SuppressWarnings({"PMD.ExcessivePublicCount", "PMD.TooManyMethods"})
public class Server implements IServer {

    // Keep this value fixed, or instances serialized earlier will no longer deserialize.
    private static final long serialVersionUID = 12345L;
    private static final ExpLogger LOGGER = new ExpLogger(Server.class);
    private String name;
    @Viewable(name = "value")
    private String displayName;
    // Being transient, uri is not serialized: a deserialized Server returns null from getURI()
    // until setUri is called.
    private transient URI uri;
    private String comment;
    private String description;
    private ServerType type;
    private String host;
    private int port;
    private String protocol;
    // Starts empty so getProperty and propertyKeySet work on servers built without a properties
    // map.
    private Map<String, String> properties = new HashMap<>();
    public static final String URI_KEY = "uri.key";
    public static final String HOST_KEY = "host.key";
    public static final String PORT_KEY = "port.key";
    public static final String PORT_TLS_KEY = "tls.port.key";
    public static final String PROTOCOL_KEY = "protocol.key";

    /**
     * Creates an empty server.
     */
    public Server(){
    }

    /**
     * This constructor is protected so that only the factory may instantiate a single copy.
     *
     * @deprecated
     * @param displayName The human-readable name.
     * @param protocol The server protocol
     * @param uri The URI which points to the home directory.
     * @param comment An optional comment.
     * @param description An optional description.
     * @param type The type of server.
     */
    @Deprecated
    protected Server(final String displayName, final String protocol, final URI uri, final String comment, final String description, final ServerType type) {
        
        // Host and port are taken from the uri on this path.
        if (uri == null) {
            throw new IllegalArgumentException("uri cannot be null");
        }
        this.initCommonFields(displayName, protocol, uri, comment, description, type);
    }

    /**
     * This constructor is protected so that only the factory may instantiate a
     * single copy.
     *
     * @param displayName The human-readable name.
     * @param host The URI which points to the host.
     * @param port The URI which points to the port.
     * @param protocol The server protocol.
     * @param comment An optional comment.
     * @param description An optional description.
     * @param serverType The type of server.
     */
    protected Server(final String displayName, final String protocol, final String host, final int port, final String comment, final String description, final ServerType serverType) {
        this.initCommonFields(displayName, protocol, host, port, comment, description, serverType);
    }
    
    /**
     * This constructor is protected so that only the factory may instantiate a
     * single copy.
     *
     * @param displayName The human-readable name.
     * @param host The URI which points to the host.
     * @param port The URI which points to the port.
     * @param protocol The server protocol.
     * @param comment An optional comment.
     * @param description An optional description.
     * @param serverType The type of server.
     * @param properties The server properties
     */
    protected Server(final String displayName, final String protocol, final String host, final int port, final String comment, final String description, final ServerType serverType, final Map properties) {
        this.initCommonFields(displayName, protocol, host, port, comment, description, serverType);
        // The caller's map is kept as given, so later changes to it show through getProperty. A
        // null map makes getProperty and propertyKeySet throw NullPointerException.
        this.properties = properties;
    }

    /**
     * Overloaded method to initialize the constructor
     *
     * @param displayName The human-readable name.
     * @param protocol The server protocol.
     * @param uri The URI which points to the home directory.
     * @param comment An optional comment.
     * @param description An optional description.
     * @param type The type of server.
     */
    private void initCommonFields(final String displayName, final String protocol, final URI uri, final String comment, final String description, final ServerType type) {
        //determine the name based on whether it is the default server or otherwise.
        if (type.equals(ServerType.solution)) {
            // All solution servers share the name "default". Any other type takes its constant
            // name, such as "reporting". A null type throws NullPointerException on the check
            // above.
            this.name = "default";
        } else {
            this.name = type.toString();
        }
        this.displayName = displayName;
        this.protocol = protocol;
        this.uri = uri;
        this.host = uri.getHost();
        this.port = uri.getPort();
        this.comment = comment;
        this.description = description;
        this.type = type;
    }

    /**
     * Overloaded method to initialize the constructor
     *
     * @param displayName The human-readable name.
     * @param protocol The server protocol.
     * @param host The server host.
     * @param port The server port.
     * @param comment An optional comment.
     * @param description An optional description.
     * @param type The type of server.
     */
    @SuppressWarnings({"PMD.AvoidCatchingGenericException", "PMD.AvoidPrintStackTrace"})
    private void initCommonFields(final String displayName, final String protocol, final String host, final int port, final String comment, final String description, final ServerType type) {
        // type must be non-null, because it is dereferenced just below.
        this.type = type;
        //determine the name based on whether it is the default server or otherwise.
        if (this.type.equals(ServerType.solution)) {
            this.name = "default";
        } else {
            this.name = type.toString();
        }
        this.protocol = protocol;
        this.displayName = displayName;
        this.host = host;
        this.port = port;
        this.comment = comment;
        this.description = description;
        try {
            this.uri = new URI(protocol + "://" + host + ":" + port);
        } catch (URISyntaxException ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
    }

    /**
     * used to set the comment for this server.
     *
     * @param comment comment for the server.
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * used to set a description for this server.
     *
     * @param description optional description for this server.
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * used to set the name of this server.
     *
     * @param name the name of the server.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * set the URI for this server.
     *
     * @param uri The new URI.
     */
    public void setUri(final URI uri) {
        this.uri = uri;
    }

    /**
     * Returns a unique identifier, which is made of the host, port and name.
     *
     * @return The unique identifier for the server.
     */
    @Override
    public String getId() {
        // No separator is used: host "srv1", port 8080 and name "default" give "srv18080default".
        // The id is read back from preferences to find a server's index.
        return getHost()+getPort()+getName();
    }

    /**
     * Returns the name for this server.
     *
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the URI for the server. This points to the server home directly,
     * such as http://localhost:8080/xyzsolution. It must be a configured server
     * and there can only be one server per home.
     *
     * @return The URI for the server.
     */
    @Override
    public URI getURI() {
        return uri;
    }

    /**
     * Returns the comment for this server.
     *
     * @return The comment for the server.
     */
    @Override
    public String getComment() {
        return comment;
    }

    /**
     * Returns the optional description for this server.
     *
     * @return the description for this server.
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Override the default equality operator.
     *
     * @param obj The object to compare.
     * @return true if the object is an equivalent instance of
     * {@link IServer}.
     */
    @Override
    public boolean equals(final Object obj) {

        // Any IServer implementation can compare equal. Only the id and the name are compared;
        // display name, comment, description and type are not.
        if (obj instanceof IServer) {
            IServer server = (IServer) obj;
            return getId().equals(server.getId()) && (getName() == null ? server.getName() == null : getName().equals(server.getName()));
        }
        return false;
    }
    
    /**
     * Computes the hash code from the id and the name.
     *
     * @return An integer depicting the hash code for this object instance.
     */
    @Override
    public int hashCode(){
        // The hash follows mutable fields, so a server held in a HashSet must not be changed
        // through its setters until it is removed.
        int hash = 5;
        hash = 29 * hash + getId().hashCode();
        hash = 29 * hash + (this.name != null ? this.name.hashCode() : 0);
        return hash;
    }

    /**
     * Return the type of this server.
     *
     */
    @Override
    public ServerType getType() {
        return type;
    }

    /**
     * Return the human-readable name of this server.
     *
     */
    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the human-readable name of the server.
     *
     * @param name human readable name of the server
     */
    public void setDisplayName(final String name) {
        this.displayName = name;
    }

    /**
     * Returns the host for this server.
     *
     * @return the host for this server.
     */
    @Override
    public String getHost() {
        return host;
    }

    /**
     * Sets the host for the server.
     *
     * @param host of the server
     */
    public void setHost(final String host) {
        // Changing host, port or protocol does not rebuild the uri built at construction.
        this.host = host;
    }

    /**
     * Returns the port for this server.
     *
     * @return the port for this Server
     */
    @Override
    public int getPort() {
        return port;
    }

    /**
     * Sets the port for this server
     *
     * @param port of the server
     */
    public void setPort(final int port) {
        this.port = port;
    }

    /**
     * Returns the protocol used connect to this server.
     *
     * @return The protocol for this server.
     */
    @Override
    public String getProtocol() {
        return protocol;
    }

    /**
     * Sets the protocol for connecting to this server.
     *
     * @param protocol used by this server
     */
    public void setProtocol(final String protocol) {
        this.protocol = protocol;
    }

    /**
     * Returns server properties.
     *
     * @return serverProperties
     */
    @Override
    public Map getServerProperties() {
        // A new map is built on each call from the current fields. It is separate from the map
        // behind getProperty, so changes to it are not kept.
        HashMap<String, String> serverMap = new HashMap<>();
        serverMap.put(URI_KEY, uri != null ? uri.toString() : null);
        serverMap.put(HOST_KEY, host);
        serverMap.put(PORT_KEY, String.valueOf(port));
        serverMap.put(PROTOCOL_KEY, protocol);
        return serverMap;
    }

    @Override
    public String getProperty(String key) {
        return properties.get(key);
    }

    @Override
    public Set<String> propertyKeySet() {
        // This is a view of the stored map: removing a key through it removes the property itself.
        return properties.keySet();
    }

    @Override
    public String toString() {
        // String conversion shows only the display name, which may be null.
        return displayName;
    }
    
}
