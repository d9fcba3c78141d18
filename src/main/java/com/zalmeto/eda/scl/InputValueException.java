/*
 * The message embeds both parameter name and rejected value, for example "... parameter 'id': x".
 */
package com.zalmeto.eda.scl;

public class InputValueException extends Exception {
    public InputValueException(String paramName, String value) {
        super(String.format("Invalid request input value for parameter '%s': %s", paramName, value));
    }
}
