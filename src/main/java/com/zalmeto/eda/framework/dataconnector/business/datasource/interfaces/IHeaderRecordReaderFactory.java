package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Map;

/**
 * Builds header record readers either from a parameter string in the input configuration dialog
 * format or from an already parsed map. Both return null when args cannot produce a reader.
 */
@ProviderType
public interface IHeaderRecordReaderFactory extends IFrameworkService {

    /**
     * Create a record reader from a {@code String}. <code>args</code> should be of the format that is accepted in the data source
     * input configuration dialog.
     * 
     * @param args
     *            the string parameters
     * @return the record reader or {@code null} if it couldn't be created from the supplied <code>args</code>.
     */
    IHeaderRecordReader makeRecordReader(String args);

    /**
     * Create a record reader from a map of parameters.
     * 
     * @param args
     *            the parameters as name value pairs
     * @return the record reader or {@code null} if it couldn't be created from the supplied <code>args</code>.
     */
    IHeaderRecordReader makeRecordReader(Map<String, String> args);
}
