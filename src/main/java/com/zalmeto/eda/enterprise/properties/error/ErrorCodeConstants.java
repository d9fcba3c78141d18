/*
 * Error codes passed to CoreBusinessException when retrieving a key, deserializing a key or
 * decrypting a value fails; DefaultDecryptor uses the decryption code.
 */
package com.zalmeto.eda.enterprise.properties.error;

public final class ErrorCodeConstants {

    public static final String UNABLE_TO_GET_DECRYPTION_KEY = "28001";
    public static final String UNABLE_TO_DESERIALIZE_DECRYPTION_KEY = "28002";
    public static final String UNABLE_TO_DECRYPT_VALUE = "28003";

    private ErrorCodeConstants() {
    }
}
