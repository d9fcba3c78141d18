/*
 * Contract for rendering a named template with a data model into a writer.
 */
package com.zalmeto.eda.enterprise.template.engine;

import java.io.Writer;
import java.util.Map;

public interface TemplateEngine {

    void process(String templateName, Map<String, Object> dataModel, Writer out) throws Exception;

}
