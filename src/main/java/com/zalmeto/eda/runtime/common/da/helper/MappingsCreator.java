/*
 * Contract for building a list of Mappings from one hierarchical data universe.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;

import java.util.List;

@ProviderType
public interface MappingsCreator
{
	public List<Mappings> createMappingsListFrom(IHierarchicalDataUniverse hierarchicalDataUniverse);
}
