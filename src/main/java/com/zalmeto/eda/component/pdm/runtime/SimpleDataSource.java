/*
 * Stores values in a HashMap keyed by an Identifier that pairs a data definition name with an
 * index. Lookups reuse one mutable Identifier as a probe. Writes look up or create one stored
 * Identifier per name and index in identifierMap and use it as the data key, so the probe never
 * ends up inside either map. Its definition accepts any name and reports the name Simple.
 */
package com.zalmeto.eda.component.pdm.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple implementation of a physical data source that stores
 * the values in a Map, keyed by name and index.
 * <br>
 * This class does not provide any control for synchronization or concurrent access.
 */
public class SimpleDataSource extends AbstractRuntimePhysicalDataSource {
	private IRuntimeDataSourceDefinition definition;
	
	private Map data;
	
	/**
	 * Reconfigured by every retrieveValue and updateValue call, so it carries nothing meaningful
	 * between calls.
	 */
	private Identifier searchIdentifier;
	/**
	 * Maps each stored Identifier to itself, so updateValue can find the existing key instance for
	 * an equal probe.
	 */
	private Map identifierMap;
	
	
	/**
	 * Constuctor.
	 */
	public SimpleDataSource() {
		data = new HashMap();
		
		searchIdentifier = new Identifier();
		identifierMap = new HashMap();
	}
	

	/**
	 * Only values are dropped; the Identifiers in identifierMap stay and are reused by later
	 * writes.
	 */
	public final void clear() {
		data.clear();
	}
	
	
	// ---------------- IRuntimePhysicalDataSource methods -----------------------
	/**
	 * @see com.zalmeto.eda.framework.runtime.pdm.IRuntimePhysicalDataSource#getDataSourceDefinition()
	 */
	public final IRuntimeDataSourceDefinition getDataSourceDefinition() {
		if (definition == null) {
			definition = new SimpleDataSourceDefinition();
		}
		
		return definition;
	}
	
	
	/**
	 * The definition returned above answers its own getLogicalDataSourceName, so it never reaches
	 * this method.
	 */
	public final String getLogicalDataSourceName() {
		throw new UnsupportedOperationException("A simple data source does not have a name");
	}
		
	

	// ---------------- AbstractRuntimePhysicalDataSource methods -----------------------
	/**
	 * @see com.zalmeto.eda.component.pdm.runtime.AbstractRuntimePhysicalDataSource#retrieveValue(java.lang.String, int)
	 */
	protected final ISMValue retrieveValue(String dataDefinitionName, int index) throws ValueIOException {
		// A null name makes configure throw IllegalArgumentException; a name and index that were
		// never written give null.
		searchIdentifier.configure(dataDefinitionName, index);
		return (ISMValue)data.get(searchIdentifier);
	}


	/**
	 * @see com.zalmeto.eda.component.pdm.runtime.AbstractRuntimePhysicalDataSource#updateValue(java.lang.String, int, com.zalmeto.eda.framework.runtime.common.values.ISMValue)
	 */
	protected final void updateValue(String dataDefinitionName, int index, ISMValue v) throws ValueIOException {
		// Reuse the stored Identifier for this name and index, if there is one
		searchIdentifier.configure(dataDefinitionName, index);
		Object id = identifierMap.get(searchIdentifier);
		if (id == null) {
			id = new Identifier(dataDefinitionName, index);
			identifierMap.put(id, id);
		}
		
		// A repeated write for the same name and index replaces the earlier value under the same
		// key instance.
		data.put(id, v);
	}


	private static final class Identifier {
		private String name;
		private int index;
		
		private int hashCode;
		
		
		Identifier() {
			name = "";
			index = 0;
			hashCode = 0;
		}
		
		Identifier(String name, int index) {
			if (name == null) {
				throw new IllegalArgumentException("Name cannot be null.");
			}
			
			this.name = name;
			this.index = index;
			hashCode = 0;
		}
		
		
		void configure(String name, int index) {
			if (name == null) {
				throw new IllegalArgumentException("Name cannot be null.");
			}
			
			this.name = name;
			this.index = index;
			hashCode = 0;
		}


		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			
			if (obj instanceof Identifier) {
				Identifier rhs = (Identifier)obj;
				return (rhs.index == this.index && rhs.name.equals(this.name));
			} else {
				return false;
			}
		}


		public int hashCode() {
			if (hashCode == 0) {
				// Zero marks a hash not yet computed, and configure resets it so a reused probe
				// never keeps a stale hash; for example, name "ab" (hash 3105) and index 2 give 37
				// * 3105 + 2 = 114887.
				hashCode = 37 * name.hashCode() + index;
			}
			
			return hashCode;
		}
	}
	
	
	private final class SimpleDataSourceDefinition implements IRuntimeDataSourceDefinition {
		public String getName() {
			return getLogicalDataSourceName();
		}


		public String getLogicalDataSourceName() {
			return "Simple";
		}
	
		
		public boolean hasMapping(String dataDefinitionName) {
			return true;
		}
	}
}
