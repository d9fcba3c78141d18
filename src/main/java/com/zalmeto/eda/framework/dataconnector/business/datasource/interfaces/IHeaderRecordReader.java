package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

import aQute.bnd.annotation.ProviderType;

/**
 * A record reader that also exposes the header line it identified.
 */
@ProviderType
public interface IHeaderRecordReader extends IRecordReader {

    /**
     * @return the contents of the "header line" this reader has identified in the data source or {@code null} if it couldn't be identified.
     */
    String[] getHeaderLine();
}
