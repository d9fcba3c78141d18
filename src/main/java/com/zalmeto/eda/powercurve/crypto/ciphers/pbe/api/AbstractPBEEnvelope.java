/*
 * Holds a password-based encryption envelope and converts it to and from JSON with Jackson.
 * Iterations, key id, provider, data disposition and plugin id are plain fields. Cipher name,
 * salt, cipher parameters and payload are entries of the parameters map and serialize inside it.
 * Jackson writes those byte arrays as Base64 strings, so after reading they stay strings until the
 * keys that isByteArray accepts are decoded back to bytes. fromString and fromFile first parse
 * into a new PBEEnvelope, then copy its state into this instance.
 */
package com.zalmeto.eda.powercurve.crypto.ciphers.pbe.api;

import com.zalmeto.eda.powercurve.crypto.ciphers.Envelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.Plugin;
import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.impl.PBEEnvelope;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPBEEnvelope implements Envelope {

    private final static Logger LOGGER = LoggerFactory.getLogger(AbstractPBEEnvelope.class);

    public static final String SALT = "eda.salt";
    public static final String CIPHER_PARAMS = "eda.cipher.params";

    private int iterations;
    private String keyId;
    private String provider;
    /**
     * Kept as the constant's name so it serializes as a string; getDataDisposition turns it back
     * into the enum.
     */
    private String dataDisposition = Envelope.DataDisposition.INLINE.name();
    private String cipherPluginId = Plugin.PluginIds.PBE.toString();

    private Map<String, Object> parameters = new HashMap<>();

    public AbstractPBEEnvelope(){}

    public AbstractPBEEnvelope(Envelope.DataDisposition dataDisp) {
        if (dataDisp == null) {
            throw new IllegalArgumentException("Data disposition cannot be null");
        }
        this.dataDisposition = dataDisp.name();
    }

    /**
     * The parameter map is emptied and refilled with e's entries rather than shared, but values
     * such as byte arrays stay the same objects.
     */
    public void copyFrom(AbstractPBEEnvelope e) {
        this.iterations = e.iterations;
        this.keyId = e.keyId;
        this.provider = e.provider;
        this.dataDisposition = e.dataDisposition;
        this.cipherPluginId = e.cipherPluginId;
        this.parameters.clear();
        this.parameters.putAll(e.getParameters());
    }

    /**
     * The byte-array getters are JsonIgnore, so those values are written only through the
     * parameters map.
     */
    public String asString() throws JsonProcessingException {
        ObjectWriter ow = new ObjectMapper().writer();
        return ow.writeValueAsString(this);
    }

    /**
     * If parsing fails, the exception is thrown before copyFrom runs, so this instance keeps its
     * previous state.
     */
    public void fromString(String json) throws IOException {
        Envelope e = readFromString(json);
        e = convertB64ToByteArray(e);
        copyFrom((AbstractPBEEnvelope)e);
    }

    public void fromFile(String filePath) throws IOException {
        Envelope e = readFromFile(filePath);
        e = convertB64ToByteArray(e);
        copyFrom((AbstractPBEEnvelope)e);
    }


    @JsonIgnore
    public String getCipherName() {
        Object cipherName = getParameter(Envelope.Parameter.PARAM_CIPHER_NAME.toString());
        if(cipherName == null) {
            return "";
        }
        return cipherName.toString();
    }

    public void setCipherName(String cipherName) {
        setParameter(Envelope.Parameter.PARAM_CIPHER_NAME.toString(), cipherName);
    }

    @Override
    public Map<String, Object> getParameters() {
        return this.parameters;
    }

    public void setParameters(Map<String,Object> parameters) {
        this.parameters = parameters;
    }

    @Override
    public Object getParameter(String name) {
        return this.parameters.get(name);
    }

    @Override
    public void setParameter(String key, Object value) {
        this.parameters.put(key, value);
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    @JsonIgnore
    public byte[] getData() {
        return (byte[])getParameter(Envelope.Parameter.PARAM_PAYLOAD.toString());
    }

    public void setData(byte[] data) {
        setParameter(Envelope.Parameter.PARAM_PAYLOAD.toString(), data);
    }

    @JsonIgnore
    public byte[] getSalt() {
        return (byte[])getParameter(SALT);
    }

    public void setSalt(byte[] salt) {
        setParameter(SALT, salt);
    }

    @JsonIgnore
    public byte[] getCipherParams() {
        return (byte[])getParameter(CIPHER_PARAMS);
    }

    public void setCipherParams(byte[] cipherParams) {
        setParameter(CIPHER_PARAMS, cipherParams);
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String algId) {
        this.keyId = algId;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public String getCipherPluginId() {
        return cipherPluginId;
    }

    public void setCipherPluginId(String cipherPluginId) {
        this.cipherPluginId = cipherPluginId;
    }

    @Override
    public DataDisposition getDataDisposition() {
        // valueOf throws IllegalArgumentException for a name that matches no constant, such as a
        // misspelled value read from JSON.
        return DataDisposition.valueOf(dataDisposition);
    }

    public void setDataDisposition(String dataDisposition) {
        this.dataDisposition = dataDisposition;
    }

    protected abstract boolean isByteArray(String key);

    private Envelope readFromString(String envelope) throws IOException {
        ObjectMapper om = new ObjectMapper();
        // Always parses into PBEEnvelope, whatever the runtime type of this; any IOException
        // becomes the generic one.
        try { return om.readValue(envelope, PBEEnvelope.class); }
        catch(IOException e) { throw logAndThrowReadingEnvelopeFailed(); }
    }

    private Envelope readFromFile(String filePath) throws IOException {
        ObjectMapper om = new ObjectMapper();
        try { return om.readValue(new File(filePath), PBEEnvelope.class); }
        catch(IOException e) { throw logAndThrowReadingEnvelopeFailed(); }
    }

    private Envelope convertB64ToByteArray(Envelope e) {
        if(e != null && e.getParameters() != null) {
            for(Map.Entry<String,Object> kv : e.getParameters().entrySet()) {
                // Null values and values that are already byte[] are left alone; other values on
                // accepted keys are decoded in place from their string form, e.g. "AQID" becomes
                // the bytes 1, 2, 3.
                if (kv.getValue() != null && !(kv.getValue() instanceof byte[]) && isByteArray(kv.getKey())) {
                    kv.setValue(Base64.decodeBase64(kv.getValue().toString()));
                }
            }
        }
        return e;
    }

    /**
     * Logs and throws here itself; callers write throw before the call so each catch block ends in
     * a throw statement.
     */
    private IOException logAndThrowReadingEnvelopeFailed() throws IOException {
        LOGGER.error("Reading of envelope failed!");
        throw new IOException("Reading of envelope failed!");
    }
}
