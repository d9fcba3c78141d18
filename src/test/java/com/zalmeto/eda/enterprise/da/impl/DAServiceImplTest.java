/*
 * Runs DAServiceImpl end to end against a strategy written to target/da-strategies and a CSV
 * mapping between message keys and layout fields, configuring the service only through its setters
 * before calling execute. The first test expects the mapped result to come back under the key
 * named in the mapping. The second configures an alias for which no strategy is written and
 * expects both execute forms to fail with CoreBusinessException code 02008: the one taking the
 * message map and the one fed by MapNormalizer.normalize. Both tests share the folder under
 * target, and it is kept between runs.
 */
package com.zalmeto.eda.enterprise.da.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalmeto.eda.component.decisionagent.TestStrategies;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Connectivity's DA service calls the agent in-process on a strategy folder that it adds
 * to the class path, mapping a message map to layouts with a CSV mapping file and back.
 */
public class DAServiceImplTest {

    @Test
    public void loadsTheStrategyFolderAndMapsResultsBack() throws Exception {
        File folder = new File("target/da-strategies");
        folder.mkdirs();
        TestStrategies.write(TestStrategies.multiplying("CONNDA", 2, 4, null), folder);
        File mapping = new File(folder, "mapping.csv");
        // Rows follow the column order in the first line, key,layout,field,type: the message key
        // amount feeds field IN of layout APP, and field OUT comes back under the key result.
        Files.write(mapping.toPath(), ("# key,layout,field,type\n"
                + "amount,APP,IN,numeric\n"
                + "result,APP,OUT,numeric\n").getBytes(StandardCharsets.UTF_8));

        DAServiceImpl service = new DAServiceImpl();
        service.setAlias("CONNDA");
        service.setSignature(TestStrategies.SIGNATURE);
        service.setFilePath(folder.getAbsolutePath());
        // Only this test puts the strategy folder on the class path; the failing test leaves it
        // unset.
        service.setLoadToClasspath(true);
        service.setMappingFile(mapping.getAbsolutePath());
        service.setDateFormat("yyyy-MM-dd");

        Map<String, Object> in = new HashMap<>();
        // The amount is passed as the String "2.5" although the mapping declares it numeric.
        in.put("amount", "2.5");
        Map<String, Object> out = service.execute(in);

        // Comparing through String.valueOf checks the printed value, so the assertion does not
        // depend on which numeric type the service returns.
        assertEquals("10.0", String.valueOf(out.get("result")));
    }

    @Test
    public void aFailedEngineRunIsADecisionAgentError() throws Exception {
        File folder = new File("target/da-strategies");
        folder.mkdirs();
        // A separate file name keeps this mapping from overwriting mapping.csv, which the other
        // test writes into the same shared folder.
        File mapping = new File(folder, "mapping-failed.csv");
        Files.write(mapping.toPath(), "amount,APP,IN,numeric\n".getBytes(StandardCharsets.UTF_8));

        DAServiceImpl service = new DAServiceImpl();
        // No strategy named NODA is written to the folder, so the engine run fails whatever the
        // input.
        service.setAlias("NODA");
        service.setSignature(TestStrategies.SIGNATURE);
        service.setFilePath(folder.getAbsolutePath());
        service.setMappingFile(mapping.getAbsolutePath());
        service.setDateFormat("yyyy-MM-dd");

        Map<String, Object> in = new HashMap<>();
        in.put("amount", "2.5");
        try {
            service.execute(in);
            fail("no strategy NODA, yet the map call succeeded");
        } catch (CoreBusinessException e) {
            assertEquals("02008", e.getErrorCode().getCode());
        }
        // Goes through MapNormalizer with the same mapping file and date format to reach the other
        // execute overload, which must report the same error code.
        try {
            service.execute(new MapNormalizer(mapping.getAbsolutePath(), "yyyy-MM-dd")
                    .normalize("NODA", TestStrategies.SIGNATURE, in));
            fail("no strategy NODA, yet the array call succeeded");
        } catch (CoreBusinessException e) {
            assertEquals("02008", e.getErrorCode().getCode());
        }
    }
}
