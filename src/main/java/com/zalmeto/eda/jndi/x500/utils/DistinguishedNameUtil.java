package com.zalmeto.eda.jndi.x500.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DistinguishedNameUtil {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DistinguishedNameUtil.class);
    
    /**
     * This map is filled once during class initialisation from OIDNames and is read by every RFC
     * 2253 conversion here.
     */
    protected static final Map<String, String> OID_TO_NAME = new HashMap<>();
	 
    /**
    * Mapping of the standard OID attribute types to some generally used names instead of OIDs
    */
    public enum OIDNames {
        /**
         * Maps 1.2.840.113549.1.9.1 to EMAILADDRESS
         */
        EMAILADDRESS("1.2.840.113549.1.9.1", "EMAILADDRESS");
         
        private String oid;
        private String name;
        
        private OIDNames(String oid, String name) {
            this.oid = oid;
            this.name = name;
        }
        
        /**
         * @return the OID
         */
        public String getOid() {
            return oid;
        }
        
        /**
         * @return the OID name
         */
        public String getName() {
            return name;
        }
    }
    
    /**
     * Initialize <code>OID_TO_NAME</code> Map
     */
    static {
        for (OIDNames oidNames : OIDNames.values()) {
            OID_TO_NAME.put(oidNames.getOid(), oidNames.getName());
        }
    }
    
    /**
     * Private Constructor to prevent instantiation 
     */
    private DistinguishedNameUtil() {
        // to prevent instantiation
    }
   
     
    /**
     * Returns the distinguished name (DN) of this subject. 
     * This method parses the X500Principal's name and returns the DN 
     * formatted according to the specified format.
     * @param principal the X500 Principal to inspect
	 * @return the distinguished name oj the subject
	 */
	public static String getPrincipalName(final X500Principal principal) {
	    // format accordingly to RFC 2253
	    return principal.getName(X500Principal.RFC2253, OID_TO_NAME);
	}
	
    /**
     * Parses a distinguished name (DN) in a string using Ldap syntax and 
     * gets the specified attribute value
     * @param dn the distinguished name
     * @param attributeName the attribute to extract
     * @return the attribute found or <code>null</code>
     */
    public static String getDNAttributeValue(final String dn, final String attributeName) {
        String attributeValue = null;
        try {
            final LdapName parsedLdapName = new LdapName(dn);
            Iterator<Rdn> rdns = parsedLdapName.getRdns().iterator();
            Rdn rdn;
            // LdapName lists RDNs right to left, so the search starts at the rightmost RDN and the
            // first match wins. For "CN=a,OU=x,OU=y" and "OU" the result is "y".
            while (attributeValue == null && rdns.hasNext()) {
                // lookup for the attribute in all the rdns until found
                rdn = rdns.next();
                attributeValue = getRDNAttributeValue(rdn, attributeName);
            }
        } catch (NamingException ex) {
            // A DN that cannot be parsed gives null, the same as an attribute that is absent.
            LOGGER.warn("Cannot parse a DN.", ex);
        }
        return attributeValue;
    }
    
    /**
     * Gets the Attribute value of the specified RDN
     * @param rdn the relative distinguished name
     * @param attributeName the attribute to extract
     * @return the attribute found or <code>null</code>
     */
    public static String getRDNAttributeValue(final Rdn rdn, final String attributeName) {
        final NamingEnumeration<? extends Attribute> attributes = rdn.toAttributes().getAll();
        while (attributes.hasMoreElements()) {
            try {
                final Attribute attr = attributes.next();
                // The name is matched case-insensitively. A null attributeName throws
                // NullPointerException.
                if (attributeName.equalsIgnoreCase(attr.getID())) {
                    // An attribute whose value is null also yields null.
                    return (attr.get() == null) ? null : attr.get().toString();
                }
            } catch (NamingException ex) {
                // cannot parse the Rdn Attribute should continue with next attribute
                LOGGER.warn("Cannot parse a RDN attribute. Will continue to the next RDN.", ex);
            }
        }
        // Attribute not found return null
        return null; 
    }

    /**
     * Returns the distinguished name's attribute using a specific attribute name formatted according RFC 2253.
     * @param principal the X500 Principal to inspect
     * @param attributeName the attribute to extract
     * @return The attribute value
     */
    public static String getAttributeValue(final X500Principal principal, final String attributeName) {
        // An empty map leaves only the built-in OID names.
        return getAttributeValue(principal, attributeName, new HashMap<>());
    }

    /**
     * Returns the distinguished name's attribute using a specific attribute name formatted according RFC 2253.
     * @param principal the X500 Principal to inspect
     * @param attributeName the attribute to extract
     * @param customeOIDs custom mapping of OID names
     * @return The attribute value
     */
    public static String getAttributeValue(final X500Principal principal, final String attributeName, final Map<String, String> customeOIDs) {
        
        final HashMap<String, String> oids = new HashMap<>();
        oids.putAll(OID_TO_NAME);
        // Custom entries are added last, so they replace a built-in name for the same OID. A null
        // map throws NullPointerException.
        oids.putAll(customeOIDs);
       
        // format accordingly to RFC 2253
        final String ldapName = principal.getName(X500Principal.RFC2253, oids);
        
        // Mapped OIDs appear in the RFC 2253 string under their names, so the attribute must be
        // asked for by name, such as "EMAILADDRESS".
        return getDNAttributeValue(ldapName, attributeName);
    }
	
}
