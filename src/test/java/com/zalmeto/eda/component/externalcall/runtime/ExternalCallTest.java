/*
 * Runs a strategy whose flow holds one external call node, first with a Java class as the target
 * and then with a shell script that is fed through stdin and stdout. The run helper builds the
 * strategy around the node and writes it under the class path root. It then executes it in batch
 * with a control block carrying alias and signature and an APP block holding IN and OUT, and
 * stores the return code in the control block as RC. The out helper requires RC 0 and reads OUT.
 * javaCall maps IN and OUT through a Java-object interface, while program maps them as two 4-byte
 * fields of an 8-byte record.
 */
package com.zalmeto.eda.component.externalcall.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zalmeto.eda.common.runtime.datainterface.RuntimeByteArrayDataInterfaceDefinition;
import com.zalmeto.eda.common.runtime.datainterface.RuntimeJavaObjectDataInterfaceDefinition;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.decisionagent.TestStrategies;
import com.zalmeto.eda.component.externalcall.runtime.support.ICallData;
import com.zalmeto.eda.component.externalcall.runtime.support.IExternalExecutable;
import com.zalmeto.eda.component.pdm.converters.MFBSConverter;
import com.zalmeto.eda.component.pdm.threads.DefaultCharacteristicDef;
import com.zalmeto.eda.component.pdm.threads.ICharacteristicDef;
import com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMObjectInterface;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.datasources.runtime.SimpleIData;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The external call node calls a Java class, or an OS program through stdin and stdout.
 */
public class ExternalCallTest {

    /**
     * Each test gets a fresh directory that is removed afterwards, so the script names given to
     * program only need to differ within one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built once per class; IN and OUT belong to this model and are shared by both the Java and
     * the byte interface, matching the APP block's IN and OUT values.
     */
    private static final ExecutableStrategy MODEL = FlowStrategies.model("EXTMODEL");
    private static final IRuntimeCharacteristic IN = FlowStrategies.characteristic(MODEL, "APP.IN");
    private static final IRuntimeCharacteristic OUT = FlowStrategies.characteristic(MODEL, "APP.OUT");

    /** The caller's Java function: OUT = IN + 100. */
    public static final class AddHundred implements IExternalExecutable {
        /**
         * Reads IN from the send container and writes IN + 100 into the receive container; with IN
         * 5 this gives 105.0, as both Java tests expect.
         */
        @Override
        public void execute(ICallData send, ICallData receive) {
            IData data = receive.getAsDataContainer();
            data.setValue("OUT", ((Number) send.getAsDataContainer().getValue("IN")).doubleValue() + 100);
        }
    }

    /** The same function as a plain class whose execute is an instance method, so it is called reflectively. */
    public static final class AddHundredByReflection {
        /**
         * Delegates to AddHundred, so this class and AddHundred give the same 105 and only the way
         * the class is invoked differs.
         */
        public void execute(ICallData send, ICallData receive) {
            new AddHundred().execute(send, receive);
        }
    }

    /**
     * The strategy is written to the class path root before the batch call, whose control block
     * identifies it only by alias and signature, so each test uses its own alias.
     */
    private static IData[] run(String alias, RuntimeExternalCall call, double in) throws Exception {
        ExecutableStrategy strategy = FlowStrategies.withFlow(TestStrategies.multiplying(alias, 1, 1, null),
                new RuntimeExternalCallFP(call, new ExternalCallMappings(null), null));
        TestStrategies.write(strategy, TestStrategies.classPathRoot());
        // The control block goes first and APP second in the array passed to execute, and out
        // reads RC from index 0 and OUT from index 1 in that same order.
        IData control = new SimpleIData("OCONTROL");
        control.setValue("ALIAS", alias);
        control.setValue("SIGNATURE", TestStrategies.SIGNATURE);
        IData app = new SimpleIData("APP");
        app.setValue("IN", in);
        // OUT starts at 0, so a call that never writes it still leaves a number for out to read.
        app.setValue("OUT", 0);
        // The batch interface's return value is kept as RC in the control block rather than
        // asserted here, so callers can check a failing code as well as success.
        control.setValue("RC", BatchJSEMObjectInterface.instance().execute(new IData[] {control, app}, 0, ""));
        return new IData[] {control, app};
    }

