/*
 * Checked exception carrying only a message, constructible only inside this package.
 */
package com.zalmeto.eda.scl;

public class ClientNotConfiguredException extends Exception {
    private static final long serialVersionUID = 201804018921519L;

    ClientNotConfiguredException(String message) {
        super(message);
    }
}
