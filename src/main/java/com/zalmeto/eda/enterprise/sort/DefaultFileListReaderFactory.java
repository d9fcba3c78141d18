/*
 * Opens a file for buffered reading with the platform default charset; the merge step gets one
 * such reader for each temporary chunk file.
 */
package com.zalmeto.eda.enterprise.sort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DefaultFileListReaderFactory implements FileListReaderFactory {
    @Override
    public BufferedReader newInstance(File file) throws IOException {
        FileReader fileReader = new FileReader(file);
        return new BufferedReader(fileReader);
    }
}
