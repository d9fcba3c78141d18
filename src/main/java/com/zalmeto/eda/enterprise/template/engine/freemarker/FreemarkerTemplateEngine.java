/*
 * FreeMarker-backed TemplateEngine that is filled by setters and then built by init: init resolves
 * the template folder, applies the encoding, and registers each custom method and macro as a
 * shared variable under its own name. process then looks up a template by name and renders the
 * data model into the writer, so init must run first or config is still null.
 */
package com.zalmeto.eda.enterprise.template.engine.freemarker;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.template.engine.TemplateEngine;
import com.zalmeto.eda.enterprise.template.engine.freemarker.macro.FreemarkerMacro;
import com.zalmeto.eda.enterprise.template.engine.freemarker.method.FreemarkerMethod;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

public class FreemarkerTemplateEngine implements TemplateEngine {

    private String templateFolderPath = null;
    /**
     * Used both as the configuration default and as the explicit encoding when process loads each
     * template.
     */
    private String defaultEncoding = "utf-8";
    private Collection<FreemarkerMethod> customMethods = null;
    private Collection<FreemarkerMacro> macros = null;
    
    private Configuration config;

    public void setTemplateFolderPath(String templateFolderPath) {
        this.templateFolderPath = templateFolderPath;
    }

    public void setCustomMethods(Collection<FreemarkerMethod> customMethods) {
        this.customMethods = customMethods;
    }

    public void setMacros(Collection<FreemarkerMacro> macros) {
        this.macros = macros;
    }

     public void setDefaultEncoding(String defaultEncoding) {
         this.defaultEncoding = defaultEncoding;
     }


    
    public void init() throws IOException {

        config = new Configuration();
        File templatePath = FileResolver.createFile(templateFolderPath);
        config.setDirectoryForTemplateLoading(templatePath);
        config.setDefaultEncoding(defaultEncoding);
        
        // Shared variables are keyed by name, so a later entry with a name already used replaces
        // the earlier one; macros are registered after methods and win on a clash.
        if(customMethods != null && !customMethods.isEmpty()) {
            for(FreemarkerMethod customMethod : customMethods) {
                String methodName = customMethod.getMethodName();
                config.setSharedVariable(methodName, customMethod);
            }
        }
        
        if(macros != null && !macros.isEmpty()) {
            for(FreemarkerMacro macro : macros) {
                String macroName = macro.getMacroName();
                config.setSharedVariable(macroName, macro);
            }
        }

    }


    @Override
    public void process(String templateName, Map<String, Object> dataModel, Writer out) throws Exception {
        // getTemplate is served through the Configuration's template cache rather than reading the
        // file on every call.
        Template template  = config.getTemplate(templateName, this.defaultEncoding);
        template.process(dataModel, out);
    }

}
