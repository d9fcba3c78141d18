/*
 * Sets how the merge step opens the single writer for the sorted result.
 */
package com.zalmeto.eda.enterprise.sort;

import java.io.BufferedWriter;
import java.io.IOException;

public interface ResultFileWriterFactory {
    BufferedWriter newInstance() throws IOException;
}
