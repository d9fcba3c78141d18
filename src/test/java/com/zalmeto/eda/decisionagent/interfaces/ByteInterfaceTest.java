/*
 * Tests running a serialised strategy through the byte-buffer, semi-byte and bean interfaces.
 * Before the class, a multiplying strategy with alias `BYTDOUBL` gets an 8-byte APP layout and is
 * written to the class path root, where these interfaces load it. The assertions show edition 4
 * and factor 2. `buffer` builds a segmented buffer in which each segment is an 8-byte space-padded
 * name, a 4-byte length and then the data; results are read back at fixed offsets.
 * `withByteLayout`, `buffer` and `Bean` are also used by the executor tests.
 */
package com.zalmeto.eda.decisionagent.interfaces;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.component.decisionagent.ByteArrayConvertor;
import com.zalmeto.eda.component.decisionagent.ByteArrayHolder;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.SemiByteData;
import com.zalmeto.eda.component.decisionagent.TestStrategies;
import com.zalmeto.eda.component.pdm.converters.MFBSConverter;
import com.zalmeto.eda.component.pdm.threads.ByteArrayDefinition;
import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.DefaultCharacteristicDef;
import com.zalmeto.eda.component.pdm.threads.ICharacteristicDef;
import com.zalmeto.eda.component.pdm.threads.ObjectDefinition;
import com.zalmeto.eda.decisionagent.interfaces.nt.NTJSEMBeanInterface;
import com.zalmeto.eda.decisionagent.interfaces.nt.NTJSEMByteInterface;
import com.zalmeto.eda.decisionagent.interfaces.nt.NTJSEMSemiByteInterface;
import com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMByteInterface;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.stratman.datasources.runtime.IBean;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.datasources.runtime.SimpleIData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The byte buffer, semi-byte and bean interfaces run a serialised strategy.
 */
public class ByteInterfaceTest {

    /**
     * The interfaces take the codepage name as bytes, so it is encoded one byte per character.
     */
    private static final byte[] CP1252 = "Cp1252".getBytes(StandardCharsets.ISO_8859_1);

    @BeforeClass
    public static void writeStrategy() throws Exception {
        TestStrategies.write(withByteLayout(TestStrategies.multiplying("BYTDOUBL", 4, 2, null)),
                TestStrategies.classPathRoot());
    }

    /**
     * Adds the byte layout APP of 8 bytes: IN and OUT as 4-byte mainframe binary numbers.
     */
    public static ExecutableStrategy withByteLayout(ExecutableStrategy strategy) {
        // The layout reads the APP runtime characteristics from the strategy's own object
        // definition, so the byte fields map onto the same characteristics the strategy uses.
        DataDefinitionContainer container = strategy.getRuntimePDSContainer();
        List<IRuntimeCharacteristic> app = ((ObjectDefinition) container.getPDS(2, "APP")).getRuntimeCharacteristics();
        Map<String, ByteArrayDefinition> layouts = new HashMap<>();
        // IN sits at bytes 0-3 and OUT at bytes 4-7 of the 8-byte APP segment, each a 4-byte field
        // with its own `MFBSConverter`.
        layouts.put("APP", new ByteArrayDefinition("APP", 0, "APP", 8, new ICharacteristicDef[] {
            new DefaultCharacteristicDef(0, 4, 0, null, app.get(0), new MFBSConverter(0, null)),
            new DefaultCharacteristicDef(4, 4, 0, null, app.get(1), new MFBSConverter(0, null))}));
        // Registering the map under the byte-array key is what lets the byte interfaces find the
        // APP layout by segment name.
        container.setPDSMap(DataDefinitionContainer.BYTE_ARRAY_DATA_SOURCE_DEFINITION, layouts);
        return strategy;
    }

    private static void segment(ByteArrayOutputStream out, String name, byte[] data) {
        // Header layout: bytes 0-7 hold the name padded with spaces, and bytes 8-11 hold the data
        // length; for APP that is `APP` plus five spaces, then 8.
        byte[] header = new byte[12];
        byte[] padded = String.format("%-8s", name).getBytes(StandardCharsets.ISO_8859_1);
        // Only 8 bytes are copied, so a longer name would be cut short; `BCONTROL` is exactly 8.
        System.arraycopy(padded, 0, header, 0, 8);
        ByteArrayConvertor.write(data.length, header, 8, 4);
        out.write(header, 0, 12);
        out.write(data, 0, data.length);
    }

