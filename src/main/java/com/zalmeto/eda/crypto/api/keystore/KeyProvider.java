/*
 * Combines any number of key sources behind the same lookup interface. Each key request is passed
 * to the registered sources in turn, and the first non-null key is returned. Sources are kept in a
 * HashSet, so lookups do not follow the order of addSource calls, and adding the same source twice
 * keeps a single entry. getAlgNames merges the alternative names from all sources. getPassphrase
 * returns the answer of the first source that does not throw UnsupportedOperationException.
 */
package com.zalmeto.eda.crypto.api.keystore;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class KeyProvider:
 * <ul>
 * <li>Wrap multiple sources of crypto/security keys and certificates such as
 * JCEKS store, X509 files, JKS, vault.</li>
 * <li>Search for key/cert in all managed key sources (see
 * addSource(IKeySource source)).</li>
 * </ul>
 */
public class KeyProvider implements IKeySource {

    private static final Logger LOGGER = LoggerFactory.getLogger(KeyProvider.class);
    /**
     * Iteration order is unspecified. If two sources hold the same alias, which one answers is
     * therefore not fixed.
     */
    private final Set<IKeySource> sources = new HashSet<>(3);

    public void addSource(IKeySource source) {
        sources.add(source);
    }

    /**
     * A null keyId returns null without asking any source. clazz must be exactly SecretKey,
     * PrivateKey or PublicKey; any other class, or an empty source set, leaves key null. In those
     * cases cast(null) simply returns null.
     */
    protected <T extends Key> T getKey(String keyId, Class<T> clazz, String javaAlgName) {
        if (keyId == null) {
            return null;
        }
        Key key = null;
        for (IKeySource ks : sources) {
            if (SecretKey.class.equals(clazz)) {
                key = ks.getSecretKey(keyId, javaAlgName);
            } else if (PrivateKey.class.equals(clazz)) {
                key = ks.getPrivateKey(keyId, javaAlgName);
            } else if (PublicKey.class.equals(clazz)) {
                key = ks.getPublicKey(keyId, javaAlgName);
            }
            if (key != null) {
                break;
            }
        }
        return clazz.cast(key);
    }

    @Override
    public SecretKey getSecretKey(String keyId, String javaAlgName) {
        return getKey(keyId, SecretKey.class, javaAlgName);
    }

    @Override
    public SecretKey getSecretKey(String keyId) {
        return getSecretKey(keyId, null);
    }

    @Override
    public PrivateKey getPrivateKey(String keyId, String javaAlgName) {
        return getKey(keyId, PrivateKey.class, javaAlgName);
    }

    @Override
    public PrivateKey getPrivateKey(String keyId) {
        return getPrivateKey(keyId, null);
    }

    @Override
    public PublicKey getPublicKey(String keyId, String javaAlgName) {
        return getKey(keyId, PublicKey.class, javaAlgName);
    }

    @Override
    public PublicKey getPublicKey(String keyId) {
        return getPublicKey(keyId, null);
    }

    @Override
    public String getType() {
        return "multiform-key-source";
    }

    @Override
    public String getLocation() {
        return "multiform-key-source";

    }

    /**
     * Returns null when no source supplies a name, for example when javaAlgName is null. Otherwise
     * the union has no set order: a JCEKS source and a PKCS12 source asked for "HmacSHA256"
     * together yield "HmacSHA256" and HMAC_SHA256_OID.
     */
    @Override
    public String[] getAlgNames(String javaAlgName) {
        // make only unique names
        HashSet<String> dedupAltNames = new HashSet<>();
        for (IKeySource ks : sources) {
            String[] altNames = ks.getAlgNames(javaAlgName);
            if (altNames != null) {
                dedupAltNames.addAll(Arrays.asList(altNames));
            }
        }
        if (dedupAltNames.isEmpty()) {
            return null;
        } else {
            return dedupAltNames.toArray(new String[0]);
        }
    }

    @Override
    public char[] getPassphrase(String id) {
        for (IKeySource source : sources) {
            try {
                // The first source that does not throw wins, even if it returns null. Exceptions
                // other than UnsupportedOperationException propagate.
                return source.getPassphrase(id);
            } catch (UnsupportedOperationException ex) {
                LOGGER.debug(LoggerUtilities.getMessage("Getting passpharase from {0} source is not supported operation!",
                        new Object[]{source.getClass().getName()}));
            }
        }
        LOGGER.warn(LoggerUtilities.getMessage("Passhphrase {} can not be found in key provider", new Object[]{id}));
        // Reached when there are no sources or when every source rejects the call.
        throw new NoSuchElementException("Passhphrase can not be found in key provider!");
    }

}
