package com.zalmeto.eda.framework.security.sid.common.interfaces.principal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.crypto.api.keystore.KeysHelper;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains security configuration data and prepared security primitives for a series of low-level operations.
 */
@ProviderType
public final class SignHelper {

    // <editor-fold defaultstate="collapsed" desc="-- inner structure ---------">

    /**
     * Class logger. SLF4J Logger facade.
     */
    private static final Logger LGR = LoggerFactory.getLogger( SignHelper.class );

    /**
     * Default provider associated with signing operations, as provided in the signature of
     * {@link java.security.Signature} class
     */
    public static final String DEFAULT_SIGN_PROVIDER = "SunRsaSign";

    /**
     * Default keystore provider.
     */
    public static final String DEFAULT_STORE_PROVIDER = "SUN";

    /**
     * Default signing algorithm.
     */
    public static final String DEFAULT_ALG ="SHA256withRSA";

    /**
     * Configuration attribute name associated with the alias of the private key stored in a keystore. When looking for
     * unambiguous identification of a private key in any keystore we need a unique alias.
     */
    public static final String SIGN_ALIAS = "com.zalmeto.eda.sign.alias";

    /**
     * Configuration attribute name associated with the name of the provider to be used for signing operations. When the
     * value matches any of the standard providers included with the JRE, the value has to be associated with
     * the provider that supports the signature algorithm indicated.
     *
     * @see #SIGN_ALG
     */
    public static final String SIGN_PROVIDER = "com.zalmeto.eda.sign.signature.provider";

    /**
     * Configuration attribute name associated with the name of the signature algorithm.
     *
     * @see java.security.Signature
     */
    public static final String SIGN_ALG = "com.zalmeto.eda.sign.signature.algorithm";

    /**
     * Configuration attribute name associated with the alias of the entity whose certificate will be used to verify
     * the signature.
     */
    public static final String VERIFY_ALIAS = "com.zalmeto.eda.verify.alias";

    /**
     * Configuration attribute name associated with the name of the provider to be used for verification operations.
     *
     * @see #SIGN_PROVIDER
     */
    public static final String VERIFY_PROVIDER = "com.zalmeto.eda.verify.signature.provider";

    /**
     * Configuration attribute name associated with the signature algorithm.
     */
    public static final String VERIFY_ALG = "com.zalmeto.eda.verify.signature.algorithm";

    /**
     * Configuration attribute name that indicates whether local trust store can be used for verification.
     */
    public static final String VERIFY_LOCAL = "com.zalmeto.eda.verify.useLocalTrustStore";

    /**
     * List of recognized config attributes.
     */
    private static final String[] ATTRIBUTES = {
            SIGN_ALIAS,
            SIGN_PROVIDER, SIGN_ALG,
            VERIFY_ALIAS, VERIFY_PROVIDER, VERIFY_ALG, VERIFY_LOCAL };

    /**
     * Signing key.
     */
    private PrivateKey key = null;

    /**
     * Verification certificate.
     */
    private Certificate certificate = null;

    /**
     * Subset of properties that pertain to signing and verifications.
     */
    private final Properties cfgProps = new Properties();

    /**
     * Populates cryptographic entities based on configuration instructions provided
     * in the given properties.
     */
    public SignHelper( final Properties props, final CertificateSource source )
            throws Exception {

        //load entities referenced in listed security attributes
        loadKeys( props, source );

        //get the rest of the attributes
        for( String cfgKey : ATTRIBUTES ) {

            // Only the attributes listed in ATTRIBUTES are kept, so store paths and passwords are
            // not retained after construction; absent attributes are skipped, leaving the getters'
            // defaults in effect.
            final String value = props.getProperty( cfgKey );
            if( value != null ) {

                cfgProps.put( cfgKey, value );
            }
        }
    }


    /**
     * @return Name of the provider to be used with signature operations.
     */
    public String getProvider(){
        // Reads the same setting, with the same default, that getSignCipher uses.
        return cfgProps.getProperty( SignHelper.SIGN_PROVIDER, DEFAULT_SIGN_PROVIDER );
    }

    /**
     * @return Name of the algorithm to be used with signature operations.
     */
    public String getAlgorithm(){
        return cfgProps.getProperty( SignHelper.SIGN_ALG, DEFAULT_ALG );
    }

    /**
     * @return Private key to be used with signature operations.
     */
    public PrivateKey getKey() {
        return key;
    }

    /**
     * @param key Private key to be used with signature operations.
     */
    public void setKey(final PrivateKey key) {
        this.key = key;
    }

    /**
     * @return Certificate to be used with signature verification operations.
     */
    public Certificate getCertificate() {
        return certificate;
    }

    /**
     * @param certificate Certificate to be used with signature verification operations.
     */
    public void setCertificate(final Certificate certificate) {
        this.certificate = certificate;
    }

     /**
     * @return Cipher instance to be used with signature operations.
     *
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.NoSuchProviderException
     */
    public Signature getSignCipher() throws NoSuchAlgorithmException, NoSuchProviderException {
        // Signature.getInstance returns a new, uninitialized object on each call, so callers do
        // not share signing state.
        return Signature.getInstance(
                cfgProps.getProperty( SignHelper.SIGN_ALG, DEFAULT_ALG ),
                cfgProps.getProperty( SignHelper.SIGN_PROVIDER, DEFAULT_SIGN_PROVIDER ) );
    }

