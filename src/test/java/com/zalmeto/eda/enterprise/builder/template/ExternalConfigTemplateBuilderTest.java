/*
 * Builds a request text from a loan data object through a Freemarker template, using settings JSON
 * taken from the message, and checks both the written output and the masked copy put back into the
 * message. load prepares the data model registry and the template engine once for the class.
 * builder and applicant make fresh instances for each test. The first test reads the masked copy
 * back under the key its RdsAdaptorConfiguration names. The second test leaves the settings key
 * empty and expects a BuilderServiceSystemException.
 */
package com.zalmeto.eda.enterprise.builder.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringWriter;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zalmeto.eda.enterprise.builder.BuilderServiceSystemException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.RdsAdaptorConfiguration;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.map.IbDataObjectMapFactory;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;
import com.zalmeto.eda.enterprise.ibdm.processor.IbdmFileProcessor;
import com.zalmeto.eda.enterprise.ibdm.registry.IbdmRegistry;
import com.zalmeto.eda.enterprise.template.engine.freemarker.FreemarkerTemplateEngine;

/**
 * A request text from the IBDO plus the settings the config service gave (JSON under the message key): the text
 * carries the sensitive value, the stored copy has it masked; without the settings the build fails.
 */
public class ExternalConfigTemplateBuilderTest {

    private static FreemarkerTemplateEngine engine;

    @BeforeClass
    public static void load() throws Exception {
        // The home property is set before FileResolver is given its key and before
        // IbdmFileProcessor.load runs, so the data model files are read from the example folder.
        System.setProperty("ib.home", new File("example").getAbsolutePath());
        new FileResolver().setApplicationHomeDirKey("ib.home");
        IbdmFileProcessor ibdm = new IbdmFileProcessor();
        ibdm.setFileExtension(".xml");
        ibdm.load();
        engine = new FreemarkerTemplateEngine();
        engine.setTemplateFolderPath(new File("src/test/resources/templates").getAbsolutePath());
        // init runs after the folder is set; this one engine is shared by every builder made in
        // builder().
        engine.init();
    }

    private static ExternalConfigTemplateBuilder builder() throws Exception {
        // The template name is looked up in the engine's folder, and setConfigDataKey names the
        // message key the settings JSON is read from, matching the put in the first test.
        ExternalConfigTemplateBuilder builder = new ExternalConfigTemplateBuilder(engine, "credentials.ftl");
        builder.setConfigDataKey("packSettings");
        // afterPropertiesSet and then init, in the order a bean container would call them.
        builder.afterPropertiesSet();
        builder.init();
        return builder;
    }

    private static IbDataObject applicant() throws Exception {
        IbDataObject ibdo = IbDataObjectMapFactory.INSTANCE.getDataObject();
        ibdo.setIbDataModel(IbdmRegistry.INSTANCE.lookup("loan"));
        // This national id is printed in full in the written text and as "******" in the stored
        // copy.
        ibdo.add(PathUtils.splitXPath("/applicant/nationalId/value()"), "12345678901");
        return ibdo;
    }

    @Test
    public void settingsJoinTheTextAndSensitiveValuesAreMaskedInTheStoredCopy() throws Exception {
        DefaultMessage message = new DefaultMessage();
        message.put("packSettings", "{\"user\":\"u1\"}");
        // "stored" is the message key the masked copy is read back from below.
        message.addComponentConfiguration(new RdsAdaptorConfiguration("stored"));
        StringWriter out = new StringWriter();
        builder().build(applicant(), out, message);
        // user="u1" comes from the settings JSON and id from the data object; trim drops template
        // whitespace.
        assertEquals("<Call user=\"u1\" id=\"12345678901\"/>", out.toString().trim());
        assertEquals("<Call user=\"u1\" id=\"******\"/>", ((String) message.get("stored")).trim());
    }

    @Test
    public void missingSettingsFailTheBuild() throws Exception {
        DefaultMessage message = new DefaultMessage();
        message.addComponentConfiguration(new RdsAdaptorConfiguration("stored"));
        try {
            builder().build(applicant(), new StringWriter(), message);
            fail();
        } catch (BuilderServiceSystemException expected) {
            // The builder wraps the real failure, so the check is on the cause's message; the
            // cause's text becomes the assertion message if it fails.
            assertTrue(String.valueOf(expected.getCause()), expected.getCause().getMessage().contains("Config data is missing"));
        }
    }
}
