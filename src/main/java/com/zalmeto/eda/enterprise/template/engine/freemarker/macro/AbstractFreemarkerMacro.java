/*
 * Keeps the directive's name, starting from the subclass default and changeable by setter;
 * FreemarkerTemplateEngine registers the macro under this name during init.
 */
package com.zalmeto.eda.enterprise.template.engine.freemarker.macro;

public abstract class AbstractFreemarkerMacro implements FreemarkerMacro {

    private String macroName = null;

    protected AbstractFreemarkerMacro(String defaultMacroName) {
        this.macroName = defaultMacroName;
    }


    @Override
    public String getMacroName() {
        return macroName;
    }

    public void setMacroName(String macroName) {
        this.macroName = macroName;
    }

}
