/*
 * Writes five multiplying strategies once, then runs them through the batch and NT object
 * interfaces. Each call passes an OCONTROL layout carrying alias and signature and an APP layout
 * carrying IN. The tests check the results written back into both layouts and the codes for a
 * wrong signature and an unknown alias. They also check chaining, where a strategy names another
 * to run next, up to a limit.
 */
package com.zalmeto.eda.component.decisionagent;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.decisionagent.interfaces.nt.NTJSEMObjectInterface;
import com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMObjectInterface;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.datasources.runtime.SimpleIData;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The object interface runs a serialised strategy on IData layouts.
 */
public class ObjectInterfaceTest {

    @BeforeClass
    public static void writeStrategies() throws Exception {
        // After the alias come the edition, the factor applied to IN and the alias to hand on to
        // (null for none). OBJPING and OBJPONG name each other so that only the chaining limit
        // stops them.
        TestStrategies.write(TestStrategies.multiplying("OBJDOUBL", 3, 2, null), TestStrategies.classPathRoot());
        TestStrategies.write(TestStrategies.multiplying("OBJCHAIN", 1, 2, "OBJTRIPL"), TestStrategies.classPathRoot());
        TestStrategies.write(TestStrategies.multiplying("OBJTRIPL", 5, 3, null), TestStrategies.classPathRoot());
        TestStrategies.write(TestStrategies.multiplying("OBJPING", 1, 1, "OBJPONG"), TestStrategies.classPathRoot());
        TestStrategies.write(TestStrategies.multiplying("OBJPONG", 1, 1, "OBJPING"), TestStrategies.classPathRoot());
    }

    private static IData control(String alias, String signature) {
        IData control = new SimpleIData("OCONTROL");
        control.setValue("ALIAS", alias);
        control.setValue("SIGNATURE", signature);
        return control;
    }

    private static IData app(double in) {
        IData app = new SimpleIData("APP");
        app.setValue("IN", in);
        return app;
    }

    @Test
    public void runsStrategyAndWritesResultsBack() {
        IData control = control("OBJDOUBL", TestStrategies.SIGNATURE);
        IData app = app(21);

        // 21 × 2 = 42 goes to APP.OUT. OCONTROL gains the objective name, the edition and an error
        // count held as text.
        int rc = BatchJSEMObjectInterface.instance().execute(new IData[] {control, app}, 0, "");

        assertEquals(0, rc);
        assertEquals(42.0, ((Number) app.getValue("OUT")).doubleValue(), 0.0);
        assertEquals("Objective OBJDOUBL", control.getValue("OBJECTIVE"));
        assertEquals(3, control.getValue("EDITION"));
        assertEquals("0", control.getValue("ERRORCOUNT"));
    }

    @Test
    public void wrongSignatureAndUnknownAliasGiveTheirCodes() {
        IData control = control("OBJDOUBL", "OTHERSIG");
        // The NT interface also answers 7 for the wrong signature, records one error and fills the
        // error table.
        assertEquals(7, NTJSEMObjectInterface.instance().execute(new IData[] {control, app(1)}, 0, ""));
        assertEquals("1", control.getValue("ERRORCOUNT"));
        // the error table holds 4-character codes: JS0007 is written as JS07
        assertEquals("JS07", control.getValue("ERROR[1]"));

        assertEquals(3, NTJSEMObjectInterface.instance().execute(
                new IData[] {control("NOSUCHAL", TestStrategies.SIGNATURE), app(1)}, 0, ""));
    }

    @Test
    public void chainsToTheAliasTheStrategySetsUpToTheLimit() {
        IData control = control("OBJCHAIN", TestStrategies.SIGNATURE);
        IData app = app(5);

        assertEquals(0, BatchJSEMObjectInterface.instance().execute(new IData[] {control, app}, 0, ""));
        // OBJCHAIN writes OUT = 10 and hands on to OBJTRIPL, which writes OUT = 15
        assertEquals(15.0, ((Number) app.getValue("OUT")).doubleValue(), 0.0);
        // The edition reported is that of OBJTRIPL, the last strategy in the chain, not the 1 of
        // OBJCHAIN.
        assertEquals(5, control.getValue("EDITION"));

        // two strategies that name each other chain until chaining.limit (10)
        assertEquals(50, BatchJSEMObjectInterface.instance().execute(
                new IData[] {control("OBJPING", TestStrategies.SIGNATURE), app(1)}, 0, ""));
    }
}
