package com.zalmeto.eda.enterprise.atb;

import java.util.Arrays;

/**
 * <p>
 * ATBCall is a helper class that keeps a set of parameters for a call and its call type.
 * No validation is performed except that the arguments for {@link ATBCall} cannot be <tt>null</tt>.
 * </p>
 * <p>
 * Use the enumerated type {@link ATBCall.ATBCallType} to identify the type of call you want to make, then
 * provide the parameters for the call in order; they are not type checked in this class.
 * </p>
 */
public class ATBCall {

    public enum ATBCallType {
        /**
         * The <tt>CALL_ATB</tt> type specifies a call to the ATB web service
         */
        CALL_ATB;
    }

    private Object[] param = null;

    private ATBCallType callType = null;

    /**
     * Public constructor, creates a new ATBCall however no parameter or parameter type checking is performed.
     *
     * @param callType the type of call you want to make
     * @param params   an object array of the parameters needed for the call, in order
     */
    public ATBCall(ATBCallType callType, Object... params) {
        // A call with no parameters passes an empty array, which is accepted. params is null only
        // when a null array is passed explicitly.
        if (callType == null || params == null) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
        this.callType = callType;
        // The array is kept as given, so a caller that passed its own array can still change its
        // elements.
        this.param = params;
    }

    /**
     * Returns a copy of the objects used as parameters when creating this ATBCall object
     *
     * @return a copy of the array of parameter objects
     */
    public Object[] getParams() {
        // The copy is shallow, so the parameter objects themselves are shared.
        return Arrays.copyOf(param, param.length);
    }

    /**
     * Returns the call type as per {@link ATBCallType}
     *
     * @return call type
     */
    public ATBCallType getCallType() {
        return callType;
    }
}
