package com.zalmeto.eda.enterprise.core.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * EID Business Exception class
 */
public class InterfaceBrokerBusinessException extends InterfaceBrokerException  {

	/**
	 * Changing this breaks deserialization of instances serialized with the current value.
	 */
	private static final long serialVersionUID = 2377640129065467924L;
	
	/**
	 * Each entry holds the parameters for one message, so getMessages yields one message per
	 * entry.
	 */
	private final List<String[]> errorParamList;
    
	/**
     * Class constructor.
     *
     * @param errorCode code that uniquely identifies the exception message
     * @param errorParam the exception message parameters.
     */
    public InterfaceBrokerBusinessException(final String errorCode, final String... errorParam) {
        // The whole parameter array becomes a single entry, so this exception carries exactly one
        // message.
        super(errorCode, errorParam);
        errorParamList = new ArrayList<>();
        errorParamList.add(errorParam);
    }

    /**
     * Class constructor.
     *
     * @param errorCode code that uniquely identifies the exception message
     * @param cause the cause of the exception.
     * @param errorParam the exception message parameters.
     */
    public InterfaceBrokerBusinessException(final String errorCode, final Throwable cause, final String... errorParam) {
        super(errorCode, cause, errorParam);
        errorParamList = new ArrayList<>();
        errorParamList.add(errorParam);
    }
    
    /**
     * Class constructor.
     *
     * @param errorCode code that uniquely identifies the exception message
     * @param errorParamList the list of the exception message parameters.
     */
    public InterfaceBrokerBusinessException(final String errorCode, final List<String[]> errorParamList) {
        // The list is stored as given, so later changes by the caller show up in the messages.
        super(errorCode);
        this.errorParamList = errorParamList;
    }

    /**
     * Class constructor.
     *
     * @param errorCode code that uniquely identifies the exception message
     * @param cause the cause of the exception.
     * @param errorParamList the list of the exception message parameters.
     */
    public InterfaceBrokerBusinessException(final String errorCode, final Throwable cause, final List<String[]> errorParamList) {
        super(errorCode, cause);
        this.errorParamList = errorParamList;
    }
    
    @Override
    public String getMessage(){
        StringBuilder sb = new StringBuilder();
        for(String string : this.getMessages()){
           sb.append(string);
           sb.append("\n");
        }
        return sb.toString();
    }
    
    public List<String> getMessages(){
        List<String> messageList = new ArrayList<>();
        for (String[] errorParams : errorParamList) {
           // Reuses the parent's "code : text" format with this exception's code and one entry's
           // parameters.
           InterfaceBrokerException exp = new InterfaceBrokerException(this.getErrorCodeAsString(), errorParams);
           messageList.add(exp.getMessage());
        }
        return messageList;
    }
    
    /**
     * Returns the stored list itself, so changes made through it affect later messages.
     */
    public List<String[]> getErrorParamList() {
        return errorParamList;
    }
    
   
}
