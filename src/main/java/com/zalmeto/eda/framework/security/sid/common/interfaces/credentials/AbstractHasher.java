package com.zalmeto.eda.framework.security.sid.common.interfaces.credentials;

import aQute.bnd.annotation.ConsumerType;

import java.math.BigInteger;
import java.util.Properties;

@ConsumerType
public  abstract class AbstractHasher implements ISAEHasher{
	/*properties to be set by hasher implementations before performing any hashing action */
    protected Properties properties = new Properties();

    @Override
    public void setProperty(String key, Object value) {
        // properties is a Hashtable, so a null key or value throws NullPointerException.
        this.properties.put(key, value);
    }
    
    /**
     * Retrieve property with given key from Properties, if available.
     *
     * @param key    The key related value to retrieve from Properties.
     * @return The value of Property with given key. If no Property found for supplied key, null will be returned.
     */
    protected final Object getProperty(String key) {
        return this.properties.get(key);
    }

	 /**
     * To create a string in hex format for a byte array.
     *
     * @param data bytes to convert
     * @return upper-case hex string, two characters per byte
     */
    public static String toHex(byte[] data) {
        // Signum 1 reads the bytes as unsigned, so a leading byte of 0x80 or higher does not give
        // a negative number.
        BigInteger bi = new BigInteger(1, data);
        // Two digits per byte keep leading zeros: {0x00, 0x0A} gives "%04X" and "000A".
        String stringForFormat = "%0" + (data.length << 1) + "X";
        return String.format(stringForFormat, bi);
    }

	@Override
	public abstract String getHash(char[] password) throws HashingException;
	
	@Override
	public abstract int getHashVersion();




}
