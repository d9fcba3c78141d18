/*
 * Maps physical-data-source (PDS) requests into a request IbDataObject and fills a response PDS
 * from the response IbDataObject. Both hook methods look up the same TemplatePds from the injected
 * repository, keyed by the request's solution id, version, deployment date and interface pack id,
 * so setTemplatePdsRepository must be called before any request is handled. On the way in,
 * PdsHelper reads the request PDS into a map keyed by short-name hierarchies, and each key is
 * turned into xPath tokens and added to the IbDataObject. On the way out, the IbDataObject's
 * short-name values are written into the template's response PDS, which becomes the response
 * payload.
 */
package com.zalmeto.eda.enterprise.interfacepack.pds;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.ea.api.ib.InterfaceBrokerResponse;
import com.zalmeto.eda.ea.api.ib.pds.DefaultInterfaceBrokerPdsResponse;
import com.zalmeto.eda.ea.api.ib.pds.InterfaceBrokerPdsRequest;
import com.zalmeto.eda.ea.api.ib.pds.InterfaceBrokerPdsResponse;
import com.zalmeto.eda.ea.api.templatepds.TemplatePds;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.ServiceContextHelper;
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
import com.zalmeto.eda.enterprise.interfacepack.pds.repository.TemplatePdsRepository;
import com.zalmeto.eda.runtime.common.da.helper.PdsHelper;
import com.zalmeto.eda.runtime.common.da.helper.PdsHelperException;
import com.zalmeto.eda.runtime.common.service.ServiceContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PdsMappingInterfaceBrokerService extends AbstractInterfaceBrokerService {

	private static final Logger LOGGER = LoggerFactory.getLogger(PdsMappingInterfaceBrokerService.class);

	private TemplatePdsRepository templatePdsRepository = null;

	/**
	 * Turns IbDataObject values into plain objects for the response map; the setter below can
	 * replace it.
	 */
	private IbDataObjectValueConverter ibdoToIbResponseValueConverter = new ToObjectIbDataObjectValueConverter();

	public PdsMappingInterfaceBrokerService() {
		super();
	}

	public void setTemplatePdsRepository(TemplatePdsRepository templatePdsRepository) {
		this.templatePdsRepository = templatePdsRepository;
	}

	public void setIbdoToIbResponseValueConverter(IbDataObjectValueConverter ibdoToIbResponseValueConverter) {
		this.ibdoToIbResponseValueConverter = ibdoToIbResponseValueConverter;
	}

	@Override
	protected void mapIbRequestToIbdo(IbDataObject reqIbdo, InterfaceBrokerRequest req, Message message)
			throws InterfaceBrokerException {

		// Holds the wrapped exception so the finally block logs it once before it propagates;
		// stays null on success.
		InterfaceBrokerSystemException e = null;
		try {
			// A request of another type fails here with a ClassCastException, which none of the
			// catch clauses below wrap or log.
			InterfaceBrokerPdsRequest pdsReq = (InterfaceBrokerPdsRequest) req;
			ServiceContext context = ServiceContextHelper.handleServiceContext(message);
			// The template supplies the request mapping entries and group mapping entries that
			// PdsHelper needs to read the request PDS.
			TemplatePds templatePds = templatePdsRepository.getTemplatePds(context, req.getSolutionId(),
					req.getSolutionVersion(), req.getSolutionDeploymentDate(), req.getInterfacePackId());

			Map<String, Object> actualValueMap = PdsHelper.getValueMap(
					(IHierarchicalPhysicalDataSource) pdsReq.getRequestPhysicalDataSource(),
					templatePds.getRequestMappingEntryMap(), templatePds.getRequestGroupMappingEntryMap());
			// Each dotted short-name hierarchy key is split into tokens and converted to the xPath
			// token form that addByShortName expects.
			for (Map.Entry<String, Object> entry : actualValueMap.entrySet()) {
				String shortNameHierarchy = entry.getKey();
				String[] shortNameHierarchyTokens = PathUtils.splitHierarchy(shortNameHierarchy);
				String[] shortNameXpathTokens = PathUtils.convertToXPath(shortNameHierarchyTokens);
				reqIbdo.addByShortName(shortNameXpathTokens, entry.getValue());
			}
		} catch (IbDataModelException ibdme) {
			// Keeps the data model's own error code and parameters instead of a broker-specific
			// code.
			e = new InterfaceBrokerSystemException(ibdme.getErrorCodeAsString(), ibdme, ibdme.getErrorParams());
			throw e;
		} catch (PdsHelperException pdex) {
			// Code 23004 marks failures while reading the request PDS.
			e = new InterfaceBrokerSystemException("23004", pdex, new String[] { pdex.getMessage() });
			throw e;
		} finally {
			if (e != null) {
				LOGGER.error(e.getMessage(), e);
			}
		}

	}

	@Override
	protected InterfaceBrokerPdsResponse createIbResponseFromIbdo(IbDataObject respIbdo, InterfaceBrokerRequest req,
			Message message) throws InterfaceBrokerException {

		// This second lookup sits outside the try block, so repository exceptions propagate
		// without being logged here.
		ServiceContext context = ServiceContextHelper.handleServiceContext(message);
		TemplatePds templatePds = templatePdsRepository.getTemplatePds(context, req.getSolutionId(),
				req.getSolutionVersion(), req.getSolutionDeploymentDate(), req.getInterfacePackId());
		InterfaceBrokerPdsResponse resp = createResponse();
		// When the repository hands out a PoolableTemplatePds, this is a freshly deserialized
		// copy, so writing values into it leaves the cached template untouched.
		IHierarchicalPhysicalDataSource pds = templatePds.getResponseTemplatePds();
		CoreBusinessException e = null;
		try {
			Map<String, Object> hierarchicalValuesMapByShortName = respIbdo.getHierarchicalMappingValues(IbDataObject.NameType.SHORTNAME, ibdoToIbResponseValueConverter, true);

			// Values are written before conversion errors are checked, so the response PDS carries
			// whatever converted, even when some values failed.
			PdsHelper.setValues(hierarchicalValuesMapByShortName, pds, 
					templatePds.getResponseMappingEntryMap(), templatePds.getResponseGroupMappingEntryMap());
			
			// Conversion errors collected by the call above become business error 23009 on the
			// response; it is logged but not thrown, and the response is still returned.
			List<String[]> errorParamList = respIbdo.getConversionErrorParamsList();
			if (errorParamList != null && !errorParamList.isEmpty()) {
				InterfaceBrokerBusinessException ibbe = new InterfaceBrokerBusinessException("23009", errorParamList);
				e = ibbe;
				populateBusinessErrors(resp, ibbe);
			} else {
				resp.setStatusCode(InterfaceBrokerResponse.STATUS_CODE_OK);
			}
			// Set in both branches, so a response with business errors still carries the PDS.
			resp.setResponsePhysicalDataSource(pds);
		} catch (PdsHelperException pdex) {
			// Caught before the generic Exception so that PDS write failures get code 23004 and a
			// prefixed message rather than 23002.
			e = new InterfaceBrokerSystemException("23004", pdex,
					new String[] { "Error writing response. " + pdex.getMessage() });
			throw (InterfaceBrokerException) e;
		} catch (Exception ex) {
			// Any other failure, including runtime exceptions from value conversion, becomes 23002
			// carrying the original message.
			e = new InterfaceBrokerSystemException("23002", ex, new String[] { ex.getMessage() });
			throw (InterfaceBrokerException) e;
		} finally {
			// Logs both the thrown system errors and the business error that is only recorded on
			// the response.
			if (e != null) {
				LOGGER.error(LoggerUtilities.getMessage("{0}", new Object[] { e.getMessage() }), e);
			}
		}
		return resp;
	}

	@Override
	protected InterfaceBrokerPdsResponse createResponse() {
		return new DefaultInterfaceBrokerPdsResponse();
	}

}
