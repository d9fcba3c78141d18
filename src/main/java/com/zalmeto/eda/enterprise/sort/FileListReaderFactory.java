/*
 * Sets how the merge step opens each temporary chunk file for reading.
 */
package com.zalmeto.eda.enterprise.sort;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

public interface FileListReaderFactory {
    BufferedReader newInstance(File file) throws IOException;
}
