package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * This class represents the structure for business engine remote input
 * requests. The engine remote interface requires request from clients in this
 * structure.
 *
 */
@ProviderType
public class BusinessExecutionRequest extends BaseRequest {

	private static final long serialVersionUID = 7552290435764282258L;
	@Deprecated
	private byte[] inputData;
	/**
	 * Each constructor fills either data or pathBasedInputData, and the other stays null. The
	 * deprecated constructor fills neither and sets only the byte array.
	 */
	private Map<String, String> data;
	private Map<QualifierPath<NameQualifier>,String> pathBasedInputData;
	/**
	 * This is null for the constructors that take no dateFormat argument.
	 */
	private String dateFormat;

	/**
	 * Instantiates a new request for business engine.
	 *
	 * @param inputChannelId the input channel id that represents the input ID
	 * used by the customer for incoming business requests.
	 * @param serviceId the service id that identifies which service should run
	 * @param clientId the client id of the client that calls the business engine
	 * @param userId the user id for the call
	 * @param inputData an input date array
	 * @deprecated it is recommend to use {@link #BusinessExecutionRequest(String, String, String, String, ServiceContext, Map)}
	 * or {@link #BusinessExecutionRequest(String, String, String, String, String, ServiceContext, Map)} instead
	 */
	@Deprecated
	public BusinessExecutionRequest(String inputChannelId, String serviceId,
			String clientId, String userId, byte[] inputData, ServiceContext serviceContext) {
		super(inputChannelId, serviceId, clientId, userId, serviceContext);
		// The setter stores a copy, so later changes to the caller's array do not reach this
		// request.
		setInputData(inputData);
	}

	public BusinessExecutionRequest(String inputChannelId, String serviceId, String clientId, String userId,
			Map<String, String> data, ServiceContext context) {
		super(inputChannelId, serviceId, clientId, userId, context);
		// The caller's map is kept as given, not copied. Later changes the caller makes to it are
		// visible through getData.
		this.data = data;

	}

	/**
	 * Instantiates a new request for business engine.
	 *
	 * @param inputChannelId the input channel id that represents the input ID
	 * used by the customer for incoming business requests.
	 * @param serviceId the service id that identifies which service should run
	 * @param clientId the client id of the client that calls the business engine
	 * @param userId the user id for the call
	 * @param serviceContext the service context from the client
	 * @param data a map of qualifier-path-based data elements
	 */
	public BusinessExecutionRequest(String inputChannelId,
			String serviceId, String clientId, String userId,
			ServiceContext serviceContext,
			Map<QualifierPath<NameQualifier>, String> data) {
		super(inputChannelId, serviceId, clientId, userId, serviceContext);
		pathBasedInputData = data;
	}

	public BusinessExecutionRequest(String inputChannelId, String serviceId, String clientId, String userId,
			Map<String, String> data, String dateFormat, ServiceContext context) {
		super(inputChannelId, serviceId, clientId, userId, context);
		this.data = data;
		this.dateFormat = dateFormat;
	}

	/**
	 * Instantiates a new request for business engine.  The dateFormat provided
	 * is applied to all date values passed in the Map data.
	 *
	 * @param inputChannelId the input channel id that represents the input ID
	 * used by the customer for incoming business requests.
	 * @param serviceId the service id that identifies which service should run
	 * @param clientId the client id of the client that calls the business engine
	 * @param userId the user id for the call
	 * @param dateFormat data format type to apply to all fields of date type in the inputData Map
	 * @param serviceContext the service context from the client
	 * @param data a map of qualifier-path-based data elements
	 */
	public BusinessExecutionRequest(String inputChannelId,
			String serviceId, String clientId, String userId, String dateFormat,
			ServiceContext serviceContext,
			Map<QualifierPath<NameQualifier>, String> data) {
		super(inputChannelId, serviceId, clientId, userId, serviceContext);
		pathBasedInputData = data;
		this.dateFormat = dateFormat;
	}

	/**
	 * This method returns input data in the form of a byte array. This is used
	 * for binary input.
	 *
	 * @return input data array
	 */
	public byte[] getInputData() {
		// A copy is returned, so callers cannot alter the stored bytes. A null array stays null.
		return ( inputData != null ? Arrays.copyOf(inputData, inputData.length) : null);
	}

	/**
	 * This method sets input data in the form of a byte array. This is used for
	 * binary input.
	 *
	 * @param inputData an input date array
	 */
	public void setInputData(byte[] inputData) {
		this.inputData = ( inputData != null ? Arrays.copyOf(inputData, inputData.length) : null);
	}

	/**
	 * This method returns a map representing input data in the form of a
	 * String map. Key represents a data element name, and the value
	 * represents the value of the data element.
	 *
	 * @return mapped data
	 */
	public Map<String, String> getData() {
		// This is a read-only view of the stored map, not a snapshot. Changes the original owner
		// makes still show through it. It is null when the request was built without string-keyed
		// data; no conversion runs in that direction.
		return ( data != null ? Collections.unmodifiableMap(data) : null);
	}

	/**
	 * This method returns a map representing input data in the form of a
	 * String map. Key represents a data element qualifier path, and the
	 * value represents the value of the qualified data element.
	 *
	 * @return mapped data
	 */
	public Map<QualifierPath<NameQualifier>, String> getPathBasedData() {
		// The string-keyed data is converted on the first call only and then cached. Changes to
		// that map after the first call are not reflected here.
		if (pathBasedInputData == null) {
			pathBasedInputData = convertData(data);
		}
		return Collections.unmodifiableMap(pathBasedInputData);
	}

	public String getDateFormat() {
		return dateFormat;
	}
}
