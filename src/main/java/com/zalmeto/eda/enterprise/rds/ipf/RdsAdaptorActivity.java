package com.zalmeto.eda.enterprise.rds.ipf;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.enterprise.core.RdsAdaptorConfiguration;
import com.zalmeto.eda.enterprise.core.ServiceContextHelper;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.enterprise.utils.attributes.ParameterizedService;
import com.zalmeto.eda.rds.api.RdsService;
import com.zalmeto.eda.rds.api.RdsServiceException;
import com.zalmeto.eda.rds.api.compression.CompressDataException;
import com.zalmeto.eda.rds.api.compression.CompressDataUtility;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;
import com.zalmeto.eda.runtime.common.service.ServiceContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.RemoteAccessException;

/**
 * This class directs requests to the RDS service. Only the response payloads are constructed and returned.
 * 
 * @see ActivityBehaviour
 */
public class RdsAdaptorActivity implements ActivityBehaviour, ParameterizedService<ActivityExecution, Exception>
{
  
  // Private Constants  
  private static final transient Logger logger = LoggerFactory.getLogger(RdsAdaptorActivity.class);

  // Private Variables
  private static final long serialVersionUID = -1500299017106556318L;
  private transient RdsService rdsService = null;
  /**
   * Null until setParams runs. execute reads every key and default from it, so setParams must come
   * first.
   */
  private transient RdsAdaptorProperties rdsAdaptorProperties;
  private transient AttributeContextFactory ctxFactory;
  /**
   * Created on the first setParams call; later calls reuse it and only replace its params.
   */
  private transient AttributeContext ctx;

