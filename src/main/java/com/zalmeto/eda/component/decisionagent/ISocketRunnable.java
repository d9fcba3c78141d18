package com.zalmeto.eda.component.decisionagent;

/**
 * JSEMs that will be plugged into a byte array interface socket adaptor such as the
 * CICS adaptor must implement this interface.
 * It routes a socket request under a given platform and returns error codes.
 * 
 */

public interface ISocketRunnable{

    /**
     * Use this method to execute a transaction route through the socket.
     * @param data      The data buffer.
     * @param errorBuffer The error code array.
     * @param traceLevel  The trace flag.
     * @param recordTraceID The record trace ID.
     * @return Error code
     */
    public int execute(final byte[] data, final byte[] errorBuffer, final int traceLevel, final String recordTraceID);
    
    /**
     * Use this method to execute a transaction route through the socket without a record trace ID.
     * 
     * @param data
     *            The data buffer.
     * @param errorBuffer The error code array.
     * @param traceLevel  The trace flag.
     * @return Error code
     */
    public int execute(final byte[] data, final byte[] errorBuffer, final int traceLevel);   
}
