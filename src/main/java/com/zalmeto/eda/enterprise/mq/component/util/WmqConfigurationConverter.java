/*
 * Builds a WmqConfiguration from an AttributeContext's key/value attributes: the queueName
 * attribute becomes the queue name, and each other attribute becomes a parameter under its alias
 * from a fixed table, or under its own key when the table has no entry.
 */
package com.zalmeto.eda.enterprise.mq.component.util;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.mq.component.WmqConfiguration;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class WmqConfigurationConverter {

  private WmqConfigurationConverter() throws InstantiationException {
    throw new InstantiationException("Object of this class shouldn't be instantiated");
  }

  /**
   * Attribute keys that must be renamed for the configuration; for example "host" becomes
   * "hostname", while a key such as "port" has no entry and is stored as "port".
   */
  private static final Properties PROPERTIES = new Properties();

  static {
    PROPERTIES.setProperty("host", "hostname");
    PROPERTIES.setProperty("manager", "queueManagerName");
    PROPERTIES.setProperty("codePage", "characterSet");
    PROPERTIES.setProperty("SSLCipherSuite", "cipherSuite");
  }

  /**
   * Converts given Attribute Context to WmqConfiguration.
   *
   * @param context AttributeContext to transform
   * @return WmqConfiguration with filled properties
   */
  public static WmqConfiguration convert(final AttributeContext context)
      throws InterfaceBrokerSystemException {
    final Map<String, String> attributes = context.getAttributeKeyValue();
    final Map<String, Object> parameters = new HashMap<>(attributes.size());
    // Removing queueName before the loop keeps it out of the parameters; if the attribute is
    // absent, the queue name passed on is null.
    final String queueName = attributes.remove("queueName");
    for (Map.Entry<String, String> entry : attributes.entrySet()) {
      parameters.put(Defaults.to(PROPERTIES.getProperty(entry.getKey()), entry.getKey()),
          entry.getValue());
    }

    return new WmqConfiguration(queueName, parameters);
  }
}
