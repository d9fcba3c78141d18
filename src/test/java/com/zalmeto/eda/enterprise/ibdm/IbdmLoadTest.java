/*
 * Loads the IBDM schemas of the example home once, through IbdmFileProcessor, into the shared
 * IbdmRegistry, and checks the resulting "loan" model. The tests cover node lookup, array and
 * merged shared nodes, building and validating a data object, schema verification of the model
 * XML, rejection of an element with no type, and flattened keys with and without the model name.
 */
package com.zalmeto.eda.enterprise.ibdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;
import com.zalmeto.eda.enterprise.ibdm.map.IbDataObjectMapFactory;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;
import com.zalmeto.eda.enterprise.ibdm.processor.IbdmFileProcessor;
import com.zalmeto.eda.enterprise.ibdm.registry.IbdmRegistry;
import com.zalmeto.eda.enterprise.ibdm.validation.IBDMValidation;
import com.zalmeto.eda.enterprise.ibdm.validation.impl.DefaultIbDataObjectValidator;
import com.zalmeto.eda.enterprise.ibdm.validation.impl.IbDataObjectValidationError;

/**
 * IBDM load as the program does it: the schema folder of the example home into the registry, checked against
 * the IBDM schema; data objects on the loaded model and their validation.
 */
public class IbdmLoadTest {

    @BeforeClass
    public static void loadExampleSchemas() throws Exception {
        // The registry is static and filled once for the whole class; all three tests read the
        // same loaded "loan" model.
        System.setProperty("ib.home", new File("example").getAbsolutePath());
        new FileResolver().setApplicationHomeDirKey("ib.home");
        IbdmFileProcessor processor = new IbdmFileProcessor();
        processor.setFileExtension(".xml");
        processor.load();
    }

    @Test
    public void exampleModelIsRegisteredWithItsNodes() throws Exception {
        IbDataModel model = IbdmRegistry.INSTANCE.lookup("loan");
        assertNotNull(model);
        assertTrue(model.exists(new String[] {"applicant", "firstName"}));
        assertTrue(model.isArray(new String[] {"applicant", "address"}));
        // city is only reachable through the shared address node, so its presence shows that the
        // reference was merged in.
        assertTrue("a shared node is merged into the one that refers to it",
                model.exists(new String[] {"applicant", "address", "city"}));
        assertFalse(model.exists(new String[] {"applicant", "nickname"}));

        IbDataObject ibdo = IbDataObjectMapFactory.INSTANCE.getDataObject();
        ibdo.setIbDataModel(model);
        ibdo.add(PathUtils.splitXPath("/applicant/firstName/value()"), "Ann");
        // nickname is not in the model, yet add accepts it; the validator reports it instead of
        // the add rejecting it.
        ibdo.add(PathUtils.splitXPath("/applicant/nickname/value()"), "Annie");
        Object applicant = ibdo.getHierarchicalMappingValues().get("applicant");
        assertEquals("Ann", ((java.util.Map<?, ?>) applicant).get("firstName"));
        List<IbDataObjectValidationError> errors = new DefaultIbDataObjectValidator().validate(ibdo, model);
        List<String> found = new java.util.ArrayList<>();
        for (IbDataObjectValidationError e : errors) {
            // Each error is reduced to its type and its first parameter, the dotted node path,
            // such as "NON_DEFINED_HIERARCHY applicant.nickname".
            found.add(e.getErrorType() + " " + e.getErrorParams()[0]);
        }
        assertTrue(found.toString(), found.contains("NON_DEFINED_HIERARCHY applicant.nickname"));
        assertTrue(found.toString(), found.contains("MANDATORY_NODE_MISSING_FROM_ALL_PARENTS applicant.lastName"));
        // No error text may mention address, because the model allows the array to be missing.
        assertFalse("the optional address may be absent", found.toString().contains("address"));
    }

    @Test
    public void modelAgainstTheSchemaAndItsOwnRules() throws Exception {
        String ok = new String(Files.readAllBytes(new File("example/utilities/schema/loan.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(IBDMValidation.verifyIBDMXml(ok));
        // Swapping the length-carrying string type for a bare <string/> must make verification
        // fail, while the unchanged file passes.
        assertFalse("a string needs its length", IBDMValidation.verifyIBDMXml(ok.replace("<string length=\"30\"/>", "<string/>")));

        File noType = File.createTempFile("notype", ".xml");
        noType.deleteOnExit();
        // The element has only a name: no data type, children, reference or properties.
        Files.write(noType.toPath(), "<root><name>x</name><element><name>a</name></element></root>".getBytes(StandardCharsets.UTF_8));
        try {
            IbdmRegistry.INSTANCE.registerIbdm(noType);
            fail("an element without data type, child, reference or properties");
        } catch (IbDataModelException expected) {
            // Registration fails with a message carrying code 27009.
            assertTrue(expected.getMessage(), expected.getMessage().contains("27009"));
        }
    }

    @Test
    public void aTopLevelLeafGivenWithTheModelNameIsAlsoMappedWithoutIt() throws Exception {
        IbDataObject ibdo = IbDataObjectMapFactory.INSTANCE.getDataObject();
        ibdo.setIbDataModel(IbdmRegistry.INSTANCE.lookup("loan"));
        // The path starts with the model name "loan" before the top-level leaf rate.
        ibdo.add(PathUtils.splitXPath("/loan/rate/value()"), "0.05");
        java.util.Map<String, Object> flat = ibdo.getIbDataModelFlattenedMappingValues();
        assertTrue(flat.keySet().toString(), flat.containsKey("/rate/value()"));
        // Both keys must map to the same value, so rate is reachable with or without the model
        // name.
        assertEquals(flat.get("/loan/rate/value()"), flat.get("/rate/value()"));
    }
}
