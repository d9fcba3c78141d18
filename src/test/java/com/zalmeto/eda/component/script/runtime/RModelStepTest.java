/*
 * Runs an R script model as the strategy's only step and checks what it writes back. The model
 * computes RATIO and BAND from INCOME and DEBT; the executor is given the compressed script, the
 * APP characteristics keyed by the names the script uses, and the characteristic that receives the
 * executor name. The test is skipped, not failed, where Rscript cannot be started.
 */
package com.zalmeto.eda.component.script.runtime;

import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.num;
import static com.zalmeto.eda.component.script.runtime.ScriptStrategy.in;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.zalmeto.eda.component.scriptmodel.executor.runtime.impl.RRuntimeScriptModelExecutorFP;
import com.zalmeto.eda.component.scriptmodel.executor.runtime.impl.RuntimeScriptModelExecutor;
import com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces.DefaultCharTypes;
import com.zalmeto.eda.component.utils.CompressionUtility;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.stratman.datasources.runtime.IData;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The R model step in a serialised strategy, the model run by Debian's R through the
 * registered adaptor (skipped where Rscript is not installed).
 */
public class RModelStepTest {

    /**
     * True only if `Rscript --version` starts and exits with status 0; any exception, such as the
     * program not being on the path, counts as not installed.
     */
    private static boolean rscriptInstalled() {
        try {
            return new ProcessBuilder("Rscript", "--version").redirectErrorStream(true).start().waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void modelComputesCharacteristics() throws Exception {
        // assumeTrue turns a false result into a skipped test.
        assumeTrue(rscriptInstalled());
        ScriptStrategy s = new ScriptStrategy().atomic("INCOME", DataType.NUMERIC).atomic("DEBT", DataType.NUMERIC)
                .atomic("RATIO", DataType.NUMERIC).atomic("BAND", DataType.STRING).atomic("MODEL", DataType.STRING);
        // With INCOME 3000 and DEBT 1200, RATIO is round(0.4, 4) = 0.4, and since 0.4 > 0.3 BAND
        // is 'high'.
        String model = "RATIO <- round(DEBT / INCOME, 4)\nBAND <- if (RATIO > 0.3) 'high' else 'low'\n";
        RuntimeScriptModelExecutor executor = new RuntimeScriptModelExecutor("Affordability", "Affordability-id");
        executor.setModelName("affordability");
        // The script is handed over as UTF-8 bytes compressed by CompressionUtility, not as text.
        executor.setCompressedContent(CompressionUtility.compressByteArray(model.getBytes(StandardCharsets.UTF_8)));
        Map<String, IRuntimeCharacteristic> variables = new LinkedHashMap<>();
        // The keys are the variable names in the R script, each bound to the APP characteristic of
        // the same name, input and output alike.
        for (String name : new String[] {"INCOME", "DEBT", "RATIO", "BAND"}) {
            variables.put(name, s.c(name));
        }
        executor.setCharacteristicMap(variables);
        Map<DefaultCharTypes, IRuntimeCharacteristic> defaults = new EnumMap<>(DefaultCharTypes.class);
        // MODEL receives the executor's name, the first constructor argument "Affordability", not
        // the model name set above.
        defaults.put(DefaultCharTypes.SCRIPT_MODEL_EXECUTOR_NAME, s.c("MODEL"));
        executor.setDefaultCharactericterMap(defaults);

        IData out = s.run(new RRuntimeScriptModelExecutorFP(executor, null), in("INCOME", 3000.0, "DEBT", 1200.0));

        assertEquals(0, s.rc);
        assertEquals(0.4, num(out, "RATIO"), 0.0);
        assertEquals("high", out.getValue("BAND"));
        // INCOME is an input the model only reads, so it keeps its value of 3000.
        assertEquals(3000.0, num(out, "INCOME"), 0.0);
        assertEquals("Affordability", out.getValue("MODEL"));
    }
}
