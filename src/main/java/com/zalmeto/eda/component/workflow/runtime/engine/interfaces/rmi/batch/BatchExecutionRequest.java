package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseRequest;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This class represents the structure for batch engine remote input requests.
 * The engine remote interface requires request from clients in this structure.
 *
 */

@ProviderType
public class BatchExecutionRequest extends BaseRequest {

	private static final long serialVersionUID = 5858176107275960547L;
	/**
	 * Each constructor fills either inputData or pathBasedInputData, and isPathBasedData reports
	 * which was filled.
	 */
	private List<Map<String, String>> inputData;
	private List<Map<QualifierPath<NameQualifier>, String>> pathBasedInputData;
	private byte[] securityToken;

	/**
	 * Instantiates a new request for batch engine.
	 *
	 * @param inputChannelId the input channel id that represents the input ID
	 * used by the customer for incoming business requests.
	 * @param serviceId the service id that identifies which service should run
	 * @param clientId the client id of the client that calls the business engine
	 * @param userId the user id for the call
	 * @param inputData an input date array
	 * @param serviceContext the service context for the call
	 * @param securityToken the security token for security layers in the call
	 */
	public BatchExecutionRequest(String inputChannelId, String serviceId,
			String clientId, String userId, List<Map<String, String>> inputData, ServiceContext serviceContext, byte[] securityToken) {
		super(inputChannelId, serviceId, clientId, userId, serviceContext);
		// The list is stored as given, without a copy.
		this.inputData = inputData;
		// The setter stores a copy of the token. Changes to the caller's array afterwards do not
		// reach this request.
		setSecurityToken(securityToken);
	}

	public BatchExecutionRequest(String inputChannelId,
			String serviceId, String clientId, String userId,
			ServiceContext serviceContext, byte[] securityToken,
			List<Map<QualifierPath<NameQualifier>, String>> data) {
		super(inputChannelId, serviceId, clientId, userId, serviceContext);
		pathBasedInputData = data;
		setSecurityToken(securityToken);
	}

	/**
	 * This method returns all inputData objects from the main request as a String
	 * map. This object set represents data that the batch engine should process.
	 *
	 * @return data elements as a map
	 */
	public List<Map<String, String>> getInputData() {
        // This is null when the request was built from path-based data. No conversion runs in that
        // direction.
        return inputData;
    }

	/**
	 * This method returns all inputData objects from the main request as a
	 * qualifier-path-based map. This object set represents data that the batch
	 * engine should process.
	 *
	 * @return data elements as a map
	 */
	public List<Map<QualifierPath<NameQualifier>, String>> getPathBasedInputData() {
		// The string-keyed list is converted on the first call and then cached. After this call
		// isPathBasedData returns true, even for a request built from string maps.
		if (pathBasedInputData == null) {
			pathBasedInputData = BaseRequest.convertData(inputData);
		}
		// The cached list itself is returned, not a copy or a read-only view.
		return pathBasedInputData;
	}

	/**
	 * This method return the security token if one is available
	 *
	 * @return security token
	 */
	public byte[] getSecurityToken() {
		// A copy is returned, so the stored token cannot be altered by the caller. A null token
		// stays null.
		return ( securityToken != null ? Arrays.copyOf(securityToken, securityToken.length) : null);
	}

	/**
	 * This method sets the security token if one is needed
	 *
	 * @param securityToken the security token for security layers in the call
	 */
	public void setSecurityToken(byte[] securityToken) {
		this.securityToken = ( securityToken != null ? Arrays.copyOf(securityToken, securityToken.length) : null);
	}

	/**
	 * This method returns flag for path based data setup. Only one of these, either path based data setup or {@link #BatchExecutionRequest(String, String, String, String, List, ServiceContext, byte[])}
	 * can be used during BatchExecutionRequest
	 *
	 * @return path based data flag (true) or just {@link #BatchExecutionRequest(String, String, String, String, List, ServiceContext, byte[])} if false
	 */
	public boolean isPathBasedData() {
		// The result depends on call order. It becomes true once getPathBasedInputData has been
		// called, whichever constructor was used.
		return pathBasedInputData != null;
	}
}
