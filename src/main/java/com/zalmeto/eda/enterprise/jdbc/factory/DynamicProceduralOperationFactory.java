package com.zalmeto.eda.enterprise.jdbc.factory;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jdbc.JdbcTemplateFactory;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;

/**
 * This abstract class is the parent class for all procedural objects, providing a template function
 * for instantiating SimpleJdbcCalls.
 * 
 *
 */
public abstract class DynamicProceduralOperationFactory extends AbstractJdbcOperationFactory {

    protected static final transient Logger LOGGER = LoggerFactory.getLogger(DynamicProceduralOperationFactory.class);

    private String storedProcedureOrFunctionKey;
    private String inputArgumentKey;
    private String outputArgumentKey;

    private String storedProcedureOrFunctionName;
    private Map<String, String> inputArgument;
    private Map<String, String> outputArgument;

    private transient SimpleJdbcCall simpleJdbcCall;

    public static final String INPUT_ARGUMENT_KEY = "inputArgument_key";
    public static final String OUTPUT_ARGUMENT_KEY = "outputArgument_key";
    public static final String DYNAMIC_STORED_PROC_FUNCTION_KEY = "dynamicSpfn_key";


    /**
     * Constructor.
     * 
     * @param operationType the operation type
     * @param jdbcTemplateFactory the jdbcTemplate factory
     * @throws InterfaceBrokerException throws if there is insufficient information to construct the
     *         collaborator instances required to meet Jdbc communication requirements.
     */
    protected DynamicProceduralOperationFactory(JdbcOperationType operationType, JdbcTemplateFactory jdbcTemplateFactory, Message message,
            final AttributeContext attributeContext) throws InterfaceBrokerException {
        super(operationType, jdbcTemplateFactory, message, attributeContext);
        init();
    }

