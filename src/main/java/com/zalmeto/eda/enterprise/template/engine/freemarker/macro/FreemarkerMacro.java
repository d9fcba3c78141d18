/*
 * A FreeMarker directive that also reports its registration name.
 */
package com.zalmeto.eda.enterprise.template.engine.freemarker.macro;

import freemarker.template.TemplateDirectiveModel;

public interface FreemarkerMacro extends TemplateDirectiveModel {

    String getMacroName();

}
