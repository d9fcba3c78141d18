package com.zalmeto.eda.enterprise.jdbc.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.jdbc.service.JdbcStatementService;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;

/**
 * The job of the class is to generate the SQL statement and invoke JDBC transport service
 *  
 */
public class JdbcStatementActivity implements ActivityBehaviour {

    private static final long serialVersionUID = -7607645969491424602L;

    private String var = "message";

    private transient JdbcStatementService jdbcService;
    
    private transient AttributeContextFactory ctxFactory;
    
    private transient AttributeContext ctx;

    /**
     * Set AttributeContext factory.
     * 
     * @param ctxFactory
     */
    public void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    /**
     * Parse all parameters into attribute context.
     * 
     * @param args the parameter string
     */
    public void setParams(String args) {
        if (ctx == null) {
            ctx = ctxFactory.create(args);
        } else {
            ctx.setParams(args);
        }
    }

    /**
     * Set msg variable name
     * 
     * @param var msg variable name
     */
    public void setVar(final String var) {
        this.var = var;
    }

    /**
     * Get JdbcStatementService
     * 
     * @return JdbcStatementService
     */
    public JdbcStatementService getJdbcService() {
        return jdbcService;
    }

    /**
     * Set JdbcStatementService
     * 
     * @param jdbcService JdbcStatementService
     */
    public void setJdbcService(JdbcStatementService jdbcService) {
        this.jdbcService = jdbcService;
    }

    /**
     * This method execute the jbpm activity behavior
     * <p>
     * Workflow parameters:
     * <ul>
     * <li>sqlStatement - sql statement or dynamic sql statement
     * </li>
     * <li>argumentList - list of arguments
     * </li>
     * <li>argumentDelimiter - argument delimiter
     * </li>
     * </ul>
     * <p>
     * @param activityExec
     *
     * @see org.jbpm.api.activity.ActivityBehaviour#execute(org.jbpm.api.activity.ActivityExecution)
     */
    public void execute(ActivityExecution activityExec) throws Exception {
        Message msg = (Message) activityExec.getVariable(var);

        Map<String, String> converted = AttributeUtils.filterMap(msg.returnAll());
        String sqlStatement = ParameterUtils.getParameterValue(ctx, msg, converted, "sqlStatement", null);
        String argumentListStr = ParameterUtils.getParameterValue(ctx, msg, converted, "argumentList", null);
        String argumentDelimiter = ParameterUtils.getParameterValue(ctx, msg, converted, "argumentDelimiter", ",");        
        String resultKey = ctx.getAttributeValue("result_key");
        
        String errorCodeKey = ctx.getAttributeValue("errorCode_key");
        String errorParamKey = ctx.getAttributeValue("errorParam_key");        
        
        List<String> argumentList = parseArgument(argumentListStr, argumentDelimiter);
        jdbcService.setSqlStatement(sqlStatement);
        jdbcService.setArgumentList(argumentList);
        jdbcService.setResultKey(resultKey);
        try {
            activityExec.take(jdbcService.execute(msg));
        } catch (CoreBusinessException ex) {
            msg.put(errorCodeKey, ex.getErrorCode().getCode());
            msg.put(errorParamKey, ex.getErrorParams());
            activityExec.take("error");
        }
        activityExec.setVariable(var, msg);
    }
    
    
    /**
     * parse argument
     * @param argumentListStr parsing string
     * @return List of arguments
     */
    private List<String> parseArgument(String argumentListStr, String argumentDelimiter){
        
        if (StringUtils.isBlank(argumentListStr)){
            return null;
        }
        
        String[] args = argumentListStr.split(Pattern.quote(argumentDelimiter));
        
        for(int i = 0; i < args.length; i++){
            args[i] = args[i].trim();
        }
        
        return Arrays.asList(args);
        
    }
}
