/*
 * Base for readers that pull records from a file through a shared character buffer. init(File)
 * opens the byte stream and records the path and name, then calls the subclass init(), which must
 * create isr over fis before read or close can work.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.FileReadingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class AbstractFileReader implements FileReader {
    private static final int DEFAULT_CHAR_BUFFER_SIZE = 8192;
    protected char[] block = new char[DEFAULT_CHAR_BUFFER_SIZE];
    protected FileInputStream fis;
    protected InputStreamReader isr;
    private String inputPath;
    private String fileName;

    public abstract void init() throws FileReadingException,IOException;

    /**
     * Reads up to block.length chars into block and returns how many were read, or -1 at end of
     * stream.
     */
    protected int fillBlock() throws IOException {
        return isr.read(block);
    }

    @Override
    public void init(File file) throws FileReadingException, IOException{
        fis = new FileInputStream(file);
        this.inputPath = file.getPath();
        this.fileName = file.getName();
        init();
    }

    @Override
    public void close() throws IOException {
        isr.close();
        fis.close();
    }

    @Override
    public String getInputPath() {
        return inputPath;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

}
