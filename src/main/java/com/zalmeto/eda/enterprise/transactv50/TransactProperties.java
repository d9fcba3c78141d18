/*
 * Holds the connection and stored-procedure settings for a Transact connection. A caller fills
 * them through the nested Builder's chained setters, and build passes the builder to the
 * constructor. The password moves as a char array and is cloned at each hand-off: setPassword
 * copies the caller's array, the constructor copies the builder's, and getPassword copies the
 * stored one. Each holder can therefore clear its own array without touching the others. Equality
 * and hashing depend on the TNS: a non-blank TNS alone identifies an instance, and otherwise host,
 * port, timeouts and three encoding flags do.
 */
package com.zalmeto.eda.enterprise.transactv50;

import com.zalmeto.eda.enterprise.core.utils.CharUtil;

import org.apache.commons.lang.StringUtils;

/**
 * ScoreX Transact Connection Properties
 * 
 */
public final class TransactProperties {

    /**
     * Every field is transient, so default Java serialization writes none of them, and a
     * deserialized instance holds only null, 0 and false.
     */
    private transient String tns;
    private transient String username;
    /**
     * This instance owns the array. resetPassword clears it in place, and no other object shares
     * it.
     */
    private transient char[] password;
    private transient long storeProcId;
    private transient boolean extended;
    private transient boolean isOrd;
    private transient boolean unicode;
    private transient long xrdFieldId;
    private transient long xsltVersion;
    private transient String storeProcEncoding;
    private transient String host;
    private transient int port;
    private transient int connectionTimeout;
    private transient int responseTimeout;
    private transient boolean ascii;
    private transient boolean bigEndian;

    /**
     * Each instance keeps its own copy of the builder's password array.
     */
    public TransactProperties(Builder builder) {
        this.tns = builder.tns;
        this.username = builder.username;
        // A builder that never received a password gives null here, and getPassword then returns
        // null as well.
        this.password = builder.password != null ? builder.password.clone() : null;
        this.storeProcId = builder.storeProcId;
        this.extended = builder.extended;
        this.isOrd = builder.isOrd;
        this.unicode = builder.unicode;
        this.xrdFieldId = builder.xrdFieldId;
        this.xsltVersion = builder.xsltVersion;
        this.storeProcEncoding = builder.storeProcEncoding;
        this.host = builder.host;
        this.port = builder.port;
        this.connectionTimeout = builder.connectionTimeout;
        this.responseTimeout = builder.responseTimeout;
        this.ascii = builder.ascii;
        this.bigEndian = builder.bigEndian;
    }

    public boolean isIsOrd() {
        return isOrd;
    }

    /**
     * Returns the value given to Builder.setExtended, even though the getter's name differs from
     * the setter's.
     */
    public boolean isIsStoreProcExtended() {
        return extended;
    }

    /**
     * Returns the value given to Builder.setUnicode. It is the only one of the stored-procedure
     * flags that equals and hashCode use.
     */
    public boolean isIsStoreProcUnicode() {
        return unicode;
    }

    /**
     * Returns a copy, so callers cannot clear or change the stored password. Callers should clear
     * the copy themselves.
     */
    public char[] getPassword() {
        // Without this check, clone would throw on a null password, so callers receive null
        // instead.
        if (password != null) {
            return password.clone();
        }
        return null;
    }

    public String getStoreProcEncoding() {
        return storeProcEncoding;
    }

    public long getStoreProcId() {
        return storeProcId;
    }

    public String getTns() {
        return tns;
    }

    public String getUsername() {
        return username;
    }

    public long getXrdFieldId() {
        return xrdFieldId;
    }

    public long getXsltVersion() {
        return xsltVersion;
    }

    public boolean isAscii() {
        return ascii;
    }

