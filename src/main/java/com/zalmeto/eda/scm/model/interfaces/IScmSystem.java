package com.zalmeto.eda.scm.model.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.util.Map;

/**
 * Holds SCM system information.<br>
 * A system is an SCM Item that is not a Folder that also has additional information.<br>
 * A system represents the root folder for an EDA solution system.<br>
 * 
 */
@ProviderType
public interface IScmSystem extends IScmItem
{
	public String getDomainId();
	
	public void setDomainId(String domainId);
	
	/**
	 * Root folder of the system. The deployment folder has its own id.
	 */
	public String getRootFolderId();
	
	public void setRootFolderId(String rootFolderId);

	public String getDeploymentFolderId();
	
	public void setDeploymentFolderId(String deploymentFolderId);
	
	public String getIdOfRepository();
	
	/**
	 * Records a signature under a tracking key. removeSignature clears it.
	 */
	public void addSignature(String trackingKey, boolean newValue);
	
	public String getSignature();
	
	public void removeSignature();
	
	/**
	 * The shared flag is given when the property is added. Lookups and removal take only the key.
	 */
	public void addSystemProperty(String key, String value, boolean shared);
	
	public String getSystemProperty(String key);
	
	public void removeSystemProperty(String key);
	
	public Map<String, String> getSystemProperties();
}