    /**
     * Checking RC first makes a failed run fail on its return code instead of on a stale OUT
     * value.
     */
    private static double out(IData[] result) {
        assertEquals(0, result[0].getValue("RC"));
        return ((Number) result[1].getValue("OUT")).doubleValue();
    }

    /**
     * The interface names IN and OUT both as characteristics and as the names the Java code reads
     * and writes through its data container. The call is named after the simple class name and
     * targets the fully qualified class name.
     */
    private static RuntimeExternalCall javaCall(Class<?> type) {
        JavaInterface both = new JavaInterface(new IRuntimeCharacteristic[] {IN, OUT},
                new RuntimeJavaObjectDataInterfaceDefinition("AppData",
                        new IRuntimeCharacteristic[][] {{IN, OUT}}, new String[][] {{"IN", "OUT"}}));
        return new RuntimeExternalCall(type.getSimpleName(), null, both, true, type.getName(), null, null, null);
    }

    @Test
    public void javaClassReceivesTheInterfaceDataAndWritesItBack() throws Exception {
        // IN 5 plus 100 gives exactly 105.0; the delta of 0.0 allows no rounding difference.
        assertEquals(105.0, out(run("EXTJAVA", javaCall(AddHundred.class), 5)), 0.0);
    }

    @Test
    public void javaClassWithAnInstanceExecuteMethodIsCalledOnAnInstance() throws Exception {
        assertEquals(105.0, out(run("EXTREFL", javaCall(AddHundredByReflection.class), 5)), 0.0);
    }

    /**
     * The script starts with a sh shebang, is written in ASCII and marked executable, so the host
     * needs /bin/sh. Its data interface puts IN at offset 0 and OUT at offset 4, each 4 bytes wide
     * with an MFBSConverter, in an 8-byte record.
     */
    private RuntimeExternalCall program(String name, String script) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), ("#!/bin/sh\n" + script + "\n").getBytes("ASCII"));
        file.setExecutable(true);
        ByteInterface bytes = new ByteInterface(new IRuntimeCharacteristic[] {IN, OUT},
                new RuntimeByteArrayDataInterfaceDefinition("AppBytes", new ICharacteristicDef[][] {{
                    new DefaultCharacteristicDef(0, 4, 0, null, IN, new MFBSConverter(0, null)),
                    new DefaultCharacteristicDef(4, 4, 0, null, OUT, new MFBSConverter(0, null))}}, 8));
        return new RuntimeExternalCall(name, null, bytes, true, file.getPath(), null, null, null);
    }

    @Test
    public void osProgramGetsTheBytesOnStdinAndAnswersOnStdout() throws Exception {
        // echoes IN and answers OUT = 42, as 4-byte big-endian binary numbers
        assertEquals(42.0, out(run("EXTPROG", program("answer.sh", "head -c 4; printf '\\000\\000\\000\\052'"), 7)),
                0.0);

        // anything on stderr fails the call (EC0007), and the strategy with it (JS0043)
        IData[] failed = run("EXTERR", program("complain.sh",
                "cat >/dev/null; echo broken >&2; sleep 0.2; printf '\\000\\000\\000\\001\\000\\000\\000\\001'"), 7);
        // The script reads all of stdin and still writes a full 8-byte record after its stderr
        // line and a short pause, so RC 43 shows the stderr output alone decides the failure.
        assertEquals(43, failed[0].getValue("RC"));
    }

    /**
     * Checks both exception constructors, the one with an argument list and the one without,
     * return the very same cause instance from getCause.
     */
    @Test
    public void aWrappedFailureKeepsItsCause() {
        Exception cause = new NoSuchMethodException("execute");
        assertSame(cause, new RuntimeExternalCallException(RuntimeExternalCallException.EXECUTE_JAVA_CLASS,
                Collections.singletonList("Prog"), cause).getCause());
        assertSame(cause, new RuntimeExternalCallException(RuntimeExternalCallException.GET_DATA, cause).getCause());
    }
}
