/*
 * Singleton that resolves charset names to Charset objects, substituting a fallback and logging a
 * warning when a name cannot be resolved. The fallback is the charset stored by setSystemCharset,
 * or the JVM default while none is stored or after resetSystemCharset. setSystemCharset itself
 * goes through forName, so an unusable name stores the current fallback.
 */
package com.zalmeto.eda.enterprise.utils.encoding;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum EncodingUtil {

    INSTANCE;

    private final transient static Logger LOGGER = LoggerFactory.getLogger(EncodingUtil.class);
    private transient Charset systemCharset;

    public void setSystemCharset(String charsetName) {
        this.systemCharset = forName(charsetName);
    }

    public Charset forName(String charsetName) {
        Charset ret = null;
        try {
            ret = Charset.forName(charsetName);
        } catch (IllegalCharsetNameException icne) {
            ret = defaultCharset();
            LOGGER.warn("Charset name [{}] is illegal. Using default charset [{}].", charsetName, ret.name());
        } catch (IllegalArgumentException iae) {
            ret = defaultCharset();
            LOGGER.warn("Charset name [{}] is illegal. Using default charset [{}].", charsetName, ret.name());
        }
        return ret;
    }

    private Charset defaultCharset() {
        if (null == systemCharset) {
            return Charset.defaultCharset();
        }
        return systemCharset;
    }

    void resetSystemCharset() {
        systemCharset = null;
    }
}
