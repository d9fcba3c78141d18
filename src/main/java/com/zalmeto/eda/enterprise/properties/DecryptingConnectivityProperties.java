/*
 * Serves connection settings from a private copy of a key-value map, decrypting any value wrapped
 * in the decryptor's name followed by braces. get looks up one key and, on a match, unwraps the
 * value and decrypts it. getAll runs every key through get to build a fresh map.
 */
package com.zalmeto.eda.enterprise.properties;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.properties.api.ConnectivityProperties;
import com.zalmeto.eda.enterprise.properties.api.Decryptor;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecryptingConnectivityProperties implements ConnectivityProperties {

    private Logger log = LoggerFactory.getLogger(DecryptingConnectivityProperties.class);

    private Map<String, String> propertyKey2PropertyValue = new HashMap<>();

    private Decryptor decryptor;

    /**
     * Entries are copied into this instance's own map, so later changes to the caller's map are
     * not seen here.
     */
    public DecryptingConnectivityProperties(Map<String, String> content, Decryptor decryptor) {
        this.propertyKey2PropertyValue.putAll(content);
        this.decryptor = decryptor;
    }

    @Override
    public Object get(String key) throws CoreBusinessException {
        if(key == null) {
            throw new IllegalArgumentException("Key should not be null");
        }
        // An absent key yields null, which skips decryption and is returned as is.
        String value = propertyKey2PropertyValue.get(key);
        log.debug("Value [{}] found for key '{}'", value, key);
        // With the name "ENC", the value "ENC{abc}" is stripped to "abc" and handed to the
        // decryptor, so encrypted entries come back as its byte array while plain ones stay
        // strings.
        if (value != null && isEncrypted(value)) {
            value = StringUtils.removeStart(value, decryptor.getName() + "{");
            value = StringUtils.removeEnd(value, "}");
            return decryptor.transmutate(value);
        }
        return value;
    }

    /**
     * The name is read on every call, so renaming the decryptor changes which values count as
     * encrypted.
     */
    private boolean isEncrypted(String value) {
        return value.startsWith(decryptor.getName() + "{") && value.endsWith("}");
    }

    @Override
    public Map<String, Object> getAll() throws CoreBusinessException {
        Map<String, Object> map = new HashMap<>();
        for (String propertyKey : this.propertyKey2PropertyValue.keySet()) {
            Object evaluatedValue = get(propertyKey);
            map.put(propertyKey, evaluatedValue);
        }
        return map;
    }
}
