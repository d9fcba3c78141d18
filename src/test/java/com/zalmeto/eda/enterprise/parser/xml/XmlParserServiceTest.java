/*
 * Parses an XML loan request with XmlParserServiceImpl into an IbDataObject bound to the "loan"
 * data model, using the physical layout the example maps under "request". Models are loaded from
 * the example home once per class, and a fresh parser with its layout map is built for each test.
 * parse fills the data object and stores a copy of the request in the message under the key given
 * by the RdsAdaptorConfiguration added to that message. A malformed request raises
 * ParserServiceSystemException and stores no copy.
 */
package com.zalmeto.eda.enterprise.parser.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.RdsAdaptorConfiguration;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.map.IbDataObjectMapFactory;
import com.zalmeto.eda.enterprise.ibdm.processor.IbdmFileProcessor;
import com.zalmeto.eda.enterprise.ibdm.registry.IbdmRegistry;
import com.zalmeto.eda.enterprise.datamodel.parser.ParserServiceSystemException;

/**
 * Parsing of an XML request into a data object of the example's "loan" IBDM through the example's physical
 * layout; the stored copy of the request has the sensitive national id masked.
 */
public class XmlParserServiceTest {

    private static final String HOME = new File("example").getAbsolutePath();

    @BeforeClass
    public static void loadModels() throws Exception {
        // ib.home is set first and then named as the home key for FileResolver, so the model
        // loader below resolves its files under the example directory.
        System.setProperty("ib.home", HOME);
        new FileResolver().setApplicationHomeDirKey("ib.home");
        IbdmFileProcessor processor = new IbdmFileProcessor();
        // Only .xml files are loaded as models.
        processor.setFileExtension(".xml");
        processor.load();
    }

    private static XmlParserServiceImpl parser() throws Exception {
        XmlParserServiceImpl parser = new XmlParserServiceImpl();
        // Maps the layout name "request" to its file relative to HOME.
        parser.loadPhysicalLayoutMap(HOME, Collections.singletonMap("request", "utilities/layout/loan-request.xml"));
        return parser;
    }

    @Test
    public void requestBecomesDataObjectAndMaskedCopy() throws Exception {
        String request = "<LoanRequest><Applicant id=\"7\"><FirstName>Ann</FirstName><LastName>Lee</LastName>"
                + "<NationalId>12345678901</NationalId><Address><City>Oslo</City></Address>"
                + "<Address><City>Bergen</City></Address></Applicant></LoanRequest>";
        IbDataObject ibdo = IbDataObjectMapFactory.INSTANCE.getDataObject();
        ibdo.setIbDataModel(IbdmRegistry.INSTANCE.lookup("loan"));
        DefaultMessage message = new DefaultMessage();
        // Names "rawRequest" as the message key for the stored copy of the request.
        message.addComponentConfiguration(new RdsAdaptorConfiguration("rawRequest"));

        parser().parse(new StringReader(request), ibdo, message);

        Map<?, ?> applicant = (Map<?, ?>) ibdo.getHierarchicalMappingValues().get("applicant");
        assertEquals("Ann", applicant.get("firstName"));
        assertEquals("7", applicant.get("id"));
        // The second Address element, Bergen, comes back under the indexed key address[2], as a
        // nested map.
        assertEquals("Bergen", ((Map<?, ?>) applicant.get("address[2]")).get("city"));
        String stored = (String) message.get("rawRequest");
        // The stored copy has the NationalId value masked but keeps the other content.
        assertFalse(stored, stored.contains("12345678901"));
        assertTrue(stored, stored.contains("Bergen"));
    }

    @Test
    public void malformedRequestIsASystemError() throws Exception {
        IbDataObject ibdo = IbDataObjectMapFactory.INSTANCE.getDataObject();
        ibdo.setIbDataModel(IbdmRegistry.INSTANCE.lookup("loan"));
        DefaultMessage message = new DefaultMessage();
        message.addComponentConfiguration(new RdsAdaptorConfiguration("rawRequest"));
        try {
            parser().parse(new StringReader("<LoanRequest><Applicant>"), ibdo, message);
            fail();
        } catch (ParserServiceSystemException expected) {
            // Parsing fails before any copy is stored, so the key stays unset.
            assertEquals(null, message.get("rawRequest"));
        }
    }
}
