/*
 * Holds a proxy's host, port, optional credentials and the scheme HttpExecutorFactoryImpl fills in
 * when it builds the proxy host. setPort checks the range as input arrives, while validate()
 * checks the other fields once all are set.
 */
package com.zalmeto.eda.enterprise.http;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

import org.apache.commons.lang.StringUtils;

public class ProxyConfiguration {

    private String host;
    private int port;
    private String username;
    private String password;
    private String schemeName;

    public void validate() throws InterfaceBrokerSystemException {
        String host = this.getHost();
        String username = this.getUsername();
        String password = this.getPassword();

        if (StringUtils.isEmpty(host)) {
            throw new InterfaceBrokerSystemException(HttpErrorCodeConstants.HTTP_PROXY_EMPTY_HOST, new String[0]);
        }

        // Username and password must be both empty or both present; a username with an empty
        // password, for example, fails with HTTP_PROXY_AUTHENTICATION_CONFIG_ERROR.
        if ((StringUtils.isEmpty(username) && !StringUtils.isEmpty(password))
                || (!StringUtils.isEmpty(username) && StringUtils.isEmpty(password))) {

            throw new InterfaceBrokerSystemException(HttpErrorCodeConstants.HTTP_PROXY_AUTHENTICATION_CONFIG_ERROR,
                    new String[0]);
        }

    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(String portNumber) throws InterfaceBrokerSystemException {
        // A null or empty string leaves the port unchanged, 0 unless set before; non-numeric text
        // makes Integer.valueOf throw NumberFormatException, which is not wrapped.
        if (!StringUtils.isEmpty(portNumber)) {
            int port = Integer.valueOf(portNumber);

            // Accepts 1 to 65535: "8080" is stored, while "0" or "70000" raises
            // HTTP_PROXY_INVALID_PORT carrying the text passed in.
            if (port <= 0 || port > 65535) {
                throw new InterfaceBrokerSystemException(HttpErrorCodeConstants.HTTP_PROXY_INVALID_PORT,
                        new String[]{portNumber});
            }
            this.port = port;
        }
    }

    public void setUsername(String username) {
            this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

}
