/*
 * Runs scripts that call out of the strategy: a static method on the class path, a class compiled
 * at setup into a folder named by exec.path, Java library methods found by reflection, external
 * functions that read named parameters, and JSR-223 script files. Each check builds a fresh
 * ScriptStrategy, runs one expression with the given inputs, requires s.rc to be 0 or the expected
 * error code, and reads the outputs. exec.path is set for the whole JVM and never cleared, while
 * the script loader properties are set only inside a try block that clears them.
 */
package com.zalmeto.eda.component.script.runtime;

import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.assign;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.k;
import static com.zalmeto.eda.component.script.runtime.DerivedDataExpressionsTest.num;
import static com.zalmeto.eda.component.script.runtime.ScriptStrategy.in;
import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.decisionagent.TestStrategies;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueStore;
import com.zalmeto.stratman.datasources.runtime.IData;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Calls out of a script to Java classes (on the class path and on exec.path) and to JSR-223
 * script files, in a serialised strategy.
 */
public class CallsOutTest {

    /**
     * Compiles a customer's external call into a folder that is not on the class path and names
     * that folder in exec.path, before the runtime first looks at exec.path.
     */
    @BeforeClass
    public static void customerClassOnExecPath() throws Exception {
        // The folder sits beside the class path root rather than inside it, so customer.Triple can
        // only be found through exec.path.
        File dir = new File(TestStrategies.classPathRoot().getParentFile(), "exec-path");
        File source = new File(dir, "customer/Triple.java");
        source.getParentFile().mkdirs();
        // The generated source names ISMValueStore by its runtime class name, so the parameter
        // type matches the store the runtime passes in.
        Files.write(source.toPath(), ("package customer;\n"
                + "public class Triple {\n"
                + "  public static void run(" + ISMValueStore.class.getName() + " store) throws Exception {\n"
                + "    store.setNumber(\"APP.OUT\", store.getNumber(\"APP.IN\") * 3);\n"
                + "  }\n"
                + "}\n").getBytes(StandardCharsets.UTF_8));
        // The location of the runtime's own classes is the compile class path.
        // getSystemJavaCompiler needs a JDK and returns null on a runtime without a compiler, and
        // javac.run returns 0 only when compilation succeeds.
        String classes = new File(ISMValueStore.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        assertEquals(0, javac.run(null, null, null, "-cp", classes, "-d", dir.getPath(), source.getPath()));
        // The property has to be set before the runtime first reads exec.path, which is why it is
        // done once in class setup.
        System.setProperty("exec.path", dir.getPath());
    }

    private static ScriptStrategy strategy() {
        // Each call builds a new strategy, so every run starts with its own characteristics and
        // its own rc.
        return new ScriptStrategy().atomic("IN", DataType.NUMERIC).atomic("OUT", DataType.NUMERIC)
                .atomic("NAME", DataType.STRING).atomic("NOTE", DataType.STRING).atomic("WHEN", DataType.DATE)
                .atomic("UPPER", DataType.STRING).atomic("LOWER", DataType.STRING).atomic("AT", DataType.NUMERIC)
                .atomic("TIME", DataType.STRING).atomic("HYPOT", DataType.NUMERIC).atomic("HEX", DataType.STRING);
    }

    @Test
    public void javaClassesOnTheClassPathAndOnExecPath() throws Exception {
        ScriptStrategy s = strategy();
        // doubleIt gives 21 x 2 = 42, and customer.Triple later gives 21 x 3 = 63.
        IData out = s.run(new RuntimeExternalCallExpression(ExternalCalls.class.getName() + ".doubleIt"), in("IN", 21.0));
        assertEquals(0, s.rc);
        assertEquals(42.0, num(out, "OUT"), 0.0);

        s = strategy();
        out = s.run(new RuntimeExternalCallExpression("customer.Triple.run"), in("IN", 21.0));
        assertEquals(0, s.rc);
        assertEquals(63.0, num(out, "OUT"), 0.0);

        s = strategy();
        // The Class arrays choose the overload by signature: hypot(3, 4) is 5.0, and
        // toHexString(255) is "ff".
        out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            assign(s, "HYPOT", new RuntimeJavaFunctionExpression("java.lang.Math", "hypot",
                    new Class[] {double.class, double.class}, new IRuntimeExpression[] {k(3), k(4)})),
            assign(s, "HEX", new RuntimeJavaFunctionExpression("java.lang.Integer", "toHexString",
                    new Class[] {int.class}, new IRuntimeExpression[] {k(255)})),
        }), in());
        assertEquals(0, s.rc);
        assertEquals(5.0, num(out, "HYPOT"), 0.0);
        assertEquals("ff", out.getValue("HEX"));
    }

    private static RuntimeUDFExtJavaFunctionExpression udf(String function, String[] names, IRuntimeExpression... parameters) {
        // The function class is looked up by the given name in this fixed package.
        RuntimeUDFExtJavaFunctionExpression e = new RuntimeUDFExtJavaFunctionExpression(
                "ru.prilania.spr.externalcall." + function, parameters, 0, false);
        // Declared names pair with the parameter expressions by position, so names and parameters
        // need the same length.
        RuntimeUDFFunctionParameter[] declared = new RuntimeUDFFunctionParameter[names.length];
        for (int i = 0; i < names.length; i++) {
            declared[i] = new RuntimeUDFFunctionParameter(names[i], 0);
        }
        e.setFunctionParameters(Arrays.asList(declared));
        return e;
    }

    @Test
    public void externalFunctionsReadTheirParametersByName() throws Exception {
        ScriptStrategy s = strategy();
        // The search is case-insensitive and zero-based, so "LOV" is found at index 4 in "Ada
        // Lovelace". GetTimeFromDate is fed the current date-time, which is why its result is
        // checked only against the hh:mm:ss pattern.
        IData out = s.run(new RuntimeDoExpression(new IRuntimeExpression[] {
            assign(s, "UPPER", udf("Uppercase", new String[] {"StrParam"}, s.v("NAME"))),
            assign(s, "LOWER", udf("Lowercase", new String[] {"StrParam"}, s.v("NAME"))),
            assign(s, "AT", udf("IndexOfSubstrIgnoreCase", new String[] {"StrParam", "SearchStrParam"}, s.v("NAME"), k("LOV"))),
            assign(s, "TIME", udf("GetTimeFromDate", new String[] {"DateParam"}, new RuntimeSystemDateTimeExpression())),
        }), in("NAME", "Ada Lovelace"));

        assertEquals(0, s.rc);
        assertEquals("ADA LOVELACE", out.getValue("UPPER"));
        assertEquals("ada lovelace", out.getValue("LOWER"));
        assertEquals(4.0, num(out, "AT"), 0.0);
        assertEquals(true, ((String) out.getValue("TIME")).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void scriptFileRunsOnTheCharacteristics() throws Exception {
        ScriptStrategy s = strategy();
        // With the default loader the script is named by its full resource path. It sets OUT to
        // twice IN (21 gives 42) and writes a note built from NAME.
        IData out = s.run(new RuntimeScriptCallExpression("/scripts/bonus.js"), in("IN", 21.0, "NAME", "Ada"));
        assertEquals(0, s.rc);
        assertEquals(42.0, num(out, "OUT"), 0.0);
        assertEquals("bonus for Ada", out.getValue("NOTE"));

        // the path loader, chosen by system property, puts externalscript.path in front of the name
        System.setProperty("externalscript.loader.class", "com.zalmeto.eda.component.externalscript.loader.PathScriptLoader");
        System.setProperty("externalscript.path", "/scripts");
        try {
            s = strategy();
            out = s.run(new RuntimeScriptCallExpression("bonus.js"), in("IN", 5.0, "NAME", "Bob"));
            assertEquals(0, s.rc);
            assertEquals(10.0, num(out, "OUT"), 0.0);

            s = strategy();
            // A script that the loader cannot find ends the run with return code 43.
            s.run(new RuntimeScriptCallExpression("missing.js"), in("IN", 5.0));
            assertEquals(43, s.rc);
        } finally {
            // Clearing both properties returns later runs in the same JVM to the default loader.
            System.clearProperty("externalscript.loader.class");
            System.clearProperty("externalscript.path");
        }
    }
}
