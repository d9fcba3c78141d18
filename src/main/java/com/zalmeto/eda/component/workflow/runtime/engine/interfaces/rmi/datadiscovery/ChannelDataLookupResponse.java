/*
 * Reply to a channel data lookup that holds a status, an error code and copies of the input and
 * output string maps. The constructor copies the caller's maps into its own, and the getters hand
 * out read-only views. A caller therefore cannot change the entries afterwards through its
 * original maps or through the returned views.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.datadiscovery;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseResponse;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.ResponseStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@ProviderType
public class ChannelDataLookupResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    private final Map<String, String> input = new HashMap<String, String>();
    private final Map<String, String> output = new HashMap<String, String>();
    private final ResponseStatus responseStatus;
    private final String errorCode;
    
	public ChannelDataLookupResponse(String inputChannelId, String serviceId,
			ResponseStatus responseStatus, String errorCode,Map<String, String> input, Map<String, String> output) {
		super(inputChannelId, serviceId, null);
		this.errorCode = errorCode;
		this.responseStatus = responseStatus;
        // A null map leaves the copy empty rather than null, so getInput and getOutput always
        // return a map.
        if(input != null) {
        	this.input.putAll(input);
        }
        if(output != null) {
        	this.output.putAll(output);
        }
	}
	
	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}
	public String getErrorCode() {
		return errorCode;
	}

	
	public Map<String, String> getInput() {
		return Collections.unmodifiableMap(input);
	}
	
	public Map<String, String> getOutput() {
		return Collections.unmodifiableMap(output);
	}
	
}
