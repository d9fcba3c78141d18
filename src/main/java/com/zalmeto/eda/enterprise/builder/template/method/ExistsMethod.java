package com.zalmeto.eda.enterprise.builder.template.method;

import com.zalmeto.eda.enterprise.ibdm.map.utils.IbDataObjectMapUtils;
import com.zalmeto.eda.enterprise.template.engine.freemarker.method.AbstractFreemarkerMethod;

import freemarker.core.Environment;
import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModelException;

import java.util.List;
import java.util.Map;

/**
 * Method to check whether a given key exists in the data model.
 * <br>
 * <br>
 * This is used in conjunction with the "if" directives in the Message Template.
 * <br>
 * <br>Sample Usage in Message Template:
 * <pre>{@code
 * <#if #{exists("applicant")}>
 * 		<#node="Applicant">
 * 			<#node="dob" text="${applicantNameInfo.date}">
 * 		</#node>
 * 	</#if>
 * }</pre>
 **/
public class ExistsMethod extends AbstractFreemarkerMethod {
    private static final String DEFAULT_METHOD_NAME = "exists";

    public ExistsMethod() {
        super(DEFAULT_METHOD_NAME);
    }

    /**
     * Takes exactly one non-empty String key and returns whatever IbDataObjectMapUtils.exists
     * reports for it.
     */
    @Override
    public Object exec(final List list) throws TemplateModelException {
        if (list.size() != 1) {
            throw new TemplateModelException(DEFAULT_METHOD_NAME
                    + " method only accepts exactly one argument!");
        }

        String key = (String) (list.get(0));
        if (key.isEmpty()) {
            throw new TemplateModelException("argument for "
                    + DEFAULT_METHOD_NAME + " method cannot be an empty String!");
        }

        // Reads the data model of the template being processed on this thread, so this works only
        // when called during rendering.
        TemplateHashModel tmplDataModel = Environment.getCurrentEnvironment().getDataModel();
        Map<String, Object> map = (Map<String, Object>)BeansWrapper.getDefaultInstance().unwrap(tmplDataModel);
        return IbDataObjectMapUtils.exists(map, key);
    }
}