    public static byte[] buffer(String alias, String signature, int in) {
        // The control area is 540 bytes filled with spaces; its first 16 bytes take the alias and
        // the signature, each padded to 8.
        byte[] control = new byte[540];
        java.util.Arrays.fill(control, (byte) ' ');
        System.arraycopy(String.format("%-8s%-8s", alias, signature).getBytes(StandardCharsets.ISO_8859_1), 0,
                control, 0, 16);
        byte[] app = new byte[8];
        // IN goes in the first 4 bytes of APP, and OUT, in bytes 4-7, starts at zero.
        ByteArrayConvertor.write(in, app, 0, 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        segment(out, "BCONTROL", control);
        // The TRANSEG data is 19 bytes long, which is part of the `APP_DATA` offset sum below.
        segment(out, "TRANSEG", "20240102030405KEY-1".getBytes(StandardCharsets.ISO_8859_1));
        segment(out, "APP", app);
        return out.toByteArray();
    }

    /** Offset of the APP data in the buffer built above. */
    public static final int APP_DATA = 12 + 540 + 12 + 19 + 12;

    @Test
    public void byteBufferRunsAndWritesControlAreaAndLayoutInPlace() {
        byte[] data = buffer("BYTDOUBL", TestStrategies.SIGNATURE, 21);

        // A return value of 0 means the strategy ran, and the results are written back into the
        // same array.
        assertEquals(0, BatchJSEMByteInterface.instance().execute(data, CP1252, 0, ""));

        // OUT sits 4 bytes into the APP data: 21 × 2 = 42.
        assertEquals(42, ByteArrayConvertor.read(data, APP_DATA + 4, 4));
        // Offsets count from 12, where the control data starts after its header: the objective
        // name takes control bytes 16-115, and the edition is the 4-byte field at control offset
        // 116.
        assertEquals("Objective BYTDOUBL", new String(data, 12 + 16, 100, StandardCharsets.ISO_8859_1).trim());
        assertEquals(4, ByteArrayConvertor.read(data, 12 + 116, 4));
        // The 4-byte field at control offset 136 stays 0 on success; the wrong-signature test
        // expects it to become 1.
        assertEquals(0, ByteArrayConvertor.read(data, 12 + 136, 4));
    }

    @Test
    public void wrongSignatureIsCountedInTheErrorTableAndBadCodepageGives37() {
        byte[] data = buffer("BYTDOUBL", "OTHERSIG", 1);

        // A signature mismatch returns 7 and writes one entry, code `JS07`, at control offset 140.
        assertEquals(7, NTJSEMByteInterface.instance().execute(data, CP1252, 0, ""));
        assertEquals(1, ByteArrayConvertor.read(data, 12 + 136, 4));
        assertEquals("JS07", new String(data, 12 + 140, 4, StandardCharsets.ISO_8859_1));

        // An unknown codepage name makes `execute` return 37.
        assertEquals(37, NTJSEMByteInterface.instance().execute(buffer("BYTDOUBL", TestStrategies.SIGNATURE, 1),
                "NO-SUCH-CODEPAGE".getBytes(StandardCharsets.ISO_8859_1), 0, ""));
    }

    @Test
    public void semiByteRunsOnHoldersAndFillsItsControlArea() {
        // The holder covers bytes 6-13 of a 20-byte array, so IN is at 6 and OUT at 10; 7 × 2
        // gives 14 at offset 10.
        byte[] app = new byte[20];
        ByteArrayConvertor.write(7, app, 6, 4);
        SemiByteData data = new SemiByteData("BYTDOUBL", TestStrategies.SIGNATURE,
                new ByteArrayHolder[] {new ByteArrayHolder(app, 6, 8, "APP")});

        assertEquals(0, new NTJSEMSemiByteInterface().execute(data, "Cp1252", 0));

        assertEquals(14, ByteArrayConvertor.read(app, 10, 4));
        assertEquals("Objective BYTDOUBL", data.getControlArea().getObjectiveName());
        assertEquals(4, data.getControlArea().getEdition());
    }

    /** A bean of the caller's, holding the control and APP values as fields. */
    public static final class Bean implements IBean {
        /**
         * The alias is a field so that the executor tests can point the same bean at another
         * strategy.
         */
        public String alias = "BYTDOUBL";
        public double in;
        public double out;
        public String objective;

        @Override
        public IData[] toIDataArray() {
            IData control = new SimpleIData("OCONTROL");
            control.setValue("ALIAS", alias);
            control.setValue("SIGNATURE", TestStrategies.SIGNATURE);
            IData app = new SimpleIData("APP");
            app.setValue("IN", in);
            return new IData[] {control, app};
        }

        @Override
        public void fromIDataArray(IData[] data) {
            // Assumes the control data comes first and APP second, the same order `toIDataArray`
            // returns.
            objective = (String) data[0].getValue("OBJECTIVE");
            Object value = data[1].getValue("OUT");
            // When the strategy wrote no OUT value, the field is set to 0.
            out = value == null ? 0 : ((Number) value).doubleValue();
        }
    }

    @Test
    public void beanIsRunThroughItsIDataLayouts() {
        Bean bean = new Bean();
        // The bean goes in with IN = 8 and is expected back with OUT = 16 and the objective name
        // filled in.
        bean.in = 8;

        assertEquals(0, NTJSEMBeanInterface.instance().execute(bean, 0));

        assertEquals(16.0, bean.out, 0.0);
        assertEquals("Objective BYTDOUBL", bean.objective);
    }
}
