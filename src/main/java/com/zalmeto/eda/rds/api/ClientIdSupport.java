package com.zalmeto.eda.rds.api;

/**
 * Implemented by components that carry a client id through this getter and setter pair.
 */
public interface ClientIdSupport {

    /**
     * Sets client id.
     *
     * @param clientId Client id to set.
     */
    void setClientId(String clientId);

    /**
     * Returns client id.
     *
     * @return Client id.
     */
    String getClientId();

}
