/*
 * Keeps the template method's name, starting from the subclass default and changeable by setter;
 * FreemarkerTemplateEngine exposes the method to templates under this name during init.
 */
package com.zalmeto.eda.enterprise.template.engine.freemarker.method;

public abstract class AbstractFreemarkerMethod implements FreemarkerMethod {

    private String methodName = null;

    protected AbstractFreemarkerMethod(String defaultMethodName) {
        this.methodName = defaultMethodName;
    }


    @Override
    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

}
