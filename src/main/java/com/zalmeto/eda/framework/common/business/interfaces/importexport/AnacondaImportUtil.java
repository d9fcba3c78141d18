package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IPair;
import com.zalmeto.eda.framework.common.business.interfaces.importexport.xml.SolutionContentHandler;
import com.zalmeto.eda.security.util.xml.XMLException;
import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Helpers of the import of a repository export (anaconda_export XML): gzip of the stored JCR
 * documents and the parse of an export into folder and artefact import data.
 */
public final class AnacondaImportUtil {

    private AnacondaImportUtil() {
    }

    /**
     * Gzip of the bytes; null stays null.
     */
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bout)) {
            gz.write(data);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return bout.toByteArray();
    }

    /**
     * Reverse of {@link #compress(byte[])}; null stays null.
     */
    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = gz.read(buffer)) > 0) {
                bout.write(buffer, 0, n);
            }
            return bout.toByteArray();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * The "protected" flag of an exported node. An absent value stays null and a plain "true" or
     * "false" is taken as it is. The exporter's encrypted form is not part of this code, so any
     * other value is refused.
     */
    public static String decrypt(String value) {
        if (value == null || Boolean.TRUE.toString().equals(value) || Boolean.FALSE.toString().equals(value)) {
            return value;
        }
        throw new IllegalArgumentException("Unsupported protected value: " + value);
    }

    /**
     * Parses an export into its folder data (keyed by folder path, "solution_info" for the
     * solution) and its artefact data. The export's root path is appended to rootPath.
     */
    public static IPair<Map<String, IAnacondImportData>, Set<IAnacondImportData>> getFolderImportData(
            StringBuilder rootPath, InputStream exportData) {
        AnacondaImportContainer container = new AnacondaImportContainer();
        try {
            SAXParserFactory factory = XXERestrictionUtil.createSAXParserFactoryInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setFeature(SolutionContentHandler.NAMESPACE_ATTRIBUTE, true);
            reader.setContentHandler(new SolutionContentHandler(reader, container));
            reader.parse(new InputSource(exportData));
        } catch (XMLException | ParserConfigurationException | SAXException ex) {
            throw new IllegalArgumentException("The export cannot be read: " + ex.getMessage(), ex);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        container.finaliseImportItems();
        if (container.getRootPath() != null) {
            rootPath.append(container.getRootPath());
        }
        return container.getFullImportData();
    }
}
