package com.zalmeto.eda.framework.servers.management.business.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.net.URI;
import java.util.Map;

/**
 * The server factory must construct instances of the IServer interface.
 *
 */
@ProviderType
public interface IServerFactory extends IFrameworkService{

    /**
     * This creates a concrete instance of the IServer interface.
     *
     * @deprecated
     * @param displayName The human-readable name.
     * @param protocol The server protocol.
     * @param uri The URI which points to the home directory.
     * @param comment An optional comment.
     * @param description An optional description
     * @param type The type of server.
     * @return An instance of the IServer interface.
     */
    @Deprecated
    IServer make(final String displayName, final String protocol, final URI uri, final String comment, final String description, final ServerType type);
    
    /**
     * This creates a concrete instance of the IServer interface.
     *
     * @param displayName The human-readable name.
     * @param host The server host.
     * @param port The server port.
     * @param protocol The server protocol.
     * @param comment An optional comment.
     * @param description An optional description.
     * @param type The type of server.
     * @return An instance of the IServer interface.
     */
    IServer make(final String displayName, final String protocol, final String host, final int port, final String comment, final String description, final ServerType type);
    
    /**
     * This creates a concrete instance of the IServer interface.
     *
     * @param displayName The human-readable name.
     * @param host The server host.
     * @param port The server port.
     * @param protocol The server protocol.
     * @param comment An optional comment.
     * @param description An optional description.
     * @param type The type of server.
     * @param properties optional Server properties
     * @return An instance of the IServer interface.
     */
    IServer make(final String displayName, final String protocol, final String host, final int port, final String comment, final String description, final ServerType type, final Map properties);
    
}