  // **********************************************************************
  //                              OVERRIDDEN METHODS
  // **********************************************************************
  
  
  /**
   * Executes a request from a activity in a jPdl flow. Both input and output
   * objects are contained in the {@link Message} (payload) object as properties.
   * 
   * @param execution
   *          A ActivityExecution object containing the message variable.
   */
  @Override
  public void execute(ActivityExecution execution) throws Exception
  {
    logger.debug("RDS service call started.");
    Message message = (Message) execution.getVariable("message");
    ServiceContext serviceContext = ServiceContextHelper.handleServiceContext(message);
    
    // Create child serviceContext for this service call
    ServiceContext callerServiceContext = DefaultServiceContext.newServiceContext(serviceContext);
    // The child context's absolute id is logged so this call can be correlated with the RDS side.
    logger.info(LoggerUtilities.getSLF4JMessage("ServiceContextId [{}] generated for RDS service call", new Object[] { callerServiceContext.getAbsoluteId() }));
    // Failures before this try, while reading the message or building the context, leave execute
    // without any status, error keys or transition being set.
    InterfaceBrokerException ibe = null;
    try {
      // get all data from message object
      Map<String, String> stringValueMap = AttributeUtils.filterMap(message.returnAll());

      // get clientID
      String preferredClientId = getPreferredValue(message, stringValueMap, rdsAdaptorProperties.getClientIdKey(), null);
      // A missing or empty client id is a business error. The lookups after this point are never
      // reached.
      validateMandatoryInputParam(preferredClientId, RdsAdaptorErrorCodeConstants.CLIENT_ID_NOT_FOUND);

      // get applicationID
      String preferredAppId = getPreferredValue(message, stringValueMap, rdsAdaptorProperties.getApplicationIdKey(), null);
      validateMandatoryInputParam(preferredAppId, RdsAdaptorErrorCodeConstants.APP_ID_NOT_FOUND);

      // get is Raw or not
      boolean preferredIsRaw = Boolean.parseBoolean(getPreferredValue(message, stringValueMap, "isRaw", Boolean.toString(rdsAdaptorProperties.getIncludeRaw())));

      // get is Parsed or not
      boolean preferredIsParsed = Boolean.parseBoolean(getPreferredValue(message, stringValueMap, "isParsed", Boolean.toString(rdsAdaptorProperties.getIncludeParsed())));

      // get is Enriched or not
      boolean preferredIsEnriched = Boolean.parseBoolean(getPreferredValue(message, stringValueMap, "isEnriched", Boolean.toString(rdsAdaptorProperties.getIncludeEnriched())));

      // create set of datastate: 1 = raw, 2 = parsed, 8 = enriched
      Set<Integer> preferredDataState = new HashSet<Integer>();
      // If all three flags are false the set is empty and is passed to the service as it is.
      if (preferredIsRaw) {
        preferredDataState.add(1);
      }
      if (preferredIsParsed) {
        preferredDataState.add(2);
      }
      if (preferredIsEnriched) {
        preferredDataState.add(8);
      }
      
      // A per-message "compressLevel" wins over the configured level, which becomes the default
      // here.
      int preferredCompressLevel = Integer.parseInt(getPreferredValue(message, stringValueMap, "compressLevel", String.valueOf(rdsAdaptorProperties.getCompressLevel())));
      // Accepted levels run from -1 (Deflater.DEFAULT_COMPRESSION) through 9
      // (Deflater.BEST_COMPRESSION); 0 asks for no compression. A non-numeric value makes parseInt
      // throw, which ends in the catch-all OTHER_ERROR branch.
      if(preferredCompressLevel < Deflater.DEFAULT_COMPRESSION || preferredCompressLevel > Deflater.BEST_COMPRESSION){
        throw new InterfaceBrokerSystemException(RdsAdaptorErrorCodeConstants.COMPRESSION_ERROR, new String[]{"Invalid compression level"});
      }

      // Make the service call to QUERY DATA, ensure preferred values are used.
      String responseData = rdsService.queryDataAsXmlString(preferredClientId, preferredAppId, preferredDataState, preferredCompressLevel, callerServiceContext);
      
      // Every level except 0 (Deflater.NO_COMPRESSION), including the default -1, means the
      // service returns compressed text, which is restored here before use. A
      // CompressDataException from this step becomes a COMPRESSION_ERROR system error.
      if(preferredCompressLevel != Deflater.NO_COMPRESSION)
      {
        responseData = CompressDataUtility.getOriginalData(responseData);
      }
      
      // Check return is not null or empty
      if (responseData == null || responseData.isEmpty()) {
        // Checked after decompression, so an input that restores to empty text is also reported as
        // NO_RESPONSE.
        throw new InterfaceBrokerBusinessException(RdsAdaptorErrorCodeConstants.NO_RESPONSE, new String[] {});
      }

      message.put(rdsAdaptorProperties.getOutputKey(), responseData);

      // Recorded only on success, naming the key that holds the response.
      RdsAdaptorConfiguration configuration = new RdsAdaptorConfiguration(rdsAdaptorProperties.getOutputKey());
      message.addComponentConfiguration(configuration);
    }
    catch (InterfaceBrokerBusinessException e) {
      // Business exceptions are kept as they are so the status becomes BUSINESS_ERROR. System
      // exceptions are also kept; every other exception below is wrapped as a system exception
      // with its own error code.
      ibe = e;
    }
    catch (RemoteAccessException e) {
      // A remoting failure from the Spring proxy is reported as RMI_ERROR.
      ibe = new InterfaceBrokerSystemException(RdsAdaptorErrorCodeConstants.RMI_ERROR, e, new String[] { e.getMessage() });
    }
    catch (RdsServiceException e) {
      ibe = new InterfaceBrokerSystemException(RdsAdaptorErrorCodeConstants.UNSUCCESSFUL_RDS_CALL, e, new String[] { e.getMessage() });
    }
    catch (CompressDataException e) {
      ibe = new InterfaceBrokerSystemException(RdsAdaptorErrorCodeConstants.COMPRESSION_ERROR, e, new String[] { e.getMessage() });
    }
    catch (InterfaceBrokerSystemException e) {
      ibe = e;
    }
    catch (Exception e) {
      ibe = new InterfaceBrokerSystemException(RdsAdaptorErrorCodeConstants.OTHER_ERROR, e, new String[] { e.getMessage() });
    }

    finally {
      // All exceptions from the try end up in ibe, so exactly one of "error" or "success" is taken
      // and an error status key is always written.
      if (ibe != null) {
        logger.error("Exception in RDS service call", ibe);
        message.put(rdsAdaptorProperties.getErrorCodeKey(), ibe.getErrorCodeAsString());
        message.put(rdsAdaptorProperties.getErrorParamKey(), ibe.getErrorParams());
        message.setException(ibe);
        execution.take("error");
        if (ibe instanceof InterfaceBrokerBusinessException) {
          message.put(rdsAdaptorProperties.getErrorStatusKey(), InterfaceBrokerResponse.STATUS_CODE_BUSINESS_ERROR);
        }
        else {
          message.put(rdsAdaptorProperties.getErrorStatusKey(), InterfaceBrokerResponse.STATUS_CODE_SYSTEM_ERROR);
        }
      }
      else {
        message.put(rdsAdaptorProperties.getErrorStatusKey(), InterfaceBrokerResponse.STATUS_CODE_OK);
        execution.take("success");
      }
      Object statusKey = message.get(rdsAdaptorProperties.getErrorStatusKey());
      logExitMessage(statusKey);
      // Written back only after all status and error entries have been put on the message.
      execution.setVariable("message", message);
    }
  }


  
  
  // **********************************************************************
  //                              SPRING METHODS
  // **********************************************************************
  /**
   * Sets the RTR AttributeContextFactory. Used by Spring.
   * 
   * @param ctxFactory
   *          RTR AttributeContextFactory
   */
  public void setCtxFactory(AttributeContextFactory ctxFactory)
  {
    // Must be set before the first setParams, which creates the attribute context from this
    // factory.
    this.ctxFactory = ctxFactory;
  }


  /**
   * Sets the RdsService. Used by Spring.
   * 
   * @param rdsService
   *          RdsService instance
   */
  public void setRdsService(RdsService rdsService)
  {
    this.rdsService = rdsService;
  }
  
