package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Helper interface to handle reference remplacement due to mapping. <br>
 *
 */
@ProviderType
public interface IMergeRequest extends Serializable
{
	/** This option allow to delete components after merge when corresponding component has been stored in target system */
	public static final String DELETE_AFTER_MERGE_OPTION_KEY = "delete.after.merge";
	
	/**
	 * @return mappings handled by the merge
	 */
	public Collection<IMappingInfoRef> getMappings();

	/**
	 * 
	 * @param type of mappings
	 * @return all mappings with correct type handled by the merge
	 */
	public Collection<IMappingInfoRef> getMappings(IMappingInfoRef.MappingType type);
	
	/**
	 * @return a map of options for merging. The map is never <b>null</b>
	 */
	public Map<String, String> getOptions();
	
	/**
	 * Retrieve a copy of components to merge<br>
	 * This method could return <b>null</b><br>
	 *
	 * @return the set of components to merge or <b>null</b> if not found 
	 */
	public Set<IScmMetaData> getComponents();
	
	/**
	 * Specify if we are in the pre-process mode
	 */
	public boolean isPreProcess();
}
