package com.zalmeto.eda.framework.servers.management.business.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.net.URI;
import java.util.Map;
import java.util.Set;

/**
 * This interface defines the signature for a framework server. This is a
 * configuration details, which enumerates the requisite details for a server
 * installation.
 *
 */
@ProviderType
public interface IServer extends Serializable{

    /**
     * Returns a unique identifier, which is made of the host, port and name.
     *
     * @return The unique identifier for the server.
     */
    String getId();

    /**
     * Return the human-readable name of this server.
     *
     * @return The name of the server.
     */
    String getDisplayName();

    /**
     * Returns the name of the server. This is used internally to the server
     * configurations implementation.
     *
     * @return The name of the server.
     */
    String getName();

    /**
     * Returns the URI for the server. This points to the server home directly,
     * such as http://localhost:8080/xyzsolution. It must be a configured server
     * and there can only be one server per home.
     *
     * @deprecated use the host and port instead.
     * @return The URI for the server.
     */
    @Deprecated
    URI getURI();

    /**
     * Returns the host URL as a string
     *
     * @return String representing the host URL
     */
    String getHost();

    /**
     * Returns the port as int
     *
     * @return String representing the port
     */
    int getPort();

    /**
     * Returns the protocol as string
     *
     * @return string representing the protocol
     */
    String getProtocol();

    /**
     * Returns the comment for the server.
     *
     * @return The comment for the server.
     */
    String getComment();

    /**
     * Returns an optional description for the server.
     *
     * @return The description of the server.
     */
    String getDescription();

    /**
     * Return the type of the server.
     *
     * @see ServerType
     * @return The ServerType.
     */
    ServerType getType();

    /**
     * Return a map containing the properties associated with the server.
     *
     * @return a map containing the server properties
     */
    Map getServerProperties();
    
    /**
     * Returns the value of a specific property
     * 
     * @param key the property key
     * @return the associated value to the key
     */
    String getProperty(String key);
    
    /**
     * Returns a set of server property keys
     * @return the list of server property keys
     */
    Set<String> propertyKeySet();

    /**
     * Indicates the current server status. Either {@link ServerStatus#ONLINE} or  
     * {@link ServerStatus#OFFLINE}.
     */
    public enum ServerStatus {
        /**
         * Ordinals follow declaration order, so OFFLINE is 0 and ONLINE is 1, and compareTo puts
         * OFFLINE first. Reordering the constants changes ordinal() and any sort on status. Java
         * serializes enum constants by name, so renaming a constant stops stored values from
         * deserializing. Adding a constant widens the set beyond the two values the type's own
         * documentation promises.
         */
        OFFLINE,
        ONLINE
    }
}
