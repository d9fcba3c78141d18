/*
 * Wraps one AbstractTemplateService and exposes its template name, folder, output file, root key
 * and result key through pass-through getters and setters, so subclasses configure and run the
 * service without reaching into it. A separate AttributeContext, built by the injected factory,
 * carries string parameters that subclasses read at run time. All three fields are transient, so a
 * deserialized node has no service, factory or context until they are set again.
 */
package com.zalmeto.eda.enterprise.template;

import com.zalmeto.eda.enterprise.template.service.AbstractTemplateService;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;

import java.io.Serializable;

public class TemplateNode implements Serializable {

    private static final long serialVersionUID = -613959972714004063L;
    
    protected transient AbstractTemplateService templateService;
    protected transient AttributeContextFactory ctxFactory;
    protected transient AttributeContext ctx;
    
    public void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory=ctxFactory;
    }
    
    /**
     * On the first call the context is created from the factory with this params string and then
     * given the same string again; later calls reuse that context, so setCtxFactory must run
     * before the first call.
     */
    public void setParams(String params){
        if (ctx==null)
            ctx = ctxFactory.create(params);
        ctx.setParams(params);
    }



    public TemplateNode(AbstractTemplateService templateService) {
        this.templateService = templateService;
    }

    public String getTemplate() {
        return templateService.getTemplate();
    }

    public void setTemplate(String template) {
        this.templateService.setTemplate(template);
    }

    public String getTemplateRootKey() {
        return templateService.getTemplateRootKey();
    }

    public void setTemplateRootKey(String templateRootKey) {
        this.templateService.setTemplateRootKey(templateRootKey);
    }

    public String getResultKey() {
        return templateService.getResultKey();
    }

    public void setResultKey(String resultKey) {
        this.templateService.setResultKey(resultKey);
    }

    public String getFolder() {
        return templateService.getFolder();
    }

    public void setFolder(String folder) {
        this.templateService.setFolder(folder);
    }

    public String getOutputFile() {
        return templateService.getOutputFile();
    }

    public void setOutputFile(String outputFile) {
        this.templateService.setOutputFile(outputFile);
    }

    public AbstractTemplateService getService() {
        return this.templateService;
    }

    /**
     * Replacing the service redirects every getter and setter in this class to the new instance.
     */
    public void setService(AbstractTemplateService templateService) {
        this.templateService = templateService;
    }

}
