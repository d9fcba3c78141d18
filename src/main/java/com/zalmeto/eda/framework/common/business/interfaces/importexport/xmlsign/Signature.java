package com.zalmeto.eda.framework.common.business.interfaces.importexport.xmlsign;

import java.io.Serializable;

/**
 * The Signature element of an export: version, cipher algorithm, timestamp, payload and digest as
 * written in the file, and the position of the signed record in the import.
 */
public class Signature implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    private String algorithm;
    private String timestamp;
    private String payload;
    private String digest;
    private int index;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
