package com.zalmeto.eda.enterprise.core.api;

import java.io.Serializable;
import java.util.Collection;
import java.util.Deque;
import java.util.Map;

/**
 * <p>
 * An interface for data types that are compatible with property tables
 * retrieved and processed by CX components.
 * </p>
 * 
 * <p>
 * CX Messages are sophisticated Map data types. The data values of information
 * exchange items are stored in key-value pairs. The pairs are identified by
 * java.lang.String values and hold information of any java.lang.Object type.
 * </p>
 */
public interface Message extends Serializable {
	/**
	 * <p>
	 * Getter for the encapsulated exception, if any. This is the same exception
	 * object that is reported to the CX Business Exception Handler by some CX
	 * component. If a message contains non-null information returned by this
	 * method, the message has undergone a failed transaction, and should not be
	 * used as though it were successful.
	 * </p>
	 * 
	 * @return the currently contained exception or null if none has been set
	 */
	Exception getException();

	/**
	 * <p>
	 * Setter for the encapsulated exception. This is the same exception object
	 * that is reported to the CX Business Exception Handler by some CX
	 * component. If setException has been called with a non-null value the
	 * message is considered to have undergone a failed transaction, and should
	 * not be used as though it were successful. To clear the property, pass
	 * null.
	 * </p>
	 * 
	 * @param exception
	 *            the exception to store in the value mapper.
	 * @default null, no exception has been set
	 */
	void setException(Exception exception);

	/**
	 * <p>
	 * Associates the specified CX Message value object with the specified key
	 * String. The key shall only contain characters of the printable,
	 * non-whitespace US-ASCII character set:
	 * 
	 * alphanumerical characters (A-Z, a-z, 0-9),
	 * 
	 * punctuational symbols:
	 * 
	 * !"#$%&'()*+,-./:;<=>?@[\]^_`{|}~
	 * 
	 * The value object can be any CX Message supported data type.
	 * </p>
	 * 
	 * @param key
	 *            The key of the value to store. (must be alphanumerical
	 *            (A-Z,a-z,0-9) and may include punctuation symbols)
	 * @param value
	 *            The value to store. (must be a supported datatype)
	 */
	void put(String key, Object value);

	/**
	 * <p>
	 * Associates the specified CX Message value object intended as metadata
	 * with the specified key String. The key shall only contain characters of
	 * the printable, non-whitespace US-ASCII character set:
	 * 
	 * alphanumerical characters (A-Z, a-z, 0-9),
	 * 
	 * punctuational symbols:
	 * 
	 * !"#$%&'()*+,-./:;<=>?@[\]^_`{|}~
	 * 
	 * The value object can be any CX Message supported data type.
	 * </p>
	 * 
	 * @param key
	 *            The key of the value to store. (must be alphanumerical
	 *            (A-Z,a-z,0-9) and may include punctuation symbols)
	 * @param value
	 *            The value to store. (must be a supported datatype)
	 */
	void putServiceMetadata(String key, Object value);

	/**
	 * <p>
	 * Copies all key-value pairs from the specified map into this CX Message.
	 * If keys in the specified map conflict with keys in this one the
	 * value from the specified map shall overwrite the value from this
	 * one. Changes to the specified map will not reflect on this CX
	 * Message.
	 * </p>
	 * 
	 * @param entities
	 *            the key-value pairs to store
	 */
	void putAll(Map<String, ? extends Object> entities);

	/**
	 * <p>
	 * Returns the CX Message value object associated with the specified key
	 * String, or null if no CX Message value object is associated with the given
	 * key.
	 * </p>
	 * 
	 * @param key
	 *            the key for the value
	 * @return the value object if the key matches any stored entity, or null
	 *         otherwise
	 */
	Object get(String key);

	/**
	 * <p>
	 * Returns the CX Message value object associated with the specified key
	 * String, intended as metadata, or null if no CX Message value object is
	 * associated with the given key.
	 * </p>
	 * 
	 * @param key
	 *            the key for the value
	 * @return the value object if the key matches any stored entity, or null
	 *         otherwise
	 */
	Object getServiceMetadata(String key);

