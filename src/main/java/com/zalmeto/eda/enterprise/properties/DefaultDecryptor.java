/*
 * Decrypts Base64 text with a fixed key and supplies the name that marks encrypted property
 * values, which is "ENC" unless setName replaces it.
 */
package com.zalmeto.eda.enterprise.properties;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.ibcrypto.util.IBCryptoUtil;
import com.zalmeto.eda.enterprise.properties.api.Decryptor;
import com.zalmeto.eda.enterprise.properties.error.ErrorCodeConstants;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.runtime.common.crypto.CryptoKey;

import java.security.GeneralSecurityException;

public class DefaultDecryptor implements Decryptor {
    private static final String DEFAULT_NAME="ENC";

    private String name = DEFAULT_NAME;
    private CryptoKey cryptoKey;

    public DefaultDecryptor(CryptoKey cryptoKey) {

        this.cryptoKey = cryptoKey;
    }

    @Override
    public byte[] transmutate(String request) throws CoreBusinessException {
        try {
            // getBytes uses the platform default charset, and the resulting bytes go to
            // IBCryptoUtil.decryptBase64 together with the key.
            return IBCryptoUtil.decryptBase64(cryptoKey, request.getBytes());
        } catch (GeneralSecurityException ex) {
            throw new CoreBusinessException(ErrorCodeConstants.UNABLE_TO_DECRYPT_VALUE, ex, new String[]{request});
        }
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Changing the name alters the prefix DecryptingConnectivityProperties looks for; for example,
     * "SEC" makes it match "SEC{...}".
     */
    public void setName(String name) {
        this.name = name;
    }

    public void updateFields(AttributeContext attrContext) {
        throw new UnsupportedOperationException();
    }
}
