/*
 * Provides a template function that stops rendering with its single string argument as the error
 * message, after first reporting the exception to CoreBusinessExceptionHandler.
 */
package com.zalmeto.eda.enterprise.builder.template.method;

import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.template.engine.freemarker.method.AbstractFreemarkerMethod;

import freemarker.template.TemplateModelException;

import java.util.List;

/**
 *
 * Method to throw a Freemarker Exception with a custom error message.<br>
 * <br>Sample Usage in Message Template:
 * <pre>{@code
 * #{exception("Error: Invalid zipCode!")}
 * #{exception("Error: " + error.code + " has occurred!")}
 * }</pre>
 **/
public class ExceptionMethod extends AbstractFreemarkerMethod {
    private static final String DEFAULT_METHOD_NAME = "exception";

    public ExceptionMethod() {
        super(DEFAULT_METHOD_NAME);
    }

    @Override
    public Object exec(final List list) throws TemplateModelException {
        if(list.size()!=1) {
            throw new TemplateModelException(DEFAULT_METHOD_NAME
                + " method only accepts exactly one argument!");
        }

        // The argument is cast to String, and an empty message is rejected with its own error
        // instead of being raised.
        String message = (String)(list.get(0));
        if(message.isEmpty()) {
            throw new TemplateModelException("Message argument for "
                + DEFAULT_METHOD_NAME + " method cannot be an empty String!");
        }
        TemplateModelException exp = new TemplateModelException(message);
        // The same exception instance is reported with code 22002 and then thrown, so exec has no
        // normal return.
        CoreBusinessExceptionHandler.handleException(
                "22002",
                exp);
        throw exp;
    }
}