	/**
	 * <p>
	 * Removes the CX Message value object associated with the specified key
	 * String, and returns the value object. If no CX Message value is associated
	 * with the given key, nothing is changed and the method returns null.
	 * </p>
	 * 
	 * @param key
	 *            the key for the value to be removed
	 * @return the removed value object, or null if the key matched no stored
	 *         entity
	 */
	Object remove(String key);

	/**
	 * <p>
	 * Removes the CX Message object associated with the specified key String,
	 * intended as metadata, and returns the object. If no object is associated
	 * with the given key, nothing is changed and the method returns null.
	 * </p>
	 * 
	 * @param key
	 *            the key for the object to be removed
	 * @return the removed object, or null if the key matched no stored entity
	 */
	Object removeServiceMetadata(String key);

	/**
	 * <p>
	 * Removes all values from the map
	 * </p>
	 */
	void clear();

	/**
	 * <p>
	 * Removes all keys contained in the given collection along with their
	 * associated value objects. If the keys in the given collection contain
	 * wildcard characters '*', all matching key-value pairs will be removed
	 * from the message. If the collection of keys is empty, no values shall be
	 * removed.
	 * </p>
	 * 
	 * @param keys
	 *            the collection of keys to be removed (keys may contain
	 *            wildcards)
	 * @return true if any values have changed, false if no values match the
	 *         given keys
	 */
	boolean removeAll(Collection<String> keys);

	/**
	 * <p>
	 * Retains all key-value pairs contained in the given collection. If the
	 * keys in the given collection contain wildcard characters '*', all
	 * matching key-value pairs of the message containing a substring
	 * corresponding to the given wildcard expression will remain in the
	 * message. All other key-value pairs will be removed, the message will be
	 * empty if the collection of keys is empty.
	 * </p>
	 * 
	 * @param keys
	 *            The collection of keys to be retained (keys may contain
	 *            wildcards)
	 * @return true if any values have changed, false if no changes have been
	 *         made (i.e. if all keys in the map are contained in the argument
	 *         collection)
	 */
	boolean retainAll(Collection<String> keys);

	/**
	 * <p>
	 * Returns a map containing all message mutually exclusive object
	 * value associations
	 * </p>
	 * 
	 * @return map containing all object values
	 */
	Map<String, Object> returnAll();

	/**
	 * <p>
	 * Returns a map containing all message mutually exclusive metadata key object
	 * associations
	 * </p>
	 * 
	 * @return map containing all metadata key object values
	 */
	Map<String, Object> returnAllServiceMetadata();
	
	/**
	 * <p>
	 * Returns a map containing all message mutually exclusive metadata key-object
	 * value associations
	 * </p>
	 * 
	 * @return map containing all serviceMetadata object values
	 */
	Map<String, Object> getServiceMetadataMap();

	/**
	 * <p>
	 * Getter for the status of the transaction to which this data type has been
	 * applied.
	 * </p>
	 * 
	 * @return true if this transaction has been marked a failure
	 */
	boolean isFailed();

	/**
	 * This method returns the return code property value
	 * 
	 * @return the return code
	 */
	String getReturnCode();

	/**
	 * This method sets the return code property value
	 * 
	 * @param returnCode
	 */
	void setReturnCode(String returnCode);

	/**
	 * <p>
	 * Getter for a Deque containing all CX component configurations that have
	 * processed this data type.
	 * </p>
	 * 
	 * @return a Deque, or null if no configurations have been added
	 */
	Deque<ComponentConfiguration> getComponentConfiguration();

	/**
	 * <p>
	 * Adds a configuration to the Deque of all CX component configurations that
	 * have processed this data type before, following the last prior
	 * configuration.
	 * </p>
	 * 
	 * @param configuration
	 *            the configuration to add
	 */
	void addComponentConfiguration(ComponentConfiguration configuration);
	
	/**
	 * Declared with no contract, unlike the other accessors. Whether the returned map is a view of
	 * the message entries or a copy is left to the implementation, so callers should not rely on
	 * writes to it reaching the message.
	 */
	Map<String, Object> getMessageContent();
}
