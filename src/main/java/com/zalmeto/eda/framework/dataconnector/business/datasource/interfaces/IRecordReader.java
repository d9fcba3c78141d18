package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.IOException;
import java.util.List;

/**
 * readLine returns null at end of input. done releases the reader's resources once reading is
 * finished.
 */
@ProviderType
public interface IRecordReader {

    /**
     * Read the next line.
     * 
     * @return a list of fields or {@code null} at EOF.
     * @throws IOException
     */
    List<String> readLine() throws IOException;

    /**
     * We're finished with this reader, cleanup any resources.
     */
    void done();
}