    protected void init() throws InterfaceBrokerException {

        setInputArgumentKey(getAttributeContext().getAttributeValue(INPUT_ARGUMENT_KEY));
        setOutputArgumentKey(getAttributeContext().getAttributeValue(OUTPUT_ARGUMENT_KEY));
        setStoredProcedureOrFunctionKey(getAttributeContext().getAttributeValue(DYNAMIC_STORED_PROC_FUNCTION_KEY));


        setStoredProcedureOrFunctionName(getMessage().get(getStoredProcedureOrFunctionKey()));

        setInputArgument(getMessage().get(inputArgumentKey));

        setOutputArgument(getMessage().get(outputArgumentKey));



        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getSLF4JMessage(
                    "[inputArgumentKey={}, outputArgumentKey={}, storedProcedureOrFunctionKey={},storedProcedureOrFunctionName={}, inputArgument={}, outputArgument={}]",
                    new Object[] {inputArgumentKey, outputArgumentKey, storedProcedureOrFunctionKey, storedProcedureOrFunctionName, inputArgument,
                            outputArgument}));
        }

        simpleJdbcCall = new SimpleJdbcCall(getJdbcTemplateFactory().getJdbcTemplate().getDataSource());

    }

    private String getStoredProcedureOrFunctionKey() {
        return storedProcedureOrFunctionKey;
    }

    /**
     * Sets the message key holding the stored procedure or function name.
     * 
     * @param storedProcedureOrFunctionKey the message key
     * @throws InterfaceBrokerSystemException if the key is empty
     */
    private void setStoredProcedureOrFunctionKey(String storedProcedureOrFunctionKey) throws InterfaceBrokerSystemException {
        if (StringUtils.isEmpty(storedProcedureOrFunctionKey)) {
            throw new InterfaceBrokerSystemException("14007", new String[] {DYNAMIC_STORED_PROC_FUNCTION_KEY, storedProcedureOrFunctionKey});
        }
        this.storedProcedureOrFunctionKey = storedProcedureOrFunctionKey;
    }

    /**
     * Returns the jdbcCall.
     * 
     * @return the jdbcCall
     */
    public SimpleJdbcCall getSimpleJdbcCall() {
        return simpleJdbcCall;
    }

    /**
     * Sets the message key holding the input arguments.
     * 
     * @param inputArgumentKey the message key
     * @throws InterfaceBrokerSystemException if the key is empty
     */
    private void setInputArgumentKey(String inputArgumentKey) throws InterfaceBrokerSystemException {
        if (StringUtils.isEmpty(inputArgumentKey)) {
            throw new InterfaceBrokerSystemException("14007", new String[] {INPUT_ARGUMENT_KEY, inputArgumentKey});
        }
        this.inputArgumentKey = inputArgumentKey;
    }

    /**
     * Sets the message key holding the output arguments.
     * 
     * @param outputArgumentKey the message key
     * @throws InterfaceBrokerSystemException if the key is empty
     */
    private void setOutputArgumentKey(String outputArgumentKey) throws InterfaceBrokerSystemException {
        if (StringUtils.isEmpty(outputArgumentKey)) {
            throw new InterfaceBrokerSystemException("14007", new String[] {OUTPUT_ARGUMENT_KEY, outputArgumentKey});
        }
        this.outputArgumentKey = outputArgumentKey;
    }

    /**
     * Returns the stored procedure or function name.
     * 
     * @return the stored procedure or function name
     */
    public String getStoredProcedureOrFunctionName() {
        return storedProcedureOrFunctionName;
    }

    /**
     * Sets the stored procedure or function name taken from the message.
     * 
     * @param storedProcedureOrFunctionName the name value from the message
     * @throws InterfaceBrokerBusinessException if the value is not a String or is empty
     */
    private void setStoredProcedureOrFunctionName(Object storedProcedureOrFunctionName) throws InterfaceBrokerBusinessException {
        if (storedProcedureOrFunctionName instanceof String) {
            this.storedProcedureOrFunctionName = (String) storedProcedureOrFunctionName;
        } else if (storedProcedureOrFunctionName != null) {
            throw new InterfaceBrokerBusinessException("14009", new String[] {storedProcedureOrFunctionName.getClass().getName()});
        } else {
            this.storedProcedureOrFunctionName = "";
        }
        if (StringUtils.isEmpty(this.storedProcedureOrFunctionName)) {
            throw new InterfaceBrokerBusinessException("14004", new String[0]);
        }

    }

    /**
     * Sets the input arguments taken from the message.
     * 
     * @param inputArgument the input argument value from the message
     * @throws InterfaceBrokerBusinessException if the value is not a Map
     */
    private void setInputArgument(Object inputArgument) throws InterfaceBrokerBusinessException {
        if (inputArgument instanceof Map) {
            this.inputArgument = (Map<String, String>) inputArgument;
        } else if (inputArgument != null) {
            throw new InterfaceBrokerBusinessException("14008", new String[] {INPUT_ARGUMENT_KEY, inputArgument.getClass().getName()});
        } else {
            this.inputArgument = Collections.EMPTY_MAP;
        }
    }

    /**
     * Sets the output arguments taken from the message.
     * 
     * @param outputArgument the output argument value from the message
     * @throws InterfaceBrokerBusinessException if the value is not a Map
     */
    private void setOutputArgument(Object outputArgument) throws InterfaceBrokerBusinessException {
        if (outputArgument instanceof Map) {
            this.outputArgument = (Map<String, String>) outputArgument;
        } else if (outputArgument != null) {
            throw new InterfaceBrokerBusinessException("14008", new String[] {OUTPUT_ARGUMENT_KEY, outputArgument.getClass().getName()});
        } else {
            this.outputArgument = Collections.EMPTY_MAP;
        }
    }

    /**
     * Returns the input arguments.
     * 
     * @return the input arguments
     */
    public Map<String, String> getInputArgument() {
        return inputArgument;
    }

    /**
     * Returns the output arguments.
     * 
     * @return the output arguments
     */
    public Map<String, String> getOutputArgument() {
        return outputArgument;
    }


}
