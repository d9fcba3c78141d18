/*
 * Declares a framework service that supplies three maps, each from a string key to a list of
 * IComponentType, for solution, content and reporting categories respectively.
 */
package com.zalmeto.eda.framework.common.business.interfaces.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.List;
import java.util.Map;

@ProviderType
public interface ICustomCategoryProvider extends IFrameworkService {

	public Map<String, List<IComponentType>> getCustomSolutionCategories();

	public Map<String, List<IComponentType>> getCustomContentCategories();

	public Map<String, List<IComponentType>> getCustomReportingCategories();

}
