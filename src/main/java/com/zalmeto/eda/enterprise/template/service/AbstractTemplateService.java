/*
 * Holds the settings shared by template-rendering services, plus helpers that write rendered text
 * to disk. Subclasses implement execute, which renders the template named by template from the
 * folder directory and stores the text in the message under resultKey. When outputFile is set,
 * execute also writes the text there. templateRootKey names the message entry read as input and
 * defaults to "template_root"; resultKey defaults to "data".
 */
package com.zalmeto.eda.enterprise.template.service;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public abstract class AbstractTemplateService {

    protected String template;
    protected String templateRootKey = "template_root";
    protected String resultKey = "data";
    protected String folder;
    protected String outputFile;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplateRootKey() {
        return templateRootKey;
    }

    public void setTemplateRootKey(String templateRootKey) {
        this.templateRootKey = templateRootKey;
    }

    public String getResultKey() {
        return resultKey;
    }

    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getOutputFile() {
        return outputFile;
    }

    /**
     * If provided, it will write the template output to the file provided.
     *
     */
    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * Return a reference to physical file based in the path provided.
     *
     */
    public File getPhysicalFile(String outputFilePath) throws IOException {
        // Missing parent directories are created first, then an empty file if none exists; an
        // existing file is returned as is, and a failed mkdirs or createNewFile becomes an
        // IOException naming the path.
        File file = FileResolver.createFile(outputFilePath);
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                throw new IOException("Unable to create output folder: " + outputFilePath);
            }
        }
        if (!file.exists()) {
            if (!file.createNewFile()) {
                throw new IOException("Unable to create output file: " + outputFilePath);
            }
        }
        return file;
    }

    /**
     * Write the data to a file provided.
     *
     */
    public void writeToFile(String outputFilePath, String data) throws IOException {
        File outFile = getPhysicalFile(outputFilePath);
        // FileWriter opens without append, so earlier file content is replaced; try-with-resources
        // closes both writers even when write throws.
        try (FileWriter fileWriter = new FileWriter(outFile);
                BufferedWriter bw = new BufferedWriter(fileWriter);) {
            bw.write(data);
            bw.flush();
        }
    }

    /**
     * The message is both the input source and the place where implementations put their result.
     */
    public abstract void execute(Message message) throws CoreBusinessException;
}
