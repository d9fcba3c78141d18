package com.zalmeto.eda.enterprise.jdbc.factory;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.jdbc.JdbcTemplateFactory;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class ParameterizedJdbcOperationFactory extends AbstractJdbcOperationFactory {

    private String parameterList;
    private String parameterDelimiter;

    public static final String PARAMETER_DELIMITER_KEY = "parameterDelimiter";
    public static final String PARAMETER_LIST_KEY = "parameterList";
    public static final String DEFAULT_PARAMETER_DELIMITER = ",";


    /**
     * Constructor.
     * 
     * @param operationType the operation type
     * @param jdbcTemplateFactory the jdbcTemplate factory
     * @param message the message
     * @param attributeContext the attribute context
     * @throws InterfaceBrokerException if the parameters cannot be resolved
     */
    protected ParameterizedJdbcOperationFactory(final JdbcOperationType operationType, final JdbcTemplateFactory jdbcTemplateFactory, final Message message,
            final AttributeContext attributeContext) throws InterfaceBrokerException {
        super(operationType, jdbcTemplateFactory, message, attributeContext);
        init();

    }

    /**
     * Resolves the parameter delimiter and parameter list.
     * 
     * @throws InterfaceBrokerException if the parameters cannot be resolved
     */
    protected void init() throws InterfaceBrokerException {

        // get all fields of the message
        Map<String, String> convertedMap = AttributeUtils.filterMap(getMessage().returnAll());

        setParameterDelimiter(ParameterUtils.getParameterValue(getAttributeContext(), getMessage(), convertedMap, PARAMETER_DELIMITER_KEY, DEFAULT_PARAMETER_DELIMITER));
        setParameterList(ParameterUtils.getParameterValue(getAttributeContext(), getMessage(), convertedMap, PARAMETER_LIST_KEY, null));
    }

    public String getParameterList() {
        return parameterList;
    }

    public String getParameterDelimiter() {
        return parameterDelimiter;
    }

    /**
     * Sets the parameter list.
     * 
     * @param parameterList the parameter list
     */
    private void setParameterList(final String parameterList) {
        this.parameterList = parameterList;
    }

    /**
     * Sets the parameter delimiter.
     * 
     * @param parameterDelimiter the parameter delimiter
     * @throws InterfaceBrokerSystemException if the delimiter is empty
     */
    private void setParameterDelimiter(final String parameterDelimiter) throws InterfaceBrokerSystemException {
        if (StringUtils.isEmpty(parameterDelimiter)) {
            throw new InterfaceBrokerSystemException("14007", new String[] {PARAMETER_DELIMITER_KEY, parameterDelimiter});
        }
        this.parameterDelimiter = parameterDelimiter;
    }
}
