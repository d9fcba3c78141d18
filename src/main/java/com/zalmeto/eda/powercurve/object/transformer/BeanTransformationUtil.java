package com.zalmeto.eda.powercurve.object.transformer;

import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * provide the XML,JSON transformation utilities
 */
public class BeanTransformationUtil{

    /**
     * bean -> xmlstring
     * 
     * @param clazz  java class info need to write
     * @param obj  java entity 
     * @param beauty  whether to add line break for xml
     * @return  xml string
     * @throws RuntimeException  any cant process exception will throw this.
     */
    public static String toXMLString(Class clazz, Object obj, boolean beauty)
            throws RuntimeException {
        StringWriter sw = new StringWriter();
        try {
            // A new context is built for the given class on every call.
            JAXBContext ctx = JAXBContext.newInstance(clazz);
            Marshaller marshaller = ctx.createMarshaller();
            // When beauty is true, the output has line breaks and indentation; when false, it is a
            // single line.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, beauty);

            marshaller.marshal(obj, sw);
            return sw.toString();

        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * xmlstring -> bean
     * 
     * @param clazz  java class info 
     * @param xmlString  xml string source
     * @return javabean instance
     * @throws RuntimeException  any cant process exception will throw this.
     */
    @SuppressWarnings("rawtypes")
    public static <T> T fromXMLString(Class<T> clazz, InputStream xmlString)
            throws RuntimeException {
        T obj = null;
        try {

            //XXE protection
            SAXParserFactory spf = XXERestrictionUtil.createSAXParserFactoryInstance();
            // The factory is not namespace-aware by default, and JAXB matches elements by
            // namespace URI, so namespaced documents would not bind without this.
            spf.setNamespaceAware(true);
            SAXParser saxParser = spf.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // Wrapping the reader in a SAXSource makes JAXB parse with this restricted reader
            // instead of creating its own parser.
            Source xmlSource = new SAXSource(xmlReader, new InputSource(xmlString));

            JAXBContext ctx = JAXBContext.newInstance(clazz);
            Unmarshaller m = ctx.createUnmarshaller();

            // The cast is unchecked because of erasure, so a root element of another type fails at
            // the caller, not here.
            obj = (T) m.unmarshal(xmlSource);

        } catch (Exception e) {
            // Parser setup, parse and binding errors are all rethrown unchecked, with the original
            // exception as the cause.
            throw new RuntimeException(e);
        }
        return obj;
    }

    /**
     * xmlstring -> bean
     * 
     * @param clazz  java class info 
     * @param xmlString  xml string source
     * @return javabean instance
     * @throws RuntimeException  any cant process exception will throw this.
     */
    @SuppressWarnings({ "rawtypes" })
    public static <T> T fromXMLString(Class<T> clazz, String xmlString)
            throws RuntimeException {
        T obj = null;
        // The reader is closed when the method ends, whether binding succeeds or fails.
        try (StringReader sr = new StringReader(xmlString)) {

            //XXE protection
            SAXParserFactory spf = XXERestrictionUtil.createSAXParserFactoryInstance();
            // Namespace awareness is needed here too, so both overloads bind the same document the
            // same way.
            spf.setNamespaceAware(true);
            SAXParser saxParser = spf.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            Source xmlSource = new SAXSource(xmlReader, new InputSource(sr));

            JAXBContext ctx = JAXBContext.newInstance(clazz);
            Unmarshaller m = ctx.createUnmarshaller();

            obj = (T) m.unmarshal(xmlSource);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return obj;
    }

    /**
     * bean -> JSON
     * 
     * @param obj  java instance that need to write.
     * @return json string
     * @throws IOException Failed to write json string
     */
    public static String toJSONString(Object obj) throws IOException {
        ObjectMapper om = new ObjectMapper();
        ObjectWriter ow = om.writer().withDefaultPrettyPrinter();
        return ow.writeValueAsString(obj);
    }

    /**
     * bean -> JSON, without pretty printing
     * 
     * @param obj  java instance that need to write.
     * @return json string
     * @throws IOException Failed to write json string
     */
    public static String toJSONStringNoPP(Object obj) throws IOException {
        ObjectMapper om = new ObjectMapper();
        ObjectWriter ow = om.writer();
        return ow.writeValueAsString(obj);
    }

    /**
     * JSON -> bean
     * 
     * @param clazz java class instance
     * @param is  json source stream
     * @return java instance
     * @throws IOException Failed to read json string
     */
    public static <T> T fromJSONString(Class<T> clazz, InputStream is) throws IOException {
        ObjectMapper om = new ObjectMapper();
        // A fresh mapper with default settings, so JSON properties unknown to the class cause an
        // exception.
        return om.readValue(is, clazz);
    }

    /**
     * JSON -> bean
     * 
     * @param clazz java class instance
     * @param s  json string
     * @return java instance
     * @throws IOException Failed to read json string
     */
    public static <T> T fromJSONString(Class<T> clazz, String s) throws IOException {
        ObjectMapper om = new ObjectMapper();
        // Uses the same default mapper settings as the stream overload.
        return om.readValue(s, clazz);
    }
}
