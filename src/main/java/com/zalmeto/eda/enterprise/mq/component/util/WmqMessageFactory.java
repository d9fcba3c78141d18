/*
 * Supplies a new, empty WmqMessage on each createMessage call.
 */
package com.zalmeto.eda.enterprise.mq.component.util;

import com.zalmeto.eda.enterprise.mq.MessageFactory;

public class WmqMessageFactory implements MessageFactory<WmqMessage> {

  @Override
  public WmqMessage createMessage() {
    return new WmqMessage();
  }

}
