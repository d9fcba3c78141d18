package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.List;

/**
 * getFileTypes supersedes the deprecated getFileType, so implementations should return all
 * supported types from the list method.
 */
@ProviderType
public interface IImportService extends IFrameworkService
{
	/**
	 * 
	 * @deprecated Superceded by {@link #getFileTypes()}.
	 */
    @Deprecated
    public String getFileType();
    
    /**
     * Lists every file type this service accepts.
     */
    public List<String> getFileTypes();
    
    public String getDescription();
    
    /**
     * Source is untyped. Implementations decide which source objects they accept.
     */
    public boolean isValidSource(Object source);
    
    /**
     * Returns whether or not the ImportService can be used from the selected Import Context.
     */
    public boolean isValidForContext(Object context);
    
    /**
     * Return the object that provides the UI definition used to map the values entered into 
     * the Import Wizard into import data.
     *
     * @return the definition provider
     */
    public Object getImportDefinitionProvider();
    
}
