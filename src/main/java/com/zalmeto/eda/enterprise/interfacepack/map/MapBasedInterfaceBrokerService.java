package com.zalmeto.eda.enterprise.interfacepack.map;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.ea.api.ib.datamap.DefaultInterfaceBrokerDataMapResponse;
import com.zalmeto.eda.ea.api.ib.datamap.InterfaceBrokerDataMapRequest;
import com.zalmeto.eda.ea.api.ib.datamap.InterfaceBrokerDataMapResponse;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;
import com.zalmeto.eda.enterprise.ibdm.value.converter.IbDataObjectValueConverter;
import com.zalmeto.eda.enterprise.ibdm.value.converter.ToObjectIbDataObjectValueConverter;
import com.zalmeto.eda.enterprise.interfacepack.AbstractInterfaceBrokerService;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Map based InterfaceBroker implementation
 * <h1>Request:</h1>
 * <p>
 * This interface broker accepts {@link InterfaceBrokerRequest} that is cast to
 * {@link InterfaceBrokerDataMapRequest} to obtain the {@code Map<String,Object>}.
 * Request object values are mapped to request {@link IbDataObject} using the map's keys
 * Values are updated on the {@code IbDataObject} using <i>ShortName</i> hierarchy (xPath). Examples: 
 * </p>
 * <p>
 * <table border="1">
 * <caption>Key to IBDO ShortName mapping</caption>
 * 	<thead>
 * 		<tr><th>map key</th><th>Mapped to <i>ShortName</i> xPath</th></tr>
 * 	</thead>
 * 	<tbody>
 *		<tr><td>reqGroup1[1].firstName</td><td>reqGroup1[1]/firstName</td></tr>
 *		<tr><td>reqGroup1[1].reqGroup2[2].firstName</td><td>reqGroup1[1]/reqGroup2[2]/firstName</td></tr>
 *		<tr><td>reqGroup1[1].reqGroup2[2].reqGroup3[3].firstName</td><td>reqGroup1[1]/reqGroup2[2]/reqGroup3[3]/firstName</td></tr>
 *		<tr><td>reqGroup1[1].reqGroup2[2].address[3].addressLine</td><td>reqGroup1[1]/reqGroup2[2]/address[3]/addressLine</td></tr>
 * 	</tbody>
 * </table>
 * </p>
 * <h1>Response:</h1>
 * <p>
 * This interface broker produces an {@link InterfaceBrokerDataMapResponse} whose {@code Map<String,Object>} 
 * can be accessed using {@link InterfaceBrokerDataMapResponse#getResponseDataMap()}. The values on response {@code IbDataObject} are mapped
 * to {@link InterfaceBrokerDataMapResponse#getResponseDataMap()} using ShortName based xPath followed by the
 * group index in hierarchy. Examples:
 * </p>
 * <p>
 * <table border="1">
 * <caption>Hierarchical IBDO Path to Output Map Key</caption>
 * 	<thead>
 * 		<tr><th>Hierarchical IBDO Path</th><th>Output Map Key</th></tr>
 * 	</thead>
 * 	<tbody>
 *		<tr><td>respGroup4[4]/respGroup5[5]/respGroup6[2][7]/respGroup7[7]/firstName</td><td>respGroup4[4].respGroup5[5].respGroup6[7].respGroup7[2].firstName</td></tr>
 *		<tr><td>respGroup4[1]/respGroup5[1]/respGroup6[2]/address[1]/addressLine[1]</td><td>respGroup4[1].respGroup5[1].respGroup6[2].address[1].addressLine[1]</td></tr>
 *		<tr><td>respGroup4[1]/respGroup5[1]/respGroup6[2]/address[1]/addressLine[4]</td><td>respGroup4[1].respGroup5[1].respGroup6[2].address[1].addressLine[4]</td></tr>
 *		<tr><td>respGroup1[1]/respGroup2[2]/respGroup3[3]/dob</td><td>respGroup1[1].respGroup2[2].respGroup3[3].dob</td></tr>
 *		<tr><td>respGroup1[1]/respGroup2[2]/respGroup3[2]/address[2]/addressLine[1]</td><td>respGroup1[1].respGroup2[2].respGroup3[2].address[2].addressLine[1]</td></tr>
 *		<tr><td>respGroup1[1]/respGroup2[2]/respGroup3[2]/address[1]/addressLine[2]</td><td>respGroup1[1].respGroup2[2].respGroup3[2].address[1].addressLine[2]</td></tr>
 * 	</tbody>
 * </table>
 * </p>
 * @see IbDataObject
 * @see InterfaceBrokerDataMapRequest
 * @see InterfaceBrokerDataMapResponse
 */
public class MapBasedInterfaceBrokerService extends AbstractInterfaceBrokerService {

	/**
	 * Shared by all requests: the field is final and the converter is created once per service
	 * instance.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(MapBasedInterfaceBrokerService.class);
	private final IbDataObjectValueConverter ibdoToIbResponseValueConverter = new ToObjectIbDataObjectValueConverter();

	public MapBasedInterfaceBrokerService() {
		super();
	}

	/**
	 * Each request key names a short-name path with dots between levels. For example,
	 * "reqGroup1[1].firstName" is split into tokens, converted to the xPath tokens
	 * reqGroup1[1]/firstName, and its value is added to the request IBDO.
	 */
	@Override
	protected void mapIbRequestToIbdo(IbDataObject reqIbdo, InterfaceBrokerRequest req, Message message)
			throws InterfaceBrokerException {
		// Set only just before the rethrow, so the finally block logs a wrapped data-model failure
		// exactly once. Any other exception passes through here without being logged.
		InterfaceBrokerSystemException e = null;
		try {
			// The unchecked castTo does not check the type itself. The real cast happens on this
			// assignment, so a request that is not an InterfaceBrokerDataMapRequest fails here
			// with a ClassCastException, which is not caught.
			InterfaceBrokerDataMapRequest dataMapRequest = castTo(req);
			Map<String, Object> actualValueMap = dataMapRequest.getRequestDataMap();
			// Values are added in the request map's own iteration order.
			for (Map.Entry<String, Object> entry : actualValueMap.entrySet()) {
				String shortNameHierarchy = entry.getKey();
				String[] shortNameHierarchyTokens = PathUtils.splitHierarchy(shortNameHierarchy);
				String[] shortNameXpathTokens = PathUtils.convertToXPath(shortNameHierarchyTokens);
				reqIbdo.addByShortName(shortNameXpathTokens, entry.getValue());
			}
		} catch (IbDataModelException ibdme) {
			// Keeps the data model's own error code and parameters, so the caller sees the
			// original cause.
			e = new InterfaceBrokerSystemException(ibdme.getErrorCodeAsString(), ibdme, ibdme.getErrorParams());
			throw e;
		} finally {
			if (e != null) {
				LOGGER.error(e.getMessage(), e);
			}
		}

	}

	/**
	 * A value that fails conversion does not raise an exception. The failure is recorded on the
	 * response IBDO and reported as business error 23009, while the converted values are still
	 * returned.
	 */
	@Override
	protected InterfaceBrokerDataMapResponse createIbResponseFromIbdo(IbDataObject respIbdo, InterfaceBrokerRequest req,
			Message message) throws InterfaceBrokerException {
		InterfaceBrokerDataMapResponse resp = createResponse();
		// Typed as CoreBusinessException so that it can hold either the business error or the
		// system error for the single log call in finally.
		CoreBusinessException e = null;
		try {
			Map<String, Object> hierarchicalValuesMapByShortName = respIbdo.getHierarchicalMappingValues(IbDataObject.NameType.SHORTNAME, ibdoToIbResponseValueConverter, true);
			List<String[]> errorParamList = respIbdo.getConversionErrorParamsList();
			if (errorParamList != null && !errorParamList.isEmpty()) {
				InterfaceBrokerBusinessException ibbe = new InterfaceBrokerBusinessException("23009", errorParamList);
				e = ibbe;
				// The business error is not thrown. It is only logged, and the response is
				// returned carrying it.
				populateBusinessErrors(resp, ibbe);
			} else {
				// OK is set only when no conversion errors were recorded.
				resp.setStatusCode(InterfaceBrokerResponse.STATUS_CODE_OK);
			}
			// Set in both branches, so values that did convert reach the caller even when 23009 is
			// reported.
			resp.setResponseDataMap(hierarchicalValuesMapByShortName);
		} catch (Exception ex) {
			// Catches every exception, including runtime ones, and wraps it as 23002 with the
			// cause's message as the only parameter.
			e = new InterfaceBrokerSystemException("23002", ex, new String[] { ex.getMessage() });
			throw (InterfaceBrokerException) e;
		} finally {
			if (e != null) {
				LOGGER.error(LoggerUtilities.getMessage("{0}", new Object[] { e.getMessage() }), e);
			}
		}
		return resp;
	}

	@Override
	protected InterfaceBrokerDataMapResponse createResponse() {
		return new DefaultInterfaceBrokerDataMapResponse();
	}

	/**
	 * Unchecked: the cast is to the type the caller assigns the result to, so a wrong request type
	 * is detected only at that assignment.
	 */
	@SuppressWarnings("unchecked")
	private <T> T castTo(InterfaceBrokerRequest request) {
		return (T) request;
	}

	
}
