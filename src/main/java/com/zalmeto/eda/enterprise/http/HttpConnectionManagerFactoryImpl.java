/*
 * Builds a pooled Apache connection manager whose socket factories match a request's transport
 * settings. create asks buildRegistry for a scheme registry, sizes the pool from the request's
 * per-route and total limits, and wraps the result in HttpConnectionManagerImpl. The registry
 * always maps http to a plain socket factory. It adds https only when SSL is enabled, using an SSL
 * context built from the trust store and an optional key store, the comma-separated protocol and
 * cipher lists, and the hostname verifier the request selects. No state is kept between calls.
 */
package com.zalmeto.eda.enterprise.http;

import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContextBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HttpConnectionManagerFactoryImpl generates HTTP connection manager instances for communicating with specified resources.
 * 
 */
public class HttpConnectionManagerFactoryImpl implements HttpConnectionManagerFactory {
    private static final Logger logger = LoggerFactory.getLogger(HttpConnectionManagerFactoryImpl.class);

    private static final String HTTPS_SCHEME = "https";
    private static final String HTTP_SCHEME = "http";

    /**
     * Creates a pooling connection manager for the given request, registering the HTTP scheme and,
     * when SSL is enabled, the HTTPS scheme.
     *
     * @param configuredRequest the configured request.
     * @return HttpConnectionManager used for HTTP,HTTPS connection
     * @throws Exception if the connection manager cannot be created
     * 
     */
    @Override
    public HttpConnectionManager create(HttpRequest configuredRequest) throws Exception {
        // The registry is built before the pool limits are applied, so a missing store file or a
        // wrong password makes create fail before any pool exists.
        Registry registry = buildRegistry(configuredRequest);
        PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(registry);
        // With the HttpConfiguration defaults, this allows at most 5 connections per route and 100
        // in total.
        connMgr.setDefaultMaxPerRoute(configuredRequest.getDefaultMaxConnPerRoute());
        connMgr.setMaxTotal(configuredRequest.getMaxTotalConnection());
        return new HttpConnectionManagerImpl(connMgr);
    }

    private Registry buildRegistry(HttpConfiguration configuredRequest)
            throws GeneralSecurityException, IOException, CoreBusinessException {
        RegistryBuilder registryBuilder = RegistryBuilder.create();
        Map<String, ConnectionSocketFactory> map = getConnectionSocketFactoryMap(configuredRequest);
        // Registers each scheme-to-factory entry; with SSL off, the registry holds only http.
        for (Map.Entry<String, ConnectionSocketFactory> entry : map.entrySet()) {
            registryBuilder.register(entry.getKey(), entry.getValue());
        }
        return registryBuilder.build();
    }

    private Map<String, ConnectionSocketFactory> getConnectionSocketFactoryMap(HttpConfiguration configuredRequest)
            throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, KeyManagementException, UnrecoverableKeyException, CoreBusinessException {
        Map<String, ConnectionSocketFactory> socketFactoryMap = new HashMap<>();
        // The type check runs even when SSL is off, so a null configuration or one that is not an
        // HttpRequest is rejected either way.
        HttpRequest request = checkRequestType(configuredRequest);
        if (request.isSSLEnabled()) {
            String supportedProtocols = configuredRequest.getHttpsProtocols();
            String supportedCipherSuites = configuredRequest.getHttpsCipherSuites();

            // A blank or null list becomes null, which SSLConnectionSocketFactory reads as the
            // JVM's default protocols or cipher suites.
            String[] protocols = split(supportedProtocols);
            String[] cipherSuites = split(supportedCipherSuites);

            // The guard skips building the array strings when debug logging is off.
            if (logger.isDebugEnabled()) {
                logger.debug("supported protocols: {}", ArrayUtils.toString(protocols, "<null>"));
                logger.debug("supported cipher suites: {}", ArrayUtils.toString(cipherSuites, "<null>"));
            }

            SSLConnectionSocketFactory socketFactory;
            SSLContextBuilder sslContextBuilder = createSslContextBuilder(request);
            SSLContext sslcontext = sslContextBuilder.build();
            // NoopHostnameVerifier accepts any host name, while the default verifier requires the
            // server certificate to match the host being contacted.
            if(request.isDisableHostnameVerification()) {
                socketFactory= new SSLConnectionSocketFactory (sslcontext, protocols,cipherSuites, NoopHostnameVerifier.INSTANCE);
            } else {
                socketFactory= new SSLConnectionSocketFactory (sslcontext, protocols,cipherSuites, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            }
            socketFactoryMap.put(HTTPS_SCHEME, socketFactory);
        }
        socketFactoryMap.put(HTTP_SCHEME, PlainConnectionSocketFactory.getSocketFactory());
        return socketFactoryMap;
    }

    private SSLContextBuilder createSslContextBuilder(HttpRequest request) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, UnrecoverableKeyException {
        SSLContextBuilder sslContextBuilder = new SSLContextBuilder();

        //Setup the truststore
        logger.debug(getSLF4JMessage("truststore: {}", request.getTrustStore()));
        // Loads the trust store file; when no password is set, null is passed through.
        sslContextBuilder.loadTrustMaterial(
                getTrustStore(request.getTrustStore()),
                request.getTrustStorePassword() != null ? request.getTrustStorePassword().toCharArray() : null);

        //Setup keystore if the user enabled configuration
        if (!StringUtils.isEmpty(request.getKeyStore())) {
            // Runs only for mutual authentication; a server-only setup leaves keyStore at its
            // empty default and loads no client keys. The same password opens the store and
            // unlocks its keys.
            KeyStore keyStore = getKeyStore(request.getKeyStore(), request.getKeyStorePassword());
            logger.debug(getSLF4JMessage("keystore: {}", request.getKeyStore()));
            sslContextBuilder.loadKeyMaterial(keyStore, request.getKeyStorePassword() != null ? request.getKeyStorePassword().toCharArray() : null);
        }
        return sslContextBuilder;
    }

    private HttpRequest checkRequestType(HttpConfiguration configuredRequest) throws CoreBusinessException {
        // instanceof is false for null, so a null configuration reaches the else branch and gets
        // its own code.
        if (configuredRequest instanceof HttpRequest) {
            return (HttpRequest) configuredRequest;
        } else {
            if (configuredRequest == null) {
                throw new CoreBusinessException("07019");
            }
            else {
                throw new CoreBusinessException("07020", configuredRequest.getClass().getName());
                
            }
        }
    }

    private String[] split(String strings) {
        String[] results;
        if (StringUtils.isNotBlank(strings)) {
            // Example: " TLSv1.1 , TLSv1.2" yields TLSv1.1 and TLSv1.2 after trimming.
            // StringUtils.split drops empty tokens, so "a,,b" gives two entries.
            results = StringUtils.split(strings, ",");  // split
            for (int i = 0; i < results.length; i++) {
                results[i] = results[i].trim();} //trim each entry
        } else {results = null;}
        return results;
    }


    private KeyStore getKeyStore(String keystore, String keystorePassword)
            throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        // Uses the JVM's default store type. try-with-resources closes the file stream even when
        // load fails because of a wrong password or format.
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream inputStream = new FileInputStream(FileResolver.createFile(keystore)) ) {
            keyStore.load(inputStream, keystorePassword != null ? keystorePassword.toCharArray() : null);
        }
        return keyStore;
    }

    private File getTrustStore(String trustStorePath) {
        // Only resolves the path to a File; the store is read later, inside loadTrustMaterial.
        return FileResolver.createFile(trustStorePath);
    }
}
