/*
 * Carries one transformation request to XSLTService.execute: the template path, the input data, an
 * optional output file and the output format. Its setters enforce what execute relies on. Data
 * must be a DOM Node or a String, and the format must be "Node" or "String" in any letter case.
 * Otherwise code 00028 is thrown through CoreBusinessExceptionHandler and the field keeps its
 * previous value.
 */
package com.zalmeto.eda.enterprise.xslt.service.dataobject;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;

import java.io.Serializable;

import org.w3c.dom.Node;

public class XSLTServiceDO implements Serializable {

    private static final long serialVersionUID = -4236296138085615167L;

    private String xsltTemplate;

    private Object data;

    protected String outputFile;

    /**
     * Defaults to "String", so a request whose format is never set produces string output.
     */
    private String outputFormat = "String";

    /**
     * @return the data
     */
    public Object getData() {
        return data;
    }

    /**
     * @param data
     *            the data to set
     * @throws CoreBusinessException
     */
    public void setData(Object data) throws CoreBusinessException {
        // instanceof is false for null, so null is rejected as well; a set data field is therefore
        // always a Node or a String.
        if ((!(data instanceof Node)) && (!(data instanceof String))) {
            throw CoreBusinessExceptionHandler.handleException("00028",
                    new IllegalArgumentException("Data is not of type Node or String."), new String[0]);
        }
        this.data = data;
    }

    /**
     * @return the outputFile
     */
    public String getOutputFile() {
        return outputFile;
    }

    /**
     * @param outputFile
     *            the outputFile to set
     */
    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * @return the xsltTemplate
     */
    public String getXsltTemplate() {
        return xsltTemplate;
    }

    /**
     * @param xsltTemplate
     *            the xsltTemplate to set
     */
    public void setXsltTemplate(String xsltTemplate) {
        this.xsltTemplate = xsltTemplate;
    }

    /**
     * @return the outputFormat
     */
    public String getOutputFormat() {
        return outputFormat;
    }

    /**
     * @param outputFormat
     *            the outputFormat to set
     * @throws CoreBusinessException
     */
    public void setOutputFormat(String outputFormat) throws CoreBusinessException {
        // equalsIgnoreCase returns false for a null argument, so null is rejected; the value is
        // stored as given, so "node" stays lowercase and execute matches it without regard to
        // case.
        if ((!"Node".equalsIgnoreCase(outputFormat)) && (!"String".equalsIgnoreCase(outputFormat))) {
            throw CoreBusinessExceptionHandler.handleException("00028", new IllegalArgumentException(
                    "OutputFormat must be 'Node' or 'String'"), new String[0]);
        }
        this.outputFormat = outputFormat;
    }

    @Override
    public String toString() {
        // Prints each field on its own line; data appears through its own toString.
        return "XSLTServiceDO[" + "\n" + "xsltTemplate:" + xsltTemplate
                + "\n" + "data:" + data + "\n" + "outputFile:" + outputFile + "\n"
                + "outputFormat:" + outputFormat + "\n" + "]";
    }

}
