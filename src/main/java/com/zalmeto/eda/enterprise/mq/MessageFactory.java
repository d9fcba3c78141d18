package com.zalmeto.eda.enterprise.mq;

/**
 * Interface for class that create specific message instances
 */
public interface MessageFactory<T> {
  /**
   * Called to obtain a message instance of type T.
   */
  T createMessage();
}
