/*
 * A WebSphere MQ message that is also marked Serializable, with a fixed serial version.
 */
package com.zalmeto.eda.enterprise.mq.component.util;

import com.ibm.mq.MQMessage;

import java.io.Serializable;

public class WmqMessage extends MQMessage implements Serializable {

  private static final long serialVersionUID = 7053001326359201609L;
}
