/*
 * A FreeMarker template method that also reports its registration name.
 */
package com.zalmeto.eda.enterprise.template.engine.freemarker.method;

import freemarker.template.TemplateMethodModel;

public interface FreemarkerMethod extends TemplateMethodModel {

    String getMethodName();

}
