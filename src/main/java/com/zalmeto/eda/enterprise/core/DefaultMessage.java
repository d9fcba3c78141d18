/*
 * Carries data between components as a mutable message with a content map, a separate
 * service-metadata map, an exception, a return code and a deque of component configurations. put
 * wraps objects that SerializationUtil does not accept in a SerializationWrapper, and get unwraps
 * them, so callers see the original object. isFailed combines the return code and the exception.
 */
package com.zalmeto.eda.enterprise.core;

import com.zalmeto.eda.enterprise.core.api.ComponentConfiguration;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.serialization.SerializationUtil;
import com.zalmeto.eda.enterprise.core.serialization.SerializationWrapper;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Default implementation of Message interface
 * 
 */
public class DefaultMessage implements Message{
	/**
	 * serial version ID
	 */
	private static final long serialVersionUID = 2094169978000488847L;

	/** Default return code zero */
	public static final String RETURN_CODE_ZERO = "0";

	/**
	 * Set by setException; any non-null value makes isFailed report true whatever the return code
	 * is.
	 */
	private Exception exception;
	private final Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Kept apart from the content map, so clear, removeAll and retainAll never touch metadata, and
	 * its values are stored without wrapping.
	 */
	private final Map<String, Object> serviceMetadataMap = new HashMap<String, Object>();
	/**
	 * Starts at "0"; isFailed treats "0" and null as not failed.
	 */
	private String returnCode =  RETURN_CODE_ZERO;
	
	private Deque<ComponentConfiguration> componentConfigurationDeque = new ArrayDeque<ComponentConfiguration>();


	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#getMessageContent()
	 */
	@Override
	public Map<String, Object> getMessageContent() {
		// Returns the live map, so changes made through it alter this message, and wrapped entries
		// appear as SerializationWrapper objects rather than their original values.
		return map;
	}

	/**
	 * To print the content of the message
	 */
	@Override
	public String toString() {
		// Values go through get, so wrapped entries print as their original object; for content
		// {a=1} and no exception the result is [DefaultMessage {exception=null}, {map={a: 1}}].
		StringBuilder builder = new StringBuilder("[DefaultMessage {exception=").append(this.exception).append("}, {map={");
		for (String key : map.keySet()) {
			builder.append(key).append(": ").append(get(key)).append("}");
		}
		builder.append("}]");
		return builder.toString();
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#setException(java.lang.Exception)
	 */
	@Override
	public void setException(Exception e) {
		this.exception = e;
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#getException()
	 */
	@Override
	public Exception getException() {
		return exception;
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#put(java.lang.String, java.lang.Object)
	 */
	@Override
	public void put(String name, Object object) {
		if (SerializationUtil.isJBPMSupported(object)) { // no need to wrap for serializable object
			this.map.put(name, object);
		} else {
			Object serializedObj = new SerializationWrapper(object);
			map.put(name, serializedObj);
		}
	}
	
	@Override
	public void putServiceMetadata(String name, Object serviceMetadata) {
		this.serviceMetadataMap.put(name, serviceMetadata);
	}
	
	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#get(java.lang.String)
	 */
	@Override
	public Object get(String name) {
		Object object = map.get(name);
		// Undoes the wrapping applied in put, so the caller gets back the object it stored.
		if (object instanceof SerializationWrapper) {
			return ((SerializationWrapper)object).getObject();
		}
		return object;
	}
	
	@Override
	public Object getServiceMetadata(String name) {
		return serviceMetadataMap.get(name);
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#remove(java.lang.String)
	 */
	@Override
	public Object remove(String name) {
		return this.map.remove(name);
	}
	
	@Override
	public Object removeServiceMetadata(String name) {
		return this.serviceMetadataMap.remove(name);
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#clear()
	 */
	@Override
	public void clear() {
		map.clear();
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#removeAll(java.util.Collection)
	 */
	@Override
	public boolean removeAll(Collection<String> keysCollection) {
		boolean isChanged = false;
		for (String key : keysCollection) {
			// Records whether at least one listed key was present: keys [x, y] with only y stored
			// give true, and keys with none stored give false. Every listed key is removed either
			// way.
			if (!isChanged && this.map.containsKey(key))
				isChanged = true;
			this.remove(key);
		}
		return isChanged;
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#retainAll(java.util.Collection)
	 */
	@Override
	public boolean retainAll(Collection<String> keysCollection) {
		boolean isChanged = false;
		// Removal goes through the iterator so the key set can shrink during the loop without a
		// ConcurrentModificationException; an empty collection removes every key and returns true
		// if the map had any.
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if (!keysCollection.contains(key)) {
				isChanged = true;
				iter.remove();
			}
		}
		return isChanged;
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#returnAll()
	 */
	@Override
	public Map<String, Object> returnAll() {
		return this.map;
	}
	
	@Override
	public Map<String, Object> returnAllServiceMetadata() {
		// Read-only view: callers cannot change metadata through it, but it still reflects later
		// putServiceMetadata calls.
		return Collections.unmodifiableMap(serviceMetadataMap);
	}
	
	@Override
	public Map<String, Object> getServiceMetadataMap() {
		return returnAllServiceMetadata();
	}
	

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#putAll(java.util.Map)
	 */
	@Override
	public void putAll(Map<String, ? extends Object> map) {
		this.map.putAll(map);
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#getReturnCode()
	 */
	@Override
	public String getReturnCode() {
		return this.returnCode;
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#isFailed()
	 */
	@Override
	public boolean isFailed() {
		// Any non-null return code other than "0" counts as failure, for example "12"; with "0" or
		// null the result depends on whether an exception is set.
		if (this.returnCode != null && !this.returnCode.equals(RETURN_CODE_ZERO)) {
			return true;
		} else if (this.exception != null) {
			return true;
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.zalmeto.eda.enterprise.core.api.Message#setReturnCode(java.lang.String)
	 */
	@Override
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	
	@Override
	public Deque<ComponentConfiguration> getComponentConfiguration() {
		// Returns the live deque, so callers can poll or add entries directly.
		return componentConfigurationDeque;
	}

	@Override
	public void addComponentConfiguration(ComponentConfiguration componentConfiguration) {
		componentConfigurationDeque.add(componentConfiguration);
	}
}
