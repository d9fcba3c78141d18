/*
 * Creates the single buffered writer for the final sorted output. The target path joins the output
 * folder and the result file name with the platform separator.
 */
package com.zalmeto.eda.enterprise.sort;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DefaultResultFileWriterFactory implements ResultFileWriterFactory {
    private String outputFolder;
    private String resultFileName;

    public DefaultResultFileWriterFactory(String outputFolder, String resultFileName) {
        this.outputFolder = outputFolder;
        this.resultFileName = resultFileName;
    }

    @Override
    public BufferedWriter newInstance() throws IOException {
        // FileWriter opened this way replaces any existing file at the path rather than appending,
        // and the caller must close the returned writer.
        return new BufferedWriter(new FileWriter(FileResolver.createFile(outputFolder + File.separator + resultFileName)));
    }
}
