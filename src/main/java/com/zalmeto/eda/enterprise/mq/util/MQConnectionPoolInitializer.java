package com.zalmeto.eda.enterprise.mq.util;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQPoolToken;

/**
 * Enables the WebSphere MQ connection pool by registering a pool token, which is removed again
 * on JVM shutdown.
 */
public class MQConnectionPoolInitializer {

  public MQConnectionPoolInitializer() {
    // Each construction adds another token, which is removed only by the shutdown hook at JVM
    // exit.
    MQPoolToken connectionPoolToken = MQEnvironment.addConnectionPoolToken();

    Runtime.getRuntime().addShutdownHook(new Thread() {
      @Override
      public void run() {
        MQEnvironment.removeConnectionPoolToken(connectionPoolToken);
      }
    });
  }

}