    public boolean isBigEndian() {
        return bigEndian;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getResponseTimeout() {
        return responseTimeout;
    }

    /**
     * When a non-blank TNS is set only the TNS is compared, otherwise the connection settings are.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TransactProperties other = (TransactProperties) obj;
        // isBlank treats null, empty and whitespace-only strings as blank. A TNS of only spaces
        // therefore falls through to the field-by-field comparison below.
        if (!StringUtils.isBlank(this.tns)) {
            // The comparison is exact and case-sensitive: "ORCL" and "orcl" are not equal, while
            // two instances with TNS "ORCL" are equal even when their hosts or ports differ.
            return this.tns.equals(other.tns);
        }
        // Null-safe host comparison: two null hosts count as equal, and a null host never equals a
        // non-null one.
        if ((this.host == null) ? (other.host != null) : !this.host.equals(other.host)) {
            return false;
        }
        if (this.port != other.port) {
            return false;
        }
        if (this.connectionTimeout != other.connectionTimeout) {
            return false;
        }
        if (this.responseTimeout != other.responseTimeout) {
            return false;
        }
        if (this.ascii != other.ascii) {
            return false;
        }
        if (this.bigEndian != other.bigEndian) {
            return false;
        }
        // Username, password, storeProcId, extended, isOrd, xrdFieldId, xsltVersion and
        // storeProcEncoding are never compared. Two instances that differ only in these are equal.
        if (this.unicode != other.unicode) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Uses the same TNS split as equals, so instances that equals matches on TNS alone also
        // get the same hash. For example, a non-blank TNS gives 97 * 3 + tns.hashCode(), which is
        // 291 plus the string's hash.
        if (!StringUtils.isBlank(tns)) {
            return 97 * hash + (this.tns != null ? this.tns.hashCode() : 0);
        }
        // Mixes in the fields that equals compares, each multiplied by 97 in turn. int overflow
        // wraps silently, which Java defines and which keeps the result deterministic.
        hash = 97 * hash + (this.host != null ? this.host.hashCode() : 0);
        hash = 97 * hash + this.port;
        hash = 97 * hash + this.connectionTimeout;
        hash = 97 * hash + this.responseTimeout;
        hash = 97 * hash + (this.ascii ? 1 : 0);
        hash = 97 * hash + (this.bigEndian ? 1 : 0);
        hash = 97 * hash + (this.unicode ? 1 : 0);
        return hash;
    }

    /**
     * Clears the stored array in place. getPassword afterwards returns the cleared contents, so
     * this instance is not reused for a call after this point.
     */
    public void resetPassword() {
        CharUtil.resetChar(password);
    }

    /**
     * Fields that are never set keep the Java defaults: null, 0 or false. For example, port 0 and
     * host null are used if only setTns is called.
     */
    public static class Builder {

        /**
         * These mirror the outer fields one for one. The constructor reads them directly, so a
         * field added here also needs a matching assignment there.
         */
        private String tns;
        private String username;
        private char[] password;
        private long storeProcId;
        private boolean extended;
        private boolean isOrd;
        private boolean unicode;
        private long xrdFieldId;
        private long xsltVersion;
        private String storeProcEncoding;
        private String host;
        private int port;
        private int connectionTimeout;
        private int responseTimeout;
        private boolean ascii;
        private boolean bigEndian;

        public TransactProperties.Builder setAscii(boolean ascii) {
            this.ascii = ascii;
            return this;
        }

        public TransactProperties.Builder setBigEndian(boolean bigEndian) {
            this.bigEndian = bigEndian;
            return this;
        }

        public TransactProperties.Builder setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public TransactProperties.Builder setExtended(boolean extended) {
            this.extended = extended;
            return this;
        }

        public TransactProperties.Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public TransactProperties.Builder setIsOrd(boolean isOrd) {
            this.isOrd = isOrd;
            return this;
        }

        /**
         * Stores a copy, so clearing the caller's array does not affect this builder. A null
         * leaves any earlier password in place.
         */
        public TransactProperties.Builder setPassword(char[] password) {
            if (password != null) {
                this.password = password.clone();
            }
            return this;
        }

        public TransactProperties.Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public TransactProperties.Builder setResponseTimeout(int responseTimeout) {
            this.responseTimeout = responseTimeout;
            return this;
        }

        public TransactProperties.Builder setStoreProcEncoding(String storeProcEncoding) {
            this.storeProcEncoding = storeProcEncoding;
            return this;
        }

        public TransactProperties.Builder setStoreProcId(long storeProcId) {
            this.storeProcId = storeProcId;
            return this;
        }

        public TransactProperties.Builder setTns(String tns) {
            this.tns = tns;
            return this;
        }

        public TransactProperties.Builder setUnicode(boolean unicode) {
            this.unicode = unicode;
            return this;
        }

        public TransactProperties.Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public TransactProperties.Builder setXrdFieldId(long xrdFieldId) {
            this.xrdFieldId = xrdFieldId;
            return this;
        }

        public TransactProperties.Builder setXsltVersion(long xsltVersion) {
            this.xsltVersion = xsltVersion;
            return this;
        }

        /**
         * May be called more than once. Each result gets its own password copy from the
         * constructor, so later setter calls or password changes on this builder do not alter
         * instances already built.
         */
        public TransactProperties build() {
            return new TransactProperties(this);
        }
    }
}
