package com.zalmeto.eda.enterprise.mq.util;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.mq.component.WmqConfiguration;
import com.zalmeto.eda.enterprise.mq.component.WmqMessageHeaders;
import com.zalmeto.eda.enterprise.mq.component.util.WmqConfigurationConverter;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.ibm.mq.MQException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WebSphereMQExceptionTranslator {

  private static transient Logger log =
      LoggerFactory.getLogger(WebSphereMQExceptionTranslator.class);

  /**
   * This is "17" followed by reason code 2033, matching the codes built in translateMQException.
   */
  private static final String NO_MSG_AVAILABLE_ERROR_CODE = "172033";

  /**
   * These lists choose which parameters are logged for a reason code. A code found in no list or
   * switch case maps to the generic error 17000.
   */
  private static final List<Integer> SSL_RELATED_ERROR_LIST =
      Arrays.asList(2401, 2381, 2391);
  private static final List<Integer> QUEUE_RELATE_ERROR_LIST =
      Arrays.asList(2016, 2051, 2085);
  private static final List<Integer> MISCELLANEOUS_ERROR_LIST =
      Arrays.asList(2001, 2009, 2011, 2017, 2024, 2025, 2027, 2035, 2037, 2039, 2045, 2046,
          2049, 2050, 2052, 2053, 2056, 2057, 2059, 2061, 2063, 2082, 2097, 2098, 2104, 2153,
          2161, 2162, 2184, 2186, 2202, 2203, 2266, 2268, 2269, 2270, 2288, 2393, 2396, 2397,
          2400, 2402, 2537, 2538, 2540);

  private WebSphereMQExceptionTranslator() {}

  /**
   * Method that translates MQException into the {@code InterfaceBrokerException}.
   *
   * @param ex the WebSphere MQ exception object.
   * @param configuration the Wmq configuration object used to connect with MQ.
   * @param headers the Wmq message headers extracted from Camel message.
   * @return the translated InterfaceBrokerException
   */
  public static InterfaceBrokerException translateMQException(
      MQException ex,
      WmqConfiguration configuration,
      WmqMessageHeaders headers) {
    // Null headers become an empty map, so getActualValue never sees null.
    Map<String, Object> headersMap = (headers != null) ? headers.toMap() : Collections.emptyMap();
    return translateMQException(ex, configuration, headersMap);
  }

  /**
   * Method that translates MQException into the {@code InterfaceBrokerException}.
   *
   * @param ex the WebSphere MQ exception object.
   * @param configuration the Wmq configuration object used to connect with MQ.
   * @param headers the Wmq message headers extracted from Camel message.
   * @return the translated InterfaceBrokerException
   */
  public static InterfaceBrokerException translateMQException(
      MQException ex,
      WmqConfiguration configuration,
      Map<String, Object> headers) {

    // Null means the reason code is not recognized. Such errors become 17000 with the numeric code
    // as parameter and are not logged here.
    final String[] errorParams = getErrorParamsForLogging(ex.reasonCode, configuration, headers);
    if (errorParams == null) {
      return
          new InterfaceBrokerSystemException("17000", ex, String.valueOf(ex.reasonCode));
    }

    log.error("WebSphere MQ exception occurred", ex);
    // 2033: no message available
    if (ex.reasonCode == 2033) {
      // 2033 is the only business error (172033), which isNoMessageAvailableException checks for.
      // Every other recognized code is a communication error.
      return
          new InterfaceBrokerBusinessException("17" + ex.reasonCode, errorParams);
    }
    // Example: reason code 2058 becomes error code 172058.
    return new InterfaceBrokerCommunicationException("17" + ex.reasonCode, errorParams);
  }

  /**
   * Method that translates MQException into the {@code InterfaceBrokerException}.
   *
   * @param ex the WebSphere MQ exception object.
   * @param attributeContext the Attribute Context object used to get Wmq configuration object
   *        used to connect with MQ.
   * @return the translated InterfaceBrokerException
   */
  public static InterfaceBrokerException translateMQException(MQException ex,
      AttributeContext attributeContext) {
    try {
      // If conversion fails, the result falls back to 17000 so the MQ exception is still returned.
      WmqConfiguration configuration = WmqConfigurationConverter.convert(attributeContext);
      return translateMQException(ex, configuration, Collections.EMPTY_MAP);
    } catch (InterfaceBrokerException e) {
      return new InterfaceBrokerSystemException("17000", ex, String.valueOf(ex.reasonCode));
    }
  }

  /**
   * Method that checks whether the exception signals that no message was available on the queue.
   *
   * @param ex the translated exception object.
   * @return true is code of exception describes no message available to read from queue,
   *         otherwise false.
   */
  public static boolean isNoMessageAvailableException(InterfaceBrokerException ex) {
    // Compares the string error code, so it only matches exceptions built by translateMQException
    // for 2033.
    return NO_MSG_AVAILABLE_ERROR_CODE.equals(ex.getErrorCodeAsString());
  }

  private static String[] getErrorParamsForLogging(
      int reasonCode,
      WmqConfiguration configuration,
      Map<String, Object> headers) {
    switch (reasonCode) {
      case 2033:
        // For 2033 the parameter is the configured request timeout.
        return WebSphereMQExceptionTranslator
            .toArray(String.valueOf(configuration.requestTimeout()));
      case 2058:
        return WebSphereMQExceptionTranslator
            .toArray(getActualValue(headers, "queueManagerName", configuration.queueManagerName()));
      case 2111:
        return WebSphereMQExceptionTranslator
            .toArray(getActualValue(headers, "characterSet",
                String.valueOf(configuration.characterSet())));
      case 2308:
        return WebSphereMQExceptionTranslator
            .toArray(getActualValue(headers, "encoding",
                String.valueOf(configuration.encoding())));

      default:
        // Checked in order: miscellaneous, then SSL, then queue. A code listed in more than one
        // takes the first match.
        if (MISCELLANEOUS_ERROR_LIST.contains(reasonCode)) {
          return getConnectionPropertiesForLogging(configuration, headers);
        } else {
          if (SSL_RELATED_ERROR_LIST.contains(reasonCode)) {
            // SSL codes get a single empty parameter, not null, so they still translate to 17 plus
            // the reason code.
            return WebSphereMQExceptionTranslator.toArray("");
          }
          if (QUEUE_RELATE_ERROR_LIST.contains(reasonCode)) {
            return WebSphereMQExceptionTranslator
                .toArray(getActualValue(headers, "queueName", configuration.queueName()));
          }
        }
        return null;
    }
  }

  private static String getActualValue(Map<String, Object> headers, String key,
      String valueInConfiguration) {
    // A non-empty header value wins over the configuration. Example: header queueName=Q.A with
    // configured Q.B gives Q.A; a missing or empty header gives Q.B.
    Object value = headers.get(key);
    final String valueInHeaders = (value != null) ? String.valueOf(value) : "";
    return StringUtils.isEmpty(valueInHeaders) ? valueInConfiguration : valueInHeaders;
  }

  private static String[] toArray(String... input) {
    // Varargs packs the arguments into the array that is returned.
    return input;
  }

  private static String[] getConnectionPropertiesForLogging(WmqConfiguration configuration,
                                               Map<String, Object> headers) {
    final Hashtable<String, Object> hashtable = configuration.connectionProperties();
    // The password entry is removed before the table is turned into a string, so it never reaches
    // the error parameters.
    hashtable.remove("password");
    // Two parameters: connection properties first, then headers.
    return WebSphereMQExceptionTranslator
        .toArray(hashtable.toString(), headers.toString());
  }

  // Replaces the logger used for exception logging
  static void setLogger(final Logger logger) {
    // The field is static, so this affects every later translation in the JVM.
    WebSphereMQExceptionTranslator.log = logger;
  }

}
