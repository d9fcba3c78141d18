/*
 * Calls a stored procedure through a pooled TransactProxy for one Message and writes the outcome
 * back into that message. setFactory and setCtxFactory must come first, because the first
 * setParams call asks the context factory to create the shared AttributeContext, and later calls
 * update it in place. callTransactProxy collects settings into a Configuration, parses them,
 * builds TransactProperties, checks the TNS file, borrows a proxy and calls it. It then maps
 * either the response or any exception onto message entries whose key names come from the context.
 * Its finally block hands the property and proxy back to the factory, even when either is still
 * null, and clears the stored password.
 */
package com.zalmeto.eda.enterprise.transactv50;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.transactv50.camel.processor.TransactProcessor;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTransact {

    /**
     * Returned to subclasses. SUCCESS is returned only when the procedure response reports a true
     * status; every other path returns ERROR.
     */
    protected enum ExecutionOutcome {
        SUCCESS, ERROR
    }

    /**
     * The category is TransactProcessor, so output from every subclass is logged under that one
     * name.
     */
    private Logger logger = LoggerFactory.getLogger(TransactProcessor.class);
    private TransactProxyFactory factory;
    private AttributeContextFactory ctxFactory;
    /**
     * Stays null until setParams runs. Configuration calls ctx.getAttributeValue directly, so
     * callTransactProxy needs setParams to have been called first.
     */
    private AttributeContext ctx;
    
    /**
     * Joined with PARAM_KEY by getAttributeKey, so "data" becomes "data_key".
     */
    private static final String PARAM_DELIMITER = "_";
    private static final String PARAM_KEY = "key";

    public void setFactory(TransactProxyFactory factory) {
        this.factory = factory;
    }

    public void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    /**
     * On the first call ctxFactory must already be set. Later calls change the existing context's
     * parameters rather than replacing the context object.
     */
    public void setParams(String args) {
        if (ctx == null) {
            ctx = ctxFactory.create(args);
        } else {
            ctx.setParams(args);
        }
    }

    /**
     * Takes settings from the context, the message and its filtered attributes, makes one
     * procedure call, and stores the status and result under the configured keys. On success it
     * also stores the output fields; on failure it stores the error code, the parameters and the
     * exception. Exceptions inside the try never escape and are turned into ERROR.
     */
    protected final ExecutionOutcome callTransactProxy(Message message) {
        Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());
        // Built outside the try, so a failure while reading the configuration reaches the caller
        // instead of becoming ERROR. The catch blocks also read key names from conf.
        Configuration conf = new Configuration(message, converted, ctx);

        // The password is masked. Host, port, timeouts and the ascii and endian flags are not
        // included in this line.
        if (logger.isDebugEnabled()){
            StringBuilder debugMsg = new StringBuilder(256)
                    .append("[").append("tns=").append(conf.tns).append(", ")
                    .append("username=").append(conf.username).append(", ")
                    .append("password=").append("<masked>").append(", ")
                    .append("storeProcId=").append(conf.storeProcId).append(", ")
                    .append("storeProcExtended=").append(conf.storeProcExtended).append(", ")
                    .append("ord=").append(conf.ord).append(", ")
                    .append("storeProcUnicode=").append(conf.storeProcUnicode).append(", ")
                    .append("xrdFieldId=").append(conf.xrdFieldId).append(", ")
                    .append("xsltVersion=").append(conf.xsltVersion).append(", ")
                    .append("storeProcEncoding=").append(conf.storeProcEncoding).append(", ")
                    .append("errorCodeKey=").append(conf.errorCodeKey).append(", ")
                    .append("errorParamKey=").append(conf.errorParamKey).append(", ")
                    .append("resultKey=").append(conf.resultKey).append(", ")
                    .append("filepathKey=").append(conf.filepathKey).append(", ")
                    .append("outputDataKey=").append(conf.outputDataKey).append(", ")
                    .append("filepathFlagKey=").append(conf.filepathFlagKey).append(", ")
                    .append("statusKey=").append(conf.statusKey).append(", ")
                    .append("returnCodeKey=").append(conf.returnCodeKey)
                    .append("]");
            logger.debug(debugMsg.toString());
        }

        // Declared outside the try so the finally block can release them. Both are still null if
        // the failure happens before they are assigned.
        TransactProxy proxy = null;
        TransactProperties property = null;

        try {
            // Long.parseLong and Integer.parseInt throw NumberFormatException on null or
            // non-numeric text. For example, a missing storeProcId ends in the generic catch with
            // code "00028". Boolean.parseBoolean never throws: null or anything other than "true"
            // (ignoring case) gives false. Port and timeouts default to "0".
            long longStoreProcId = Long.parseLong(conf.storeProcId);
            boolean bExtended = Boolean.parseBoolean(conf.storeProcExtended);
            boolean bOrd = Boolean.parseBoolean(conf.ord);
            boolean bUnicode = Boolean.parseBoolean(conf.storeProcUnicode);
            long longXrdFieldId = Long.parseLong(conf.xrdFieldId);
            long longXsltVersion = Long.parseLong(conf.xsltVersion);
            int intPort = Integer.parseInt(conf.port);
            boolean isAscii = Boolean.parseBoolean(conf.ascii);
            int intCTimeout = Integer.parseInt(conf.cTimeout);
            int intRTimeout = Integer.parseInt(conf.rTimeout);
            boolean isBEndian = Boolean.parseBoolean(conf.bEndian);

            String data = getTransactData(message, converted);
            logger.debug("data=" + data);

            // If no password is configured, password.toCharArray() throws a NullPointerException,
            // which the generic catch handles.
            property = new TransactProperties.Builder()
                    .setTns(conf.tns)
                    .setUsername(conf.username)
                    .setPassword(conf.password.toCharArray())
                    .setStoreProcId(longStoreProcId)
                    .setExtended(bExtended)
                    .setIsOrd(bOrd)
                    .setUnicode(bUnicode)
                    .setXrdFieldId(longXrdFieldId)
                    .setXsltVersion(longXsltVersion)
                    .setStoreProcEncoding(conf.storeProcEncoding)
                    .setHost(conf.host)
                    .setPort(intPort)
                    .setResponseTimeout(intRTimeout)
                    .setConnectionTimeout(intCTimeout)
                    .setAscii(isAscii)
                    .setBigEndian(isBEndian)
                    .build();

            // Runs after build, so property is already set. A failed TNS check therefore still has
            // its password reset in the finally block.
            validateConfigurationProperties(conf);
            proxy = factory.getService(property);

            TransactResponse response = proxy.callTransactStoreProc(data);
            logger.debug("After call TransactProxy. TransactResponse=" + response.toString());

            // Status and the whole response are written before branching, so both outcomes carry
            // them.
            message.put(conf.statusKey, response.isStatus());
            message.put(conf.resultKey, response);

            if (response.isStatus()) {
                logger.debug("Response status is true");
                //Set the metadata
                message.put(conf.filepathKey, response.getFilepath());
                message.put(conf.outputDataKey, response.getOutputData());
                message.put(conf.rawOutputDataKey, response.getRawOutputData());
                message.put(conf.filepathFlagKey, response.isFilepathFlag());
                message.put(conf.returnCodeKey, response.getTransactRcCode());
                logger.debug("message=" + message);
                return ExecutionOutcome.SUCCESS;
            } else {
                logger.debug("Response status is false");
                // The return code becomes the only error parameter. For example, return code 12
                // gives {"12"}.
                String[] errorParameter = new String[]{String.valueOf(response.getTransactRcCode())};
                message.put(conf.errorCodeKey, TransactErrorCodeConstant.INVALID_STORE_PROC_CALL);
                message.put(conf.errorParamKey, errorParameter);
                message.put(conf.returnCodeKey, response.getTransactRcCode());
                logger.debug("message=" + message);
                // Created but not thrown. Its UUID prefixes the three error lines so they can be
                // matched, and it is attached to the message.
                CoreBusinessException cbe = new CoreBusinessException(TransactErrorCodeConstant.INVALID_STORE_PROC_CALL, errorParameter);
                logger.error(cbe.getUUID().toString()
                        + " " + message.toString());
                logger.error(cbe.getUUID().toString()
                        + " " + ctx.toString());
                logger.error(cbe.getUUID().toString(), cbe);
                message.setException(cbe);
                return ExecutionOutcome.ERROR;
            }
        } catch (CoreBusinessException ex) {
            logger.error(ex.getUUID().toString()
                    + " " + message.toString());
            logger.error(ex.getUUID().toString()
                    + " " + ctx.toString());
            message.put(conf.statusKey, false);
            message.put(conf.errorCodeKey, ex.getErrorCode().getCode());
            message.put(conf.errorParamKey, ex.getErrorParams());
            message.setException(ex);
            return ExecutionOutcome.ERROR;
        } catch (Exception ex) {
            logger.error(ex.getMessage() + " " + message.toString());
            logger.error(ex.getMessage() + " " + ctx.toString());
            logger.error(ex.getMessage(), ex);
            message.put(conf.statusKey, false);
            message.put(conf.errorCodeKey, "00028");
            message.setException(ex);
            return ExecutionOutcome.ERROR;
        } finally {
            // A release failure is only logged, so it cannot replace the outcome returned by the
            // try or catch blocks.
            try {
                factory.releaseService(property, proxy);
            } catch (CoreBusinessException ex) {
                logger.error(ex.getMessage(), ex);
            }
            if (property != null) {
                property.resetPassword();
            }
        }
    }

    /**
     * When a "data_key" attribute exists, its value names a message entry that holds the data. For
     * example, data_key=payload reads message.get("payload"), and a non-String value there throws
     * a ClassCastException. Otherwise the literal "data" attribute is used, and null is returned
     * if neither is present.
     */
    private String getTransactData(Message message, Map<String, String> converted) {
        String data = AttributeUtils.getString(ctx, converted, getAttributeKey("data"), null);
        if (data != null) {
            data = (String) message.get(data);
        }
        else {
            data = AttributeUtils.getString(ctx, converted, "data", null);
        }
        return data;
    }

    private String getAttributeKey(String key) {
        return new StringBuilder()
                .append(key)
                .append(PARAM_DELIMITER)
                .append(PARAM_KEY)
                .toString();
    }

    /**
     * A snapshot of the raw string settings for one call. Connection and procedure values go
     * through ParameterUtils with the defaults shown. The key names used to write results are read
     * from the context alone.
     */
    private static class Configuration {
        String tns;
        String host;
        String port;
        String cTimeout;
        String rTimeout;
        String ascii;
        String bEndian;
        String username;
        String password;
        String storeProcId;
        String storeProcExtended;
        String ord;
        String storeProcUnicode;
        String xrdFieldId;
        String xsltVersion;
        String storeProcEncoding;
        String resultKey;
        String filepathKey;
        String outputDataKey;
        String rawOutputDataKey;
        String filepathFlagKey;
        String statusKey;
        String returnCodeKey;
        String errorCodeKey;
        String errorParamKey;

        Configuration(Message message, Map<String, String> converted, AttributeContext ctx) {
            tns = ParameterUtils.getParameterValue(ctx, message, converted, "tns", null);
            host = ParameterUtils.getParameterValue(ctx, message, converted, "host", "localhost");
            port = ParameterUtils.getParameterValue(ctx, message, converted, "port", "0");
            cTimeout = ParameterUtils.getParameterValue(ctx, message, converted, "cTimeout", "0");
            rTimeout = ParameterUtils.getParameterValue(ctx, message, converted, "rTimeout", "0");
            ascii = ParameterUtils.getParameterValue(ctx, message, converted, "ascii", "true");
            bEndian = ParameterUtils.getParameterValue(ctx, message, converted, "bEndian", "true");
            username = ParameterUtils.getParameterValue(ctx, message, converted, "username", null);
            password = ParameterUtils.getParameterValue(ctx, message, converted, "password", null);
            storeProcId = ParameterUtils.getParameterValue(ctx, message, converted, "storeProcId", null);
            storeProcExtended = ParameterUtils.getParameterValue(ctx, message, converted, "storeProcExtended", null);
            ord = ParameterUtils.getParameterValue(ctx, message, converted, "ord", null);
            storeProcUnicode = ParameterUtils.getParameterValue(ctx, message, converted, "storeProcUnicode", null);
            xrdFieldId = ParameterUtils.getParameterValue(ctx, message, converted, "xrdFieldId", null);
            xsltVersion = ParameterUtils.getParameterValue(ctx, message, converted, "xsltVersion", null);
            // The encoding is looked up under the parameter name "encoding", not
            // "storeProcEncoding".
            storeProcEncoding = ParameterUtils.getParameterValue(ctx, message, converted, "encoding", null);
            resultKey = ctx.getAttributeValue("result_key");
            filepathKey = ctx.getAttributeValue("filepath_key");
            outputDataKey = ctx.getAttributeValue("outputData_key");
            rawOutputDataKey = ctx.getAttributeValue("rawOutputData_key");
            filepathFlagKey = ctx.getAttributeValue("filepathFlag_key");
            statusKey = ctx.getAttributeValue("status_key");
            returnCodeKey = ctx.getAttributeValue("returnCode_key");
            errorCodeKey = ctx.getAttributeValue("errorCode_key");
            errorParamKey = ctx.getAttributeValue("errorParam_key");
        }
    }

    /**
     * A blank TNS is skipped, which leaves the connection factory to connect by host and port. A
     * non-blank TNS must be an existing file path, and relative paths resolve against the working
     * directory.
     */
    private void validateConfigurationProperties(Configuration conf) throws CoreBusinessException {
        // Fail immediately if configured TNS file does not exist
        if (!StringUtils.isBlank(conf.tns)) {
            File tnsFile = new File(conf.tns);
            logger.debug("File name : {}", conf.tns);
            logger.debug("Is file exist : {}", tnsFile.exists());
            if (tnsFile.exists() == false) {
                throw CoreBusinessExceptionHandler.handleException(TransactErrorCodeConstant.INVALID_TNS_CONFIGURATION,
                        null, new String[0]);
            }
        }
    }
}
