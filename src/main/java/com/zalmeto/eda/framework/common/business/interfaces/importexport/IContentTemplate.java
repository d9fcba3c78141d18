/*
 * Extends IComponent with template data: the bytes it is based on, a description, a URL and a
 * version history, each exposed as a getter and setter pair.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

@ProviderType
public interface IContentTemplate extends IComponent
{
    public byte[] getBasedOn(); 
    public String getDescription();
    public void   setBasedOn(byte[] basedOn);
    public void   setDescription(String description);
    public String getURL();
    public void   setURL(String url);
    public TemplateVersionHistory getTemplateVersionHistory();
    public void setTemplateVersionHistory(TemplateVersionHistory templateVersionHistory);
}
