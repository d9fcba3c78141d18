/*
 * Adds the XML file setting on top of TemplateNode by casting the held service to
 * XmlTemplateService, so any service given to this node must be of that type or these accessors
 * throw ClassCastException.
 */
package com.zalmeto.eda.enterprise.template;

import com.zalmeto.eda.enterprise.template.service.AbstractTemplateService;
import com.zalmeto.eda.enterprise.template.service.XmlTemplateService;

import java.io.Serializable;

public class XmlTemplateNode extends TemplateNode implements Serializable{

    private static final long serialVersionUID = 8533058892104674999L;

    public XmlTemplateNode(AbstractTemplateService templateService) {
        super(templateService);
    }

    public String getXmlFile() {
        return ((XmlTemplateService) this.templateService).getXmlFile();
    }

    public void setXmlFile(String xmlFile) {
        ((XmlTemplateService) this.templateService).setXmlFile(xmlFile);
    } 
    
}
