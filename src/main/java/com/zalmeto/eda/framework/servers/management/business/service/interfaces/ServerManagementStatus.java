package com.zalmeto.eda.framework.servers.management.business.service.interfaces;

/**
 * Property change event names for adding, removing and updating a server.
 *
 */
public final class ServerManagementStatus {

    private static final long serialVersionUID = 20180810103639L;
    /**
     * For showing that add server operation is successful
     */
    public static final String SERVER_ADDED = "server.added";
    /**
     * For showing that remove server operation is successful
     */
    public static final String SERVER_REMOVED = "server.removed";
    /**
     * For showing that update server operation is successful
     */
    public static final String SERVER_UPDATE = "server.update";

    /**
     * These strings are the property names passed to firePropertyChange, so listeners match on
     * event.getPropertyName(). The private constructor prevents instances.
     */
    private ServerManagementStatus() {
    }
}