    /**
     * @return Cipher instance to be used with signature verification operations.
     *
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.NoSuchProviderException
     */
    public Signature getVerifyCipher() throws NoSuchAlgorithmException, NoSuchProviderException {
        // Verification falls back to the fixed defaults, not to the signing settings, so SIGN_ALG
        // and SIGN_PROVIDER never affect this instance.
        return Signature.getInstance(
                cfgProps.getProperty(
                        SignHelper.VERIFY_ALG, SignHelper.DEFAULT_ALG ),
                cfgProps.getProperty(
                        SignHelper.VERIFY_PROVIDER, SignHelper.DEFAULT_SIGN_PROVIDER ) );
    }

    /**
     * @return <code>true</code> if the local trust store may be used in the verification process.
     */
    public boolean isLocalTSVerifyAllowed() {
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other value, or
        // an absent one, means false.
        return Boolean.parseBoolean( cfgProps.getProperty( SignHelper.VERIFY_LOCAL, "false" ) );

    }

    /**
     * Loads keys for signing and verification operations.
     */
    private void loadKeys( final Properties props, final CertificateSource alias ) throws Exception {

        if( LGR.isDebugEnabled() ){
            LGR.debug("SignHelper.loadKeys(); starting; " );
        }

        try {
            // Without a keystore path only an error is logged; the key stays null and, since no
            // certificate was read, the trust store lookup below still runs.
            if( props.getProperty( "javax.net.ssl.keyStore" ) != null ) {

                // When a keystore path is set, its password and the signing key password must also
                // be present, because calling toCharArray on a missing value throws and aborts
                // construction.
                final KeyStore keyStore =
                        KeysHelper.getKeyStore(
                                props.getProperty( "javax.net.ssl.keyStoreProvider", DEFAULT_STORE_PROVIDER ),
                                props.getProperty( "javax.net.ssl.keyStoreType", "JKS" ),
                                props.getProperty( "javax.net.ssl.keyStore" ),
                                props.getProperty( "javax.net.ssl.keyStorePassword" ).toCharArray()
                        );

                //load signing key
                key = (PrivateKey)keyStore.getKey(
                        props.getProperty( SignHelper.SIGN_ALIAS ),
                        props.getProperty( "com.zalmeto.eda.sign.password" ).toCharArray()
                );

                // The key cast throws ClassCastException if the alias names a non-private key
                // entry, and the key is null if the alias is absent.
                loadKeyStore( props, alias, keyStore );

            }else {

                LGR.error("SignHelper.loadKeys(); missing keystore property; ");
            }

            //fall back to the trust store when requested or when no certificate came from the keystore
            if( ( CertificateSource.TRUST_STORE.equals( alias ) ) || certificate == null ) {
                // If no trust store path is configured, the certificate stays null without any log
                // entry.
                if(  props.getProperty( "javax.net.ssl.trustStore" ) != null ) {
                            // Unlike the keystore password, the trust store password is optional
                            // and null is passed on as is.
                            final String tspwd = props.getProperty( "javax.net.ssl.trustStorePassword" );

                    final KeyStore trustStore =
                            KeysHelper.getKeyStore(
                                    props.getProperty( "javax.net.ssl.trustStoreProvider", DEFAULT_STORE_PROVIDER ),
                                    props.getProperty( "javax.net.ssl.trustStoreType", "JKS" ),
                                    props.getProperty( "javax.net.ssl.trustStore" ),
                                    tspwd != null ? tspwd.toCharArray() : null
                            );

                    // For TRUST_STORE this replaces nothing read earlier; KeyStore.getCertificate
                    // returns null when the alias is unknown.
                    certificate = trustStore.getCertificate( props.getProperty( SignHelper.VERIFY_ALIAS ) );

                    if( LGR.isDebugEnabled() ){
                        LGR.debug("SignHelper.loadKeys(); certificate " + ( certificate != null ? "" : "not" ) +
                                " loaded from truststore; alias=" + props.getProperty( SignHelper.VERIFY_ALIAS ) );
                    }
                }
            }

        }catch( Exception ex ) {

            // The exception is logged and rethrown so the constructor fails instead of returning a
            // helper with partly loaded keys.
            LGR.error("SignHelper.loadKeys(); failed; Possible lack of permissions. ", ex );
            throw ex;
        }

        if( LGR.isDebugEnabled() ){
            LGR.debug("SignHelper.loadKeys(); keys loaded; " );
        }
    }

    private void loadKeyStore(final Properties props, final CertificateSource alias, final KeyStore keyStore) throws KeyStoreException {
        if( LGR.isDebugEnabled() ){
            LGR.debug( String.format( "SignHelper.loadKeys(); key loaded; alias=%s",
                    props.getProperty( SignHelper.SIGN_ALIAS ) ) );
        }

        // A certificate is read from the keystore only for KEY_STORE; a null source falls through
        // to the trust store because the certificate is still null.
        if( ( CertificateSource.KEY_STORE.equals( alias ) ) ) {

            certificate = keyStore.getCertificate( props.getProperty( SignHelper.SIGN_ALIAS ) );
            if( LGR.isDebugEnabled() ){

                if( certificate != null ) {

                    LGR.debug( "SignHelper.loadKeys(); certificate loaded from keystore; alias=" +
                            props.getProperty( SignHelper.VERIFY_ALIAS ) );

                }else{

                    LGR.debug( "SignHelper.loadKeys(); certificate load " +
                            "from keystore failed, will attempt trust store read; alias=" +
                            props.getProperty( SignHelper.VERIFY_ALIAS ) );
                }
            }
        }
    }

    // </editor-fold>

    public enum CertificateSource {
        /**
         * Selects where the verification certificate is read from; KEY_STORE still falls back to
         * the trust store if the keystore holds no certificate for the signing alias.
         */
        TRUST_STORE,
        KEY_STORE
    }

}
