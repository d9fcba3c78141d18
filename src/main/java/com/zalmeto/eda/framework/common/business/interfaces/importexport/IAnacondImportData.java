/*
 * Carries one imported item: its XML held in a ByteArrayOutputStream, named string properties, the
 * folder hierarchy as an array of path parts, a Signature and string options.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.importexport.xmlsign.Signature;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Map;

@ProviderType
public interface IAnacondImportData extends Serializable
{
    public ByteArrayOutputStream getXMLDocument();
    
    public String getProperty(String propertyName);
    
    public void setXMLDocument(ByteArrayOutputStream xmlDocument);
    
    public void setProperty(String propertyName, String propertyValue);
    
    public void removeProperty(String propertyName);
    
    public void setHierarchy(String[] fullFolderPath);
    
    public String[] getHierarchy();
    
    public Signature getSignature();
    
    public void setSignature(Signature signature);
    
    /**
     * Options arrive as a whole map but are read back one key at a time through getOption.
     */
    public void setOptions(Map<String, String> properties);
    
    public String getOption(String propertyName);
}
