/*
 * Adapts the interface broker flow to REST data-map requests by overriding the base service hooks.
 * Inbound, mapIbRequestToIbdo flattens the request data map into path keys, converts each to XPath
 * tokens, adds the values to the request IbDataObject by short name, and stores the REST
 * connectivity request in the message under "rest.request". Outbound, createIbResponseFromIbdo
 * reads hierarchical short-name values from the response object, flattens and unflattens them with
 * MapFlattenerUnflattener to rebuild the nested map, and sets either status OK or business errors.
 * Failures are wrapped in InterfaceBrokerSystemException with an error code and logged in the
 * finally block.
 */
package com.zalmeto.eda.enterprise.interfacepack.rest;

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
import com.zalmeto.eda.enterprise.rest.api.ip.DefaultInterfaceBrokerDataMapRequestRest;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link InterfaceBrokerService} implementation for REST interface pack.
 */
public class RestInterfaceBrokerService extends AbstractInterfaceBrokerService {

    /**
     * Self instance logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RestInterfaceBrokerService.class);

    /**
     * Converter instance for converting IBDO attribute to IB response object field.
     */
    private final IbDataObjectValueConverter ibdoToIbResponseValueConverter = new ToObjectIbDataObjectValueConverter();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void mapIbRequestToIbdo(IbDataObject reqIbdo, InterfaceBrokerRequest req, Message message)
            throws InterfaceBrokerException {
        // e stays null on success, so the finally block logs only an exception built by a catch
        // block, just before it propagates.
        InterfaceBrokerSystemException e = null;
        try {
            // The same request object is viewed as InterfaceBrokerDataMapRequest here and as
            // DefaultInterfaceBrokerDataMapRequestRest below; a request of another type fails with
            // ClassCastException, which neither catch block handles.
            InterfaceBrokerDataMapRequest dataMapRequest = castTo(req);
            Map<String, Object> actualValueMap = new MapFlattenerUnflattener()
                    .flatten(dataMapRequest.getRequestDataMap());
            for (Map.Entry<String, Object> entry : actualValueMap.entrySet()) {
                String shortNameHierarchy = entry.getKey();
                String[] shortNameHierarchyTokens = PathUtils.splitHierarchy(shortNameHierarchy);

                String[] shortNameXpathTokens = PathUtils.convertToXPath(shortNameHierarchyTokens);
                // Flattened values are text, so each attribute is added with the string form of
                // the request value.
                reqIbdo.addByShortName(shortNameXpathTokens, entry.getValue());
            }
            DefaultInterfaceBrokerDataMapRequestRest request = castTo(req);
            message.put("rest.request", request.getConnectivityRequestRest());
        } catch (IbDataModelException ibdmException) { // NOSONAR
            // Keeps the data model exception's own error code and parameters.
            e = new InterfaceBrokerSystemException(ibdmException.getErrorCodeAsString(), ibdmException,
                    ibdmException.getErrorParams());
            throw e;
        } catch (IOException ioException) { // NOSONAR
            // An IOException can only come from JSON writing or reading in flatten; it maps to
            // code 23004 with its message as the single parameter.
            e = new InterfaceBrokerSystemException("23004",
                    ioException, new String[]{ioException.getMessage()});
            throw e;
        } finally {
            if (e != null) {
                LOGGER.error(e.getMessage(), e);
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected InterfaceBrokerDataMapResponse createIbResponseFromIbdo(IbDataObject respIbdo, InterfaceBrokerRequest req,
            Message message) throws InterfaceBrokerException {
        // Created before the try so that conversion errors can be attached to the returned
        // response.
        InterfaceBrokerDataMapResponse resp = createResponse();
        CoreBusinessException e = null;
        try {
            Map<String, Object> hMapLds = respIbdo.getHierarchicalMappingValues(IbDataObject.NameType.SHORTNAME,
                    ibdoToIbResponseValueConverter, true);
            Map<String, Object> flattenMapLds = new MapFlattenerUnflattener().flatten(hMapLds);
            // The flatten and unflatten round trip turns every scalar into text and rebuilds lists
            // from the one-based paths as lists of maps or values, e.g. a number 5 comes back as
            // "5".
            Map<String, Object> hMap = new MapFlattenerUnflattener().unflatten(flattenMapLds);
            resp.setResponseDataMap(hMap);
            List<String[]> errorParamList = respIbdo.getConversionErrorParamsList();
            // A null list and an empty list both mean no conversion errors.
            if (errorParamList == null || errorParamList.isEmpty()) {
                resp.setStatusCode(InterfaceBrokerResponse.STATUS_CODE_OK);
            } else {
                InterfaceBrokerBusinessException ibbe = new InterfaceBrokerBusinessException(
                        "23009", errorParamList);
                // Setting e here only makes the finally block log the business exception; the
                // method still returns the response normally, with the errors populated.
                e = ibbe;
                populateBusinessErrors(resp, ibbe);
            }
        } catch (Exception ex) { // NOSONAR
            e = new InterfaceBrokerSystemException("23002", ex,
                    new String[]{ex.getMessage()});
            throw (InterfaceBrokerException) e;
        } finally {
            if (e != null) {
                LOGGER.error(LoggerUtilities.getMessage("{0}", new Object[]{e.getMessage()}), e);
            }
        }
        return resp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected InterfaceBrokerDataMapResponse createResponse() {
        return new DefaultInterfaceBrokerDataMapResponse();
    }

    /**
     * T is inferred from the assignment target, so the cast is checked only when the result is
     * assigned.
     */
    @SuppressWarnings("unchecked")
    private <T> T castTo(InterfaceBrokerRequest request) {
        return (T) request;
    }
}
