/*
 * Formats batch OutputData as delimited text by delegating to an injected
 * MapToDelimitedStringConverter, which also supplies the delimiter and the data column names.
 * getFullHeader puts five fixed column names in front of those headers. The converter must be set
 * through setMapToDelimitedStringConverter before transmutate, getFullHeader or getDelimiter is
 * called, since each of them dereferences it.
 */
package com.zalmeto.eda.enterprise.bpa.conversion;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.OutputData;
import com.zalmeto.eda.enterprise.bpa.conversion.api.OutputDataToStringConverter;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;

import org.apache.commons.lang.StringUtils;

/**
 * This OutputDataToStringConverter implementation converts OutputData to its
 * delimited representation.
 * This converter reads OutputData header and used delimiter specified in
 * MapToDelimitedStringConverter to do a conversion.
 *
 */
public class OutputDataToDelimitedStringConverter implements OutputDataToStringConverter {
    
    private MapToDelimitedStringConverter mapToDelimitedStringConverter;
    
    @Override
    public String transmutate(OutputData outputData) throws CoreBusinessException {
        // Only the data map is converted, so its keys must match the converter's headers exactly;
        // this method writes no values for the five fixed columns.
        return mapToDelimitedStringConverter.transmutate(outputData.getDataMap());
    }
    
    @Override
    public String getFullHeader() {
        // fixed OutputData columns first, then the converter's own headers
        
        final StringBuilder sb = new StringBuilder();
        final String delimiter = getDelimiter();
        sb.append("txnId").append(delimiter);
        sb.append("id").append(delimiter);
        sb.append("outputDataStatus").append(delimiter);
        sb.append("errorCode").append(delimiter);
        sb.append("errorMessage").append(delimiter);
        // Headers [a, b] with "," give "txnId,id,outputDataStatus,errorCode,errorMessage,a,b".
        sb.append(StringUtils.join(mapToDelimitedStringConverter.getHeaders(), delimiter));
        
        return sb.toString();
    }
    
    @Override
    public String getDelimiter() {
        return mapToDelimitedStringConverter.getDelimiter();
    }
    
    public void updateFields(final AttributeContext attrContext) {
        //do nothing
    }
    
    @Override
    public void setMapToDelimitedStringConverter(
            MapToDelimitedStringConverter mapToDelimitedStringConverter) {
        this.mapToDelimitedStringConverter = mapToDelimitedStringConverter;
    }
    
}
