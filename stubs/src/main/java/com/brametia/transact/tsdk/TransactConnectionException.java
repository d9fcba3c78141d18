package com.brametia.transact.tsdk;

/**
 * Stand-in for the connection error of the outside Transact SDK (not available from any registry).
 */
public class TransactConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public TransactConnectionException(String message) {
        super(message);
    }
}
