package com.zalmeto.eda.enterprise.mq.component.util;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WmqResources {

  private static final transient Logger LOGGER = LoggerFactory.getLogger(WmqResources.class);

  private WmqResources() throws InstantiationException {
    throw new InstantiationException("Object of this class shouldn't be instantiated");
  }


  /**
   * Closes the given {@link MQQueue} and disconnects {@link MQQueueManager}.
   *
   * @param queue
   *          {@code MQQueue} to close
   * @param queueManager
   *          {@code MQQueueManager} to disconnect
   */
  public static void close(MQQueue queue, MQQueueManager queueManager) {
    // Each step has its own try, so a failed queue close still lets the manager disconnect. Errors
    // are logged and never rethrown.
    try {
      // The queue is closed before the queue manager is disconnected.
      WmqResources.close(queue);
    } catch (MQException ex) {
      LOGGER.error(ex.getMessage(), ex);
    }

    try {
      WmqResources.disconnect(queueManager);
    } catch (MQException ex) {
      LOGGER.error(ex.getMessage(), ex);
    }
  }

  /**
   * Closes the given {@link MQQueue}.
   *
   * @param queue
   *          {@code MQQueue} to close
   * @throws MQException
   *           if occur during closing queue
   */
  private static void close(MQQueue queue) throws MQException {
    // A null queue is skipped, so callers can pass whatever was actually opened.
    if (queue == null) {
      return;
    }

    queue.close();
  }

  /**
   * Disconnects the given {@link MQQueueManager}.
   *
   * @param queueManager
   *          {@code MQQueueManager} to disconnect
   * @throws MQException
   *           if occur during disconnecting
   */
  private static void disconnect(MQQueueManager queueManager) throws MQException {
    // A null manager is skipped, the same as a null queue.
    if (queueManager == null) {
      return;
    }

    queueManager.disconnect();
  }
}