  /**
   * Sets the Properties field in the Xpress parameter attribute context. Used by
   * Spring.
   * 
   * @param params
   *          Parameters from the Spring file (String).
   * @throws InterfaceBrokerSystemException 
   *          if the configured compression level is out of range
   */
  public void setParams(String params) throws InterfaceBrokerSystemException
  {
    // Create context
    if (ctx == null)
      ctx = ctxFactory.create(params);
    else
      ctx.setParams(params);
    // A fresh object is built on every call, so an attribute missing from the new params becomes
    // null, or false for the flags. Nothing from an earlier call is kept.
    rdsAdaptorProperties = new RdsAdaptorProperties();
    rdsAdaptorProperties.setClientIdKey(ctx.getAttributeValue("clientId_key"));
    rdsAdaptorProperties.setApplicationIdKey(ctx.getAttributeValue("applicationId_key"));
    // Boolean.parseBoolean gives true only for "true" in any case. A missing attribute gives
    // false.
    rdsAdaptorProperties.setIncludeRaw(Boolean.parseBoolean(ctx.getAttributeValue("isRaw")));
    rdsAdaptorProperties.setIncludeParsed(Boolean.parseBoolean(ctx.getAttributeValue("isParsed")));
    rdsAdaptorProperties.setIncludeEnriched(Boolean.parseBoolean(ctx.getAttributeValue("isEnriched")));
    
    // A missing attribute gives -1 (Deflater.DEFAULT_COMPRESSION). A non-numeric value throws
    // NumberFormatException out of setParams, because it is not wrapped.
    String compressLevelAttrValue = ctx.getAttributeValue("compressLevel");
    int compressLevel = (compressLevelAttrValue == null)
        ? Deflater.DEFAULT_COMPRESSION : Integer.parseInt(compressLevelAttrValue);
    if(compressLevel < Deflater.DEFAULT_COMPRESSION || compressLevel > Deflater.BEST_COMPRESSION){
      throw new InterfaceBrokerSystemException(RdsAdaptorErrorCodeConstants.COMPRESSION_ERROR, new String[]{"Invalid compression level"});
    }
    rdsAdaptorProperties.setCompressLevel(compressLevel);
    rdsAdaptorProperties.setOutputKey(ctx.getAttributeValue("output_key"));
    rdsAdaptorProperties.setErrorCodeKey(ctx.getAttributeValue("errorCode_key"));
    rdsAdaptorProperties.setErrorParamKey(ctx.getAttributeValue("errorParam_key"));
    rdsAdaptorProperties.setErrorStatusKey(ctx.getAttributeValue("errorStatus_key"));
  }

  // **********************************************************************
  //                              HELPER METHODS
  // **********************************************************************
  /**
   * Helper method that returns the parameter value. If it is not found in the
   * map it will look it up in the fallback attribute context (catalog/product).
   * 
   * @param message
   *          The Message object.
   * @param stringValueMap
   *          The FLD String map.
   * @param paramAttr
   *          The name of the value to retrieve (String).
   * @param defValue
   *          A default value if nothing can be found (String).
   * @return The parameter value either from the FLD (String) or from the
   *         fallback attribute context or the default value if all else fails.
   *         (String).
   * @see ParameterUtils#getParameterValue(AttributeContext, Message, Map, String,
   *      String) getParameterValue
   */
  protected String getPreferredValue(Message message, Map<String, String> stringValueMap, String paramAttr, String defValue)
  {
    // Uses the context built in setParams, so the fallback values always come from the latest
    // params.
    return ParameterUtils.getParameterValue(ctx, message, stringValueMap, paramAttr, defValue);
  }
  
  /**
   * Throws a business exception with the given error code if the input
   * parameter is null or empty.
   * 
   * @param inputParam
   *          the value to check
   * @param errorCodeIfEmpty
   *          the error code used when the value is missing
   * @throws InterfaceBrokerBusinessException
   *          if the value is null or empty
   */
  private void validateMandatoryInputParam(String inputParam, String errorCodeIfEmpty)
      throws InterfaceBrokerBusinessException
  {
    if (inputParam == null || inputParam.isEmpty()) {
      throw new InterfaceBrokerBusinessException(errorCodeIfEmpty, new String[] {});
    }
  }

  /**
   * This is helper method used to log the exit message
   * @param statusCode
   *          the status code stored in the message
   */
  private void logExitMessage(Object statusCode) {
    if (statusCode != null) {
      // The status must be stored as an Integer; any other type would throw ClassCastException
      // here. A null status, or a code other than these four, logs nothing.
      int statusCodeInt = (Integer) statusCode;
      if (statusCodeInt == InterfaceBrokerResponse.STATUS_CODE_OK) {
        logger.info("RDS service call ended with status SUCCESS");
      }
      else if (statusCodeInt == InterfaceBrokerResponse.STATUS_CODE_BUSINESS_ERROR) {
        logger.info("RDS service call ended with status BUSINESS ERROR");
      }
      else if (statusCodeInt == InterfaceBrokerResponse.STATUS_CODE_COMMUNICATIONS_ERROR) {
        logger.info("RDS service call ended with status COMMUNICATIONS ERROR");
      }
      else if (statusCodeInt == InterfaceBrokerResponse.STATUS_CODE_SYSTEM_ERROR) {
        logger.info("RDS service call ended with status SYSTEM ERROR");
      }
    }
  }


}
