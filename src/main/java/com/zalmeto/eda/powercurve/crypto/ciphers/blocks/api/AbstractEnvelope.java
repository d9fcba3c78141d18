package com.zalmeto.eda.powercurve.crypto.ciphers.blocks.api;

import com.zalmeto.eda.powercurve.crypto.ciphers.Envelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.blocks.impl.AESEnvelope;
import com.zalmeto.eda.powercurve.object.transformer.BeanTransformationUtil;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * General-purpose envelope class providing common functionality for child
 * classes
 *
 */
public abstract class AbstractEnvelope implements Envelope {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractEnvelope.class);

    public static final String IN_VECTOR = "eda.iv";

    public static final String KEY_SIZE = "eda.keySize";

    protected String cipherPluginId;

	protected Map<String, Object> parameters = new HashMap<>();

    /**
     * Stored as the enum name; getDataDisposition() maps it back with valueOf, which throws on an
     * unknown name.
     */
    protected String dataDisposition = Envelope.DataDisposition.INLINE.name();


    /**
     * Default constructor of the abstract class
     */
    public AbstractEnvelope() {
    }

    /**
     * Constructor
     * @param dataDisp - enum DataDisposition defining disposition of payload data
     */
    public AbstractEnvelope(Envelope.DataDisposition dataDisp) {
    	// Rejected here because only name() is stored and a null could not be restored later.
    	if (dataDisp == null) throw new IllegalArgumentException("Data disposition cannot be null");
    	
    	dataDisposition = dataDisp.name();
    }

    /**
     * Returns string that textually represents contents of this envelope in a
     * JSON format
     * @return String
     */
    public String asString() {
        try {
            return BeanTransformationUtil.toJSONStringNoPP(this);
        } catch (IOException ex) {
            throw logAndThrowEnvelopeTransformationFailed(ex);
        }
    }

    /**
     * Extracts a envelope JSON-encoded as a plain string
     */
    public void fromEnvelope(String envelope) {
        Envelope e;
        try {
            // Parsed into a fresh instance of the runtime class, so this object changes only after
            // parsing succeeds.
            e = (Envelope) BeanTransformationUtil.fromJSONString(getClass(), envelope);
        } catch (IOException ex) {
            throw logAndThrowEnvelopeTransformationFailed(ex);
        }

        // Byte fields arrive as Base64 text and must be decoded before copyFrom, or the byte[]
        // casts in getInVec() and the plugins fail.
        e = convertB64ToByteArray(e);
        // Copy data to the current object
        copyFrom(e);
    }

    /**
     * Reads an envelope from a file and save in the object
     *
     * @param filePath
     * @throws IOException
     */

    public void fromFile(String filePath) throws IOException {
        ObjectMapper om = new ObjectMapper();
        Envelope e = (Envelope) om.readValue(new File(filePath), getClass());
        e = convertB64ToByteArray(e);
        // Copy data to the current object
        copyFrom(e);
    }
    /**
     * @return cipherPluginId
     */
    @Override
    public String getCipherPluginId() {
        return cipherPluginId;
    }

    /**
     * Sets the cipher plugin id
     * @param cipherPluginId
     */
    public void setCipherPluginId(String cipherPluginId) {
        this.cipherPluginId = cipherPluginId;
    }


    /**
     * @return dataDisposition
     */
    @Override
    public Envelope.DataDisposition getDataDisposition() {
        return Envelope.DataDisposition.valueOf(dataDisposition);
    }


    /**
     * @param dataDisposition
     */
    public void setDataDisposition(Envelope.DataDisposition dataDisposition) {
        this.dataDisposition = dataDisposition.name();
    }


    /**
     * Returns reference to parameter Map
     */
    @Override
    public Map<String,Object> getParameters() { return this.parameters;}


    /**
     * @param parameters
     */
    public void setParameters(Map<String,Object> parameters) { this.parameters = parameters; }


    /**
     * Returns envelope's parameter value associated with the parameter name
     * @param name String value indicating the parameter name
     * @return Object the parameter value assigned to the named envelope parameter
     */
    @Override
    public Object getParameter (String name) {return this.parameters.get(name);}


    /**
     * Sets or replaces envelope's parameter value based on the name key
     * @param key
     * @param value
     */
    @Override
	public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }


    /**
     * Returns the CipherName obtained from parameter Map
     */
    @JsonIgnore
    public String getCipherName() {
    	Object cipherName = getParameter(Parameter.PARAM_CIPHER_NAME.toString());
    	// A missing cipher name reads as "", never null.
    	return cipherName == null ? "" : cipherName.toString();
    }


    /**
     * Puts the cipherName into the parameter Map with the key PARAM_CIPHER_NAME
     */
    public void setCipherName(String cipherName) {
        this.setParameter(Parameter.PARAM_CIPHER_NAME.toString(), cipherName);
    }

    @JsonIgnore
    public int getKeySize() {
        Object keySize = getParameter(KEY_SIZE);
        // A missing key size reads as 0; a stored value must be an Integer for this cast to work.
        return keySize == null ? 0 : (int) keySize;
    }

    /**
     * Puts the key size into the parameter Map with the key KEY_SIZE
     */
    public void setKeySize(int keySize) {
        this.setParameter(KEY_SIZE, keySize);
    }


    //*******************************************************************************************************
    // envelope's parameters are accessed using the correct parameters names using the methods below
    //***************************************************************************************************

    /**
     * Returns keyTag
     */
    @JsonIgnore
    public String getKeyTag() {
       Object keyTag = getParameter(Parameter.PARAM_KEY_TAG.toString());
       return keyTag == null ? null : keyTag.toString();
    }


    /**
     * Puts the keyTag in the parameter Map with this key
     */
    public void setKeyTag(String keyTag) {
        this.setParameter(Parameter.PARAM_KEY_TAG.toString(),keyTag);
    }


    /**
     * Returns the algorithm name obtained from CipherName
     */
    @JsonIgnore
    public String getAlgorithmName() {
        Object cipherNameValue = getParameter(Parameter.PARAM_CIPHER_NAME.toString());
        String cipherName = cipherNameValue == null ? null : cipherNameValue.toString();
        if (cipherName != null) {
            int pos = cipherName.indexOf('/');
            // pos > 0: a name with no slash, or one starting with a slash, is returned whole;
            // "AES/CBC/PKCS5Padding" gives "AES".
            if (pos > 0) return cipherName.substring(0, pos);
        }
        return cipherName;
    }


    /**
     * Returns the initialization vector stored under IN_VECTOR
     */
    @JsonIgnore
	public byte[] getInVec() {
        // The value is a byte[] only after setInVec() or after fromEnvelope() has decoded it from
        // Base64.
        return (byte[]) getParameter(IN_VECTOR);
    }

    /**
     * Puts the initialization vector into the parameter Map with the key IN_VECTOR
     * @param inVec
     */
    public void setInVec(byte[] inVec) {
        setParameter(IN_VECTOR, inVec);
    }
    //***************************************************************************************************


    /**
     * Implements check on whether the named parameter's value is of byte[] type
     * @param name String representing the parameter name
     * @return boolean true if the parameter value is of byte[] type
     */
    protected abstract boolean isByteArray(String name);

    /**
     * Loads another envelope
     */
    protected void copyFrom (Envelope e) {
    	// Matched by canonical class name; a null envelope or one of another class leaves this
    	// object unchanged without any error.
    	if (e != null && Objects.equals(getClass().getCanonicalName(), e.getClass().getCanonicalName())) {
    		AbstractEnvelope ae = (AbstractEnvelope)e;
    		
    		dataDisposition = ae.dataDisposition;
    		cipherPluginId = ae.cipherPluginId;
    		
    		// Keys missing from the source do not survive; the values themselves, such as byte
    		// arrays, are shared, not copied.
    		parameters.clear();
    		parameters.putAll(ae.parameters);
    	}
    	
    }


    private Envelope convertB64ToByteArray (Envelope e) {
        // Assemble data back and convert from Base64
        if (e != null && e.getParameters() != null) {
        	for (Map.Entry<String, Object> kv : e.getParameters().entrySet()) {
        	    // Null values and values that are already byte[] are skipped, so only undecoded
        	    // text is turned into bytes.
        	    if (kv.getValue() != null && !(kv.getValue() instanceof byte[])) {
                    // Only keys the subclass marks through isByteArray() are decoded; all others
                    // stay as read.
                    if (isByteArray(kv.getKey())) {
                        // Replacing a value through the entry is not a structural change, so it is
                        // allowed during iteration.
                        kv.setValue(Base64.decodeBase64(kv.getValue().toString()));

                    }
                }
            }
        }
        return e;
    }

    /**
     * Logs, then throws; the return type lets callers write "throw" so the compiler sees the
     * branch end.
     */
    private IllegalArgumentException logAndThrowEnvelopeTransformationFailed(IOException ex) {
        LOGGER.error(LoggerUtilities.getMessage("Envelope transformation failed due to [{}]", new Object[]{ex.getMessage()}));
        throw new IllegalArgumentException(LoggerUtilities.getMessage("Envelope transformation failed due to [{}]", new Object[]{ex.getMessage()}));    }
}
