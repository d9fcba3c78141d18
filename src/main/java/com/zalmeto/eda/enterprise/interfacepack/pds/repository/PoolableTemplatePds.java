/*
 * Wraps a TemplatePds, keeps its response PDS only as Java-serialized bytes, and returns a new
 * deserialized copy on every getResponseTemplatePds call, so each caller filling in a response
 * works on its own object. All mapping-entry getters and setters pass straight through to the
 * delegate, so those maps are shared by all callers. The constructor runs setResponseTemplatePds,
 * which also sets the delegate's response PDS to null.
 */
package com.zalmeto.eda.enterprise.interfacepack.pds.repository;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.ea.api.templatepds.TemplatePds;
import com.zalmeto.eda.enterprise.core.CoreSystemException;
import com.zalmeto.eda.runtime.common.da.helper.GroupMappingEntry;
import com.zalmeto.eda.runtime.common.da.helper.MappingEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * a wrapper class that keeps the response TemplatePDS as serialized bytes and hands out
 * a fresh deserialized copy on every call
 * 
 */
public  class PoolableTemplatePds implements TemplatePds {
	
	private static final long serialVersionUID = -1077921592792876981L;
	
	/**
	 * After construction it still holds the mapping maps, but its response PDS is null.
	 */
	private TemplatePds delegate = null;
	
	/**
	 * The only place the response template is kept; every getter call deserializes it.
	 */
	private byte[] serializedResponseTemplatePds;
	public PoolableTemplatePds(TemplatePds delegate) {
		this.delegate = delegate;
		
		// save a serialized copy of the response template PDS
		this.setResponseTemplatePds(delegate.getResponseTemplatePds());
	}
	

	@Override
	public IHierarchicalPhysicalDataSource getResponseTemplatePds() {
			// return a new copy deserialized from the cached byte array
			try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(serializedResponseTemplatePds))) {
				// Each call pays for a full deserialization; any failure is rethrown as a
				// CoreSystemException with no error parameters.
				return (IHierarchicalPhysicalDataSource) ois.readObject();
			} catch (Exception e) {
				throw new CoreSystemException(e.getMessage(), e, new String[0]);
			}
	}

	@Override
	public void setResponseTemplatePds(IHierarchicalPhysicalDataSource templatePds) {
		// take a serialized copy of the response template pds 
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
				// The whole PDS object graph must be Serializable, otherwise writeObject throws
				// and the failure is wrapped below.
				oos.writeObject(templatePds);
				
				// The bytes are stored before the delegate's copy is cleared, so from then on this
				// array is the only source of the template.
				serializedResponseTemplatePds = baos.toByteArray();
				
				// delete the reference in the delegate so that we don't ever return it
				delegate.setResponseTemplatePds(null);
			}
		} catch (Exception e) {
			throw new CoreSystemException(e.getMessage(), e, new String[0]);
		}
	}


	/**
	 * Pass-through: this map is the delegate's own object, shared with every other caller.
	 */
	@Override
	public Map<String, MappingEntry> getRequestMappingEntryMap() {
		return delegate.getRequestMappingEntryMap();
	}


	@Override
	public void setRequestMappingEntryMap(Map<String, MappingEntry> requestMappingEntryMap) {
		delegate.setRequestMappingEntryMap(requestMappingEntryMap);
	}


	@Override
	public Map<String, MappingEntry> getResponseMappingEntryMap() {
		return delegate.getResponseMappingEntryMap();
	}


	@Override
	public void setResponseMappingEntryMap(Map<String, MappingEntry> responseMappingEntryMap) {
		delegate.setResponseMappingEntryMap(responseMappingEntryMap);
		
	}


	@Override
	public Map<String, GroupMappingEntry> getRequestGroupMappingEntryMap() {
		return delegate.getRequestGroupMappingEntryMap();
	}


	@Override
	public void setRequestGroupMappingEntryMap(Map<String, GroupMappingEntry> requestGroupMappingEntryMap) {
		delegate.setRequestGroupMappingEntryMap(requestGroupMappingEntryMap);
	}


	@Override
	public Map<String, GroupMappingEntry> getResponseGroupMappingEntryMap() {
		return delegate.getResponseGroupMappingEntryMap();
	}


	@Override
	public void setResponseGroupMappingEntryMap(Map<String, GroupMappingEntry> responseGroupMappingEntryMap) {
		delegate.setResponseGroupMappingEntryMap(responseGroupMappingEntryMap);
	}


	/**
	 * Package-private so that only code in the repository package can reach the wrapped template.
	 */
	TemplatePds getDelegate() {
		return delegate;
	}

}
