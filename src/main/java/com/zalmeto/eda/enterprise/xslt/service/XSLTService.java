/*
 * Runs an XSLT transformation described by an XSLTServiceDO and returns the result as a DOM
 * Document or as a String. execute validates the request, compiles a Transformer from the template
 * file resolved through FileResolver, wraps the input as a DOM or stream source, and transforms it
 * into a new Document or a StringWriter. String output can also be written to a file through
 * writeToFile and getPhysicalFile. A private listener turns every warning and error from the
 * factory and the transformer into an exception, and execute rethrows each failure through
 * CoreBusinessExceptionHandler with an error code.
 */
package com.zalmeto.eda.enterprise.xslt.service;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.utils.xml.DocumentBuilderUtil;
import com.zalmeto.eda.enterprise.xslt.service.dataobject.XSLTServiceDO;
import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XSLTService {

    private final transient Logger logger = LoggerFactory.getLogger(XSLTService.class);

    private static final String ERROR_00028 = "00028";

    /**
     * Resolves the path with FileResolver and makes sure the parent directories and the file exist
     * before returning it; code 21002 means the directories could not be made, 21003 that the file
     * could not be created.
     */
    public File getPhysicalFile(String outputFilePath) throws Exception {

        File file = FileResolver.createFile(outputFilePath);
        // Short-circuit order means mkdirs runs only when the parent is missing, and its false
        // result marks a failure.
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            throw CoreBusinessExceptionHandler.handleException("21002", null,
                new String[] { outputFilePath });
        }

        // An existing file is kept as is, so a rerun reuses the same file and writeToFile
        // overwrites it.
        if (!file.exists() && !file.createNewFile()) {
            throw CoreBusinessExceptionHandler.handleException("21003", null,
                new String[] { outputFilePath });
        }

        return file;
    }

    public void writeToFile(String outputFilePath, String data) throws Exception {

        File outFile = getPhysicalFile(outputFilePath);

        // FileWriter opens without append, so earlier content is replaced; try-with-resources
        // closes both writers even when write throws.
        try (FileWriter fileWriter = new FileWriter(outFile);
                BufferedWriter out = new BufferedWriter(fileWriter)) {

            out.write(data);
            out.flush();
        }
    }

    /**
     * Execute the XSLT operation. Returns a Document or a String (depending on
     * the output format) holding the XSLT transformed data.
     *
     * @param xsltDO
     *            the xsltDO
     * @return the object
     * @throws CoreBusinessException
     *             the exception
     */
    public Object execute(XSLTServiceDO xsltDO) throws CoreBusinessException {

        try {
            validate(xsltDO);

            // A new factory and transformer are built on every call, so nothing is shared between
            // calls.
            TransformerFactory tFactory = XXERestrictionUtil.createTransformerFactory();
            // This listener covers template compilation, so even a stylesheet warning aborts the
            // call instead of only being reported.
            tFactory.setErrorListener(new CustomErrorListener());

            File template = FileResolver.createFile(xsltDO.getXsltTemplate());
            Transformer transformer;
            // The stream is closed as soon as the Transformer is built, since the compiled
            // template no longer reads it; a missing template file ends in code 21004.
            try (InputStream xsltInStream = new FileInputStream(template)) {
                transformer = tFactory.newTransformer(new StreamSource(xsltInStream));
            }
            // The transformer needs its own listener, because the factory's one covers compilation
            // only; a warning raised while transforming then surfaces as a TransformerException
            // and ends in code 21005.
            transformer.setErrorListener(new CustomErrorListener());
            Source source = null;
            // A Node is passed to the transformer as a DOM tree, while a String is parsed as XML
            // text.
            if (xsltDO.getData() instanceof Node) {
                 source = new DOMSource((Node) xsltDO.getData());
            } else if (xsltDO.getData() instanceof String) {
                source = new StreamSource(new StringReader((String) xsltDO.getData()));
            }

            Object returnData = null;

            // The format is compared case-insensitively, the same way XSLTServiceDO checks it, so
            // "node" also yields a Document.
            if ("Node".equalsIgnoreCase(xsltDO.getOutputFormat())) {

                DocumentBuilder builder = DocumentBuilderUtil.newDocumentBuilderFactoryInstance()
                        .newDocumentBuilder();
                Document doc = builder.newDocument();

                // The result tree is built as the children of this empty document, which is then
                // returned.
                Result result = new DOMResult(doc);

                transformer.transform(source, result);
                returnData = doc;
            } else if ("String".equalsIgnoreCase(xsltDO.getOutputFormat())) {
                StringWriter writer = new StringWriter();
                Result result = new StreamResult(writer);

                transformer.transform(source, result);

                String resultString = writer.toString();
                // Only String output is written to a file; with format Node, outputFile is
                // ignored.
                if (!StringUtils.isBlank(xsltDO.getOutputFile())) {
                    writeToFile(xsltDO.getOutputFile(), resultString);
                }
                returnData = resultString;
            }

            return returnData;

        } catch (FileNotFoundException ex) {
           throw CoreBusinessExceptionHandler.handleException("21004", ex,
                new String[] { xsltDO.getXsltTemplate() });
        } catch (TransformerConfigurationException ex) {
            // TransformerConfigurationException extends TransformerException, so this catch has to
            // come before the next one for template problems to keep code 21007.
            throw CoreBusinessExceptionHandler.handleException("21007", ex,
                new String[] { xsltDO.getXsltTemplate() });
        } catch (TransformerException ex) {
            throw CoreBusinessExceptionHandler.handleException("21005", ex, new String[0]);
        } catch (Exception ex) {
            // Any other Exception ends in code 00028 with no error parameters.
            throw CoreBusinessExceptionHandler.handleException(ERROR_00028, ex, new String[0]);
        }
    }

    /**
     * Rejects a null request or null data with code 00028; data can only be null here if setData
     * was never called, because setData refuses null.
     */
    private void validate(XSLTServiceDO xsltDO) throws CoreBusinessException {

        if (xsltDO == null) {
            throw CoreBusinessExceptionHandler.handleException(ERROR_00028,
                new IllegalArgumentException("XSLTServiceDO is null."), new String[0]);
        }

        if (xsltDO.getData() == null) {
            throw CoreBusinessExceptionHandler.handleException(ERROR_00028, new IllegalArgumentException(
                "XSLTServiceDO.getData() is null."), new String[0]);
        }

    }

    /**
     * The Class CustomErrorListener. Rethrows warnings and transformation
     * errors.
     */
    private class CustomErrorListener implements ErrorListener {

        /**
         * Instantiates a new custom error listener.
         */
        CustomErrorListener() {
            // Two listeners are created per execute call, so this line is logged twice for each
            // transformation.
            logger.info("CustomErrorListener is initialized.");
        }

        @Override
        public void warning(TransformerException exception) throws TransformerException {
            // Rethrowing stops processing, so warnings count as failures just like errors.
            throw exception;
        }

        @Override
        public void error(TransformerException exception) throws TransformerException {
            throw exception;
        }

        @Override
        public void fatalError(TransformerException exception) throws TransformerException {
            throw exception;
        }
    }

}
