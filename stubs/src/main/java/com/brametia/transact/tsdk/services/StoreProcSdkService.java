package com.brametia.transact.tsdk.services;

import com.brametia.transact.tsdk.TransactConnection;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the stored-procedure service of the outside Transact SDK (not available from any
 * registry). perform() runs in process and computes the output from the input:
 * <ul>
 * <li>no user name or password, or a store procedure id below 1: false, RC code 1;</li>
 * <li>input longer than the maximum output buffer: false, RC code 2;</li>
 * <li>otherwise true, RC code 0, the record number is the count of input lines, and the output is
 * the input itself; an extended procedure appends a raw part "SP&lt;id&gt;;XRD&lt;xrdFieldId&gt;;V&lt;xsltVersion&gt;"
 * and reports the input as the map-out part (getMapOutSize: its length, in two-byte units on a
 * unicode connection).</li>
 * </ul>
 */
public class StoreProcSdkService {

    private final TransactConnection connection;
    private String username;
    private String password;
    private int maxOutputBuffLen;
    private long storeProcId;
    private boolean notUnicode;
    private boolean extended;
    private long xrdFieldId;
    private long xsltVersion;
    private boolean ord;
    private String inputData;
    private String outputData;
    private long rcCode;
    private long warningRC;
    private long recordNumber;
    private long mapOutSize;

    public StoreProcSdkService(TransactConnection connection) {
        this.connection = connection;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMaxOutputBuffLen(int maxOutputBuffLen) {
        this.maxOutputBuffLen = maxOutputBuffLen;
    }

    public void setStoreProcId(long storeProcId) {
        this.storeProcId = storeProcId;
    }

    public void setAsNotUnicode(boolean notUnicode) {
        this.notUnicode = notUnicode;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public void setXrdFieldId(long xrdFieldId) {
        this.xrdFieldId = xrdFieldId;
    }

    public void setXsltVersion(long xsltVersion) {
        this.xsltVersion = xsltVersion;
    }

    public void setORD(boolean ord) {
        this.ord = ord;
    }

    /**
     * Keeps the input; the encoding must be known to the JVM (null means the platform default).
     */
    public void setInputData(String input, String encoding) throws UnsupportedEncodingException {
        if (encoding != null) {
            "".getBytes(encoding);
        }
        this.inputData = input;
    }

    public boolean perform() {
        outputData = null;
        warningRC = 0;
        recordNumber = 0;
        mapOutSize = 0;
        if (isEmpty(username) || isEmpty(password) || storeProcId < 1) {
            rcCode = 1;
            return false;
        }
        String input = inputData == null ? "" : inputData;
        if (maxOutputBuffLen > 0 && input.length() > maxOutputBuffLen) {
            rcCode = 2;
            return false;
        }
        rcCode = 0;
        recordNumber = input.isEmpty() ? 0 : input.split("\r?\n").length;
        if (extended) {
            mapOutSize = (notUnicode || !connection.isUnicode()) ? input.length() : 2L * input.length();
            outputData = input + "SP" + storeProcId + ";XRD" + xrdFieldId + ";V" + xsltVersion + (ord ? ";ORD" : "");
        } else {
            outputData = input;
        }
        return true;
    }

    public long getRcCode() {
        return rcCode;
    }

    public long getWarningRC() {
        return warningRC;
    }

    public long getRecordNumber() {
        return recordNumber;
    }

    /**
     * The output is always held in memory, so this is the maximum buffer length set.
     */
    public long getOutputMaxSize() {
        return maxOutputBuffLen;
    }

    public String getOutputData(String encoding) throws UnsupportedEncodingException {
        if (encoding != null) {
            "".getBytes(encoding);
        }
        return outputData;
    }

    public long getMapOutSize() {
        return mapOutSize;
    }

    /** Drops the output of the last call. */
    public void release() {
        outputData = null;
    }

    /** Drops the input and the codes of the last call. */
    public void reset() {
        inputData = null;
        rcCode = 0;
        warningRC = 0;
        recordNumber = 0;
        mapOutSize = 0;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
