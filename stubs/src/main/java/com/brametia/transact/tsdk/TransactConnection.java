package com.brametia.transact.tsdk;

import com.brametia.transact.tsdk.services.StoreProcSdkService;

/**
 * Stand-in for the connection of the outside Transact SDK (not available from any registry).
 * No server is contacted: the connection checks and keeps its settings, and its stored-procedure
 * services compute their output in process (see StoreProcSdkService).
 */
public class TransactConnection {

    private final String tns;
    private final String host;
    private final int port;
    private final boolean unicode;
    private boolean closed;

    /**
     * @param tns the name of a configured Transact instance; must not be blank
     */
    public TransactConnection(String tns) throws TransactConnectionException {
        if (tns == null || tns.trim().isEmpty()) {
            throw new TransactConnectionException("TNS name is empty");
        }
        this.tns = tns;
        this.host = null;
        this.port = 0;
        this.unicode = true;
    }

    public TransactConnection(String host, int port, int connectTimeout, int responseTimeout, boolean asciiHeader,
            boolean bigEndianServer, boolean unicode) throws TransactConnectionException {
        if (host == null || host.trim().isEmpty()) {
            throw new TransactConnectionException("host is empty");
        }
        if (port <= 0 || port > 65535) {
            throw new TransactConnectionException("invalid port " + port);
        }
        this.tns = null;
        this.host = host;
        this.port = port;
        this.unicode = unicode;
    }

    public boolean isUnicode() {
        return unicode;
    }

    public StoreProcSdkService createStoreProcService() throws TransactConnectionException {
        if (closed) {
            throw new TransactConnectionException("connection to " + (tns != null ? tns : host + ":" + port)
                    + " is closed");
        }
        return new StoreProcSdkService(this);
    }

    public void close() {
        closed = true;
    }
}
