package com.zalmeto.eda.crypto.cfgfacade;

/**
 * This interface should be implemented by every computing agent.
 * Every encryption handler has property which states if the encryption is enabled, encrypt and decrypt methods and a type.
 */
public interface IHandler {

    /**
     * Returns a boolean value indicating if the encryption is enabled.
     *
     * @return a boolean value indicating if the encryption is enabled
     */
    public boolean isEncryptionEnabled();

    /**
     * Encrypts the text provided.
     *
     * @param text the plain text. Can be <code>null</code>.
     * @return the encrypted text or <code>null</code> if {@code text} is {@code null}.
     */
    public String encryptValue(String text);

    /**
     * Decrypts the text provided.
     *
     * @param text the encrypted text. Can be <code>null</code>.
     * @return the decrypted string or <code>null</code> if {@code text} is {@code null}.
     */
    public String decryptValue(String text);

    /**
     * @return String which represents the type of this computing agent.
     */
    public String getType();
}
