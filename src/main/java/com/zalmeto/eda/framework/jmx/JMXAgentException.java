/*
 * Checked exception thrown by JMXAgent.init, with constructors matching those of Exception.
 */
package com.zalmeto.eda.framework.jmx;

public class JMXAgentException extends Exception {

  public JMXAgentException(final Throwable cause) {
    super(cause);
  }
  public JMXAgentException(final String message, final Throwable cause) {
    super(message, cause);
  }
  public JMXAgentException(final String message) {
    super(message);
  }
  public JMXAgentException() {
    super();
  }
}
