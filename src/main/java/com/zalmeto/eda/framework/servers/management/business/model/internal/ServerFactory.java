package com.zalmeto.eda.framework.servers.management.business.model.internal;

import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServerFactory;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.ServerType;

import java.net.URI;
import java.util.Map;

/**
 * This class has precisely one instance. This is the factory for instances of
 * the IServer interface.
 *
 */
public final class ServerFactory implements IServerFactory {

    /**
     * Created lazily by the first getInstance call. The synchronized method ensures only one
     * instance is ever assigned.
     */
    private static IServerFactory factory;

    /**
     * Private constructor to do nothing.
     */
    private ServerFactory() {

    }

    /**
     * Provide the singleton instance of this factory.
     *
     * @return The singleton instance of the IServerFactory interface.
     */
    public static synchronized IServerFactory getInstance() {
        //since getInstance is synchronized, this does not check again.
        if (factory == null) {
            factory = new ServerFactory();
        }
        return factory;
    }

    /**
     * Creates a Server.
     *
     * @param displayName The human-readable name.
     * @param protocol The server protocol
     * @param uri The URI which points to the home directory.
     * @param comment An optional comment.
     * @param description An optional description.
     * @param type The type of server.
     * @return an instance of IServer with the specified parameters.
     */
    @Override
    public IServer make(final String displayName, final String protocol,
            final URI uri, final String comment, final String description, final ServerType type) {
        // Throws IllegalArgumentException when uri is null. Host and port are taken from the uri.
        return new Server(displayName, protocol, uri, comment, description, type);
    }

    /**
     * Creates a Server.
     *
     * @param displayName The human-readable name.
     * @param host The server host.
     * @param port The server port.
     * @param protocol The server protocol.
     * @param comment An optional comment.
     * @param description An optional description.
     * @param type The type of server.
     * @return an instance of IServer with the specified parameters.
     */
    @Override
    public IServer make(String displayName, String protocol, String host, int port, String comment, String description, ServerType type) {
        // The server derives its uri from protocol, host and port. A malformed combination yields
        // a null uri rather than an exception.
        return new Server(displayName, protocol, host, port, comment, description, type);
    }
    
    @Override
    public IServer make(final String displayName, final String protocol, final String host, final int port, final String comment, final String description, final ServerType type, final Map properties) {
        // The properties map is handed to the server as is, without a copy.
        return new Server(displayName, protocol, host, port, comment, description, type, properties);
    }


}
