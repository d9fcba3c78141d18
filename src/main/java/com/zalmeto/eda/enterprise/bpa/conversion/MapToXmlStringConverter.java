/*
 * Renders a list of records through a named template of a TemplateEngine, writing into an
 * in-memory StringWriter and returning its content. The list is the only value in the template
 * model, held under a fixed key.
 */
package com.zalmeto.eda.enterprise.bpa.conversion;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.Transmutator;
import com.zalmeto.eda.enterprise.template.engine.TemplateEngine;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapToXmlStringConverter implements Transmutator<String, List<Map<String, String>>> {
    
    /**
     * Any template used with this converter must read the records under this name.
     */
    private static final String KEY_TO_LIST_OF_MAP = "responseDataList";
    private static final transient Logger LOGGER = LoggerFactory.getLogger(MapToXmlStringConverter.class);
    
    private TemplateEngine templateEngine;
    private String templateName;
    
    
    /**
     * Neither argument is checked here; problems only appear when transmutate calls the engine.
     */
    public MapToXmlStringConverter(TemplateEngine te, String templateName) throws CoreBusinessException {
        this.templateEngine = te;
        this.templateName = templateName;
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("Template Name = {}", this.templateName));
        
    }
    
    @Override
    public String transmutate(List<Map<String, String>> listOfmap) throws CoreBusinessException {
        
        Writer writer = new StringWriter();
        try {
            final Map<String, Object> rootMap = new HashMap<String, Object>();
            rootMap.put(KEY_TO_LIST_OF_MAP, listOfmap);
            templateEngine.process(this.templateName, rootMap, writer);
            writer.flush();
        } catch (final Exception e) {
            throw new InterfaceBrokerSystemException("19201", e, e.getMessage());
        }
        return writer.toString();
    }
    
    public void updateFields(AttributeContext ac) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
