/*
 * Finds a tenant id in the client certificate the servlet container placed on the request.
 * getTenantId takes the first certificate and reads the com.zalmeto.auth.tenant.id.key.x500
 * property to choose a subject field. resolveTenantId then returns either the whole subject DN or
 * a single attribute. Any exception is logged and gives null, and every null result also logs a
 * warning with source CERTIFICATE.
 */
package com.zalmeto.eda.security.api.login.url.resolver.impl;

import com.zalmeto.eda.jndi.x500.utils.DistinguishedNameUtil;
import com.zalmeto.eda.security.api.login.url.resolver.api.SupportedCertField;
import com.zalmeto.eda.security.api.login.url.resolver.api.TenantIDSource;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Properties;

import javax.security.auth.x500.X500Principal;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves tenant ID from the existing certificate if the tenant ID is configured to to be retrieved
 * from the certificate based on com.zalmeto.auth.tenant.id.source from properties
*/
public class CertificateTenantIDResolver extends AbstractTenantIDResolver {

    private static final Logger LGR = LoggerFactory.getLogger(CertificateTenantIDResolver.class);
    private final Properties config;

    /**
     * Tenant Id resolver key which specifies to use X500 field as tenant id key.
     */
    public static final String TID_X500_KEY = "com.zalmeto.auth.tenant.id.key.x500";

    public CertificateTenantIDResolver(Properties config) {
        this.config = config;
    }


    @Override
    public String getTenantId(HttpServletRequest request) {

        LGR.debug("CertificateTenantIDResolver.getTenantId; starting ");
        String tenantId = null;
        try {
            // If the attribute holds something other than an X509Certificate array, the cast
            // throws ClassCastException, which the catch below turns into a null tenant id.
            X509Certificate[] certs = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
            int certsCnt = certs != null  ? certs.length : 0;
            LGR.debug(LoggerUtilities.getMessage("CertificateTenantIDResolver.getTenantId; certificates count {0}", certsCnt));
            X509Certificate tenantCert =  null;
            if (certsCnt > 0) {
                // Only the first certificate is used; in servlet containers this is the client's
                // own certificate, ahead of its issuers.
                tenantCert = certs[0];
            }

            if (tenantCert != null) {
                String certFieldKey = config.getProperty(TID_X500_KEY);
                SupportedCertField supportedCertField = null;
                if(certFieldKey != null){
                    // The value is upper-cased so "dn" or "mail" match the enum constants. A value
                    // with no matching constant makes valueOf throw IllegalArgumentException,
                    // which the catch below turns into null. If the property is missing, both the
                    // key and the field stay null and resolveTenantId returns null.
                    certFieldKey = certFieldKey.toUpperCase();
                    supportedCertField =  SupportedCertField.valueOf(certFieldKey);
                }
                LGR.debug(LoggerUtilities.getMessage("CertificateTenantIDResolver.getTenantId; cert key= {0}", certFieldKey));

                X500Principal subjectPrincipal = tenantCert.getSubjectX500Principal();
                LGR.debug(LoggerUtilities.getMessage("CertificateTenantIDResolver.getTenantId; certDN= {0}", DistinguishedNameUtil.getPrincipalName(subjectPrincipal)));

                tenantId = resolveTenantId(supportedCertField, subjectPrincipal, certFieldKey);
            }

        } catch (Exception ex) {
            // Cast, lookup and encoding failures all land here: the message goes out at error
            // level and the stack trace only at debug, and tenantId stays null.
            LGR.error(LoggerUtilities.getMessage("CertificateTenantIDResolver.getTenantId; failed; error={0}", ex.getMessage()));
            LGR.debug("CertificateTenantIDResolver.getTenantId; failed; ", ex);
        }

        LGR.debug(LoggerUtilities.getMessage("CertificateTenantIDResolver.getTenantId; completed; tenantId={0}", tenantId));

        if (tenantId == null) {
            // Fires both when no certificate was sent and when resolution failed, so one warning
            // covers every null outcome.
            LGR.warn(LoggerUtilities.getMessage("CertificateTenantIDResolver.getTenantId; tenant identifier not found in the request; source={0}", TenantIDSource.CERTIFICATE));
        }

        return tenantId;

    }

    @Override
    @Deprecated
    protected String getTenantIdInternal(HttpServletRequest request) {
        // Unused hook: getTenantId is overridden directly and never calls this method.
        return null;
    }

    private String resolveTenantId(SupportedCertField supportedCertField, X500Principal subjectPrincipal, String certFieldKey) throws CertificateEncodingException {
        String tenantId = null;
        // DN returns the whole subject name. Otherwise the named field is looked up, with a map
        // that pairs the email-address OID with the name MAIL. With no enum field but a non-null
        // key, the raw key string is passed as the attribute name.
        if (SupportedCertField.DN.equals(supportedCertField)) {
            tenantId = DistinguishedNameUtil.getPrincipalName(subjectPrincipal);
        } else {
            if (supportedCertField != null) {
                HashMap<String, String> oids = new HashMap<String, String>();
                oids.put(DistinguishedNameUtil.OIDNames.EMAILADDRESS.getOid(), SupportedCertField.MAIL.name());
                tenantId = DistinguishedNameUtil.getAttributeValue(subjectPrincipal, supportedCertField.name(), oids);
            } else if (certFieldKey != null) {
                tenantId = DistinguishedNameUtil.getAttributeValue(subjectPrincipal, certFieldKey);
            }

        }
        return tenantId;
    }
}
