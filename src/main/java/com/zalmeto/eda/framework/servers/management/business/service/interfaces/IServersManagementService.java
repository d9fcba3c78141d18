package com.zalmeto.eda.framework.servers.management.business.service.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.ServerType;

import java.beans.PropertyChangeListener;
import java.util.Properties;
import java.util.Set;

/**
 * Provide a contract for the service, which maintains a set of framework server
 * connection details.
 *
 */
@ProviderType
public interface IServersManagementService extends IFrameworkService {


    /**
     * Add a server to the server set.
     *
     * @param server The server to store in the server set.
     * @return {@code true} if the server was added, {@code false} otherwise.
     */
    boolean addServer(IServer server);
    
    /**
     * Remove a server from the server set.
     *
     * @param server The server to remove from the server set.
     * @return {@code true} The server was removed successfully.
     */
    boolean removeServer(IServer server);

    /**
     * Update a Server when when any of its attribute has been updated;
     *
     * @param oldServer The server to be updated;
     * @param newServer The server to replace the updated one;
     * @return {@code true} The server was updated successfully.
     */
    boolean updateServer(IServer oldServer, IServer newServer);

    /**
     * Returns a server by id.
     *
     * @param id The server id.
     * @return the requested server.
     */
    IServer getServer(String id);

    /**
     * Returns all servers.
     *
     * @return the set of all servers.
     */
    Set<IServer> getServers();

    /**
     * Returns all servers by type.
     *
     * @param type The type of server to search by.
     * @return the subset of all servers by {@code type}.
     */
    Set<IServer> getServers(ServerType type);

    /**
     * Allows property change listener to listen to changes to preferences of
     * servers
     *
     * @param listener
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes Property Change Listener
     *
     * @param listener
     */
    void removePropertyChangeListener(PropertyChangeListener listener);
    
    /**
     * Sets the list of preference's properties that contains the server information. 
     * These properties will be persisted in the system and the server list
     * is rebuilt from them.
     * 
     * @param serverProps 
     */
    void setServerSetProperties(Properties serverProps);
    
    /**
     * Return the property based on key retrieved from preferences
     *
     * @param propertyKey
     * @return String value of property keys
     */
    String getProperty(String propertyKey);
}
