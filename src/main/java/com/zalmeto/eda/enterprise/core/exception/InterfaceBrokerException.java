package com.zalmeto.eda.enterprise.core.exception;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

/**
 * EID Exception class. This class is an extension to {@link CoreBusinessException}
 */
public class InterfaceBrokerException extends CoreBusinessException {

  /**
   * Changing this breaks deserialization of previously serialized instances.
   */
  private static final long serialVersionUID = 4647459274768219567L;

  /**
     * Class constructor.
     *
     * @param errorCode code that uniquely identifies the exception message
     * @param errorParam the exception message parameters.
     */
    public InterfaceBrokerException(final String errorCode, final String... errorParam) {
        super(errorCode, errorParam);
    }

    /**
     * Class constructor.
     *
     * @param errorCode code that uniquely identifies the exception message
     * @param cause the cause of the exception.
     * @param errorParam the exception message parameters.
     */
    public InterfaceBrokerException(final String errorCode, final Throwable cause, final String... errorParam) {
        super(errorCode, cause, errorParam);
    }
    
    @Override
    public String getMessage(){
        StringBuilder sb = new StringBuilder();
        sb.append(getErrorCodeAsString());
        sb.append(" : ");
        sb.append(getMessage(this.getErrorCodeAsString(), this.getErrorParams()));
        return sb.toString();
    }
}
