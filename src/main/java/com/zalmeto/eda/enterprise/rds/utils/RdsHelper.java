package com.zalmeto.eda.enterprise.rds.utils;

import com.zalmeto.eda.ea.api.ib.InterfaceBrokerRequest;
import com.zalmeto.eda.enterprise.rds.utils.builder.RawAndParsedDataBuilder;
import com.zalmeto.eda.enterprise.rds.utils.builder.RdsContext;
import com.zalmeto.eda.enterprise.rds.utils.builder.converter.Compress;
import com.zalmeto.eda.enterprise.rds.utils.builder.converter.ToCharArray;
import com.zalmeto.eda.rds.api.RdsService;
import com.zalmeto.eda.rds.api.RdsServiceException;
import com.zalmeto.eda.rds.api.model.RawAndParsedData;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;
import com.zalmeto.eda.runtime.common.service.ServiceContext;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.google.common.base.Function;

import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The helper class to submit RDS service.
 *
 */
public final class RdsHelper {

	private static final Logger LOG = LoggerFactory.getLogger(RdsHelper.class);

	private RdsHelper() {
		// Private constructor to avoid instantiating
	}

    /**
     * Extract RawAndParsedData from the given XML content and store it with RDS service.
     * It compresses all splits of RawAndParsedData.
     *
     * @param xmlContent               The complete input XML content.
     * @param rdsContext               The RDS context.
     * @throws     XMLStreamException  XML processing errors.
     * @throws     RdsServiceException RDS service calling errors.
     */
	public static void storeRawAndParsedXmlData(final String xmlContent, final RdsContext rdsContext) throws XMLStreamException, RdsServiceException {
		extractAndStoreRawAndParsedDataFrom(xmlContent, rdsContext, Compress.always());
	}

    public static void storeRawAndParsedXmlData(final String xmlContent, final RdsContext rdsContext, int minBytesSize) throws XMLStreamException, RdsServiceException {
        extractAndStoreRawAndParsedDataFrom(xmlContent, rdsContext, Compress.whenByteSizeIsAtLeast(minBytesSize));
    }
	
	/**
	 * Extract RawAndParsedData from the given XML content and store it with RDS service.
	 * All splits of RawAndParsedData are not compressed.
	 *
	 * @param xmlContent the complete input XML content.
	 * @param rdsContext the RDS context.
	 * @throws XMLStreamException - XML processing errors
	 * @throws RdsServiceException - RDS service calling errors
	 */
	public static void storeUncompressedRawAndParsedXmlData(final String xmlContent, final RdsContext rdsContext) throws XMLStreamException, RdsServiceException {
		extractAndStoreRawAndParsedDataFrom(xmlContent, rdsContext, ToCharArray.INSTANCE);
	}

    private static void extractAndStoreRawAndParsedDataFrom(final String xmlContent, final RdsContext rdsContext, Function<String, char[]> stringToCharArrayConverter) throws XMLStreamException, RdsServiceException {

        // setup the RDS service
        final RdsService rdsService = lookupForRdsService(rdsContext.getInterfaceBrokerRequest());
        if (null == rdsService) {
            throw new RdsServiceException(rdsContext.getServiceContext(), "RDS service is null");
        }

        final RawAndParsedDataBuilder rawAndParsedDataBuilder = new RawAndParsedDataBuilder(stringToCharArrayConverter);

        List<RawAndParsedData> rawAndParsedDataList = rawAndParsedDataBuilder.generateRawAndParsedData(rdsContext, xmlContent);

        // call RDS service to persist raw&parsed data
        for (RawAndParsedData rawAndParsedData : rawAndParsedDataList) {
            LOG.info(LoggerUtilities.getSLF4JMessage("Generated Raw and Parsed data Interface Broker Id : {}", new Object[]{rawAndParsedData.getInterfaceBrokerId()}));

            final ServiceContext callerServiceContext = DefaultServiceContext.newServiceContext(rdsContext.getServiceContext());
            LOG.info(LoggerUtilities.getSLF4JMessage("ServiceContextId [{}] generated for RDS service call", new Object[]{callerServiceContext.getAbsoluteId()}));

            rdsService.storeRawAndParsedData(rawAndParsedData, callerServiceContext);
        }
    }

    private static RdsService lookupForRdsService(InterfaceBrokerRequest interfacePackRequest) {
        if (interfacePackRequest != null && StringUtils.isNotEmpty(interfacePackRequest.getRdsServiceUrl())) {
            return RdsServiceLookup.getInstance().lookupRdsService(interfacePackRequest.getRdsServiceUrl());
        }
        LOG.warn("RDS service url is not defined. Default RDS service is used.");
        return RdsServiceLookup.getInstance().lookupRdsService();
    }

}
