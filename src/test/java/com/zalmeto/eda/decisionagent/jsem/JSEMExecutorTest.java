/*
 * Tests running strategies through DAI data sources, through the embeddable `JSEMExecutor` with
 * its own strategy loader, and through the multi-tenant executor. `EXEDOUBL` (edition 6, factor 2)
 * is written to the class path root for `DAIJSEM`. The executor test writes `EXETRIPL` (edition 2,
 * factor 3) to a temporary folder seen only by its own loader and runs it with five kinds of
 * input, then checks call counts, suspension, and that strategies in the class path root are not
 * visible. The multi-tenant test writes one `MTSCORE` per tenant folder and checks the fallback to
 * the default tenant.
 */
package com.zalmeto.eda.decisionagent.jsem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.component.decisionagent.AMultiTenantStrategyLoader;
import com.zalmeto.eda.component.decisionagent.AStrategyLoader;
import com.zalmeto.eda.component.decisionagent.ByteArrayConvertor;
import com.zalmeto.eda.component.decisionagent.ByteArrayHolder;
import com.zalmeto.eda.component.decisionagent.SemiByteData;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.MultiTenantStrategyCache;
import com.zalmeto.eda.component.decisionagent.StrategyCache;
import com.zalmeto.eda.component.decisionagent.TestStrategies;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.ObjectDefinition;
import com.zalmeto.eda.decisionagent.interfaces.ByteInterfaceTest;
import com.zalmeto.eda.decisionagent.interfaces.dai.DAIDataSource;
import com.zalmeto.eda.decisionagent.interfaces.dai.DAIJSEM;
import com.zalmeto.eda.framework.runtime.common.config.MapConfig;
import com.zalmeto.eda.framework.runtime.common.exceptions.RuntimeExceptionManager;
import com.zalmeto.eda.framework.runtime.common.logging.DefaultLogBridgeILogger;
import com.zalmeto.eda.framework.runtime.common.trace.DefaultTrace;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.datasources.runtime.SimpleIData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DAI data sources, the embeddable JSEMExecutor and the multi-tenant executor.
 */
public class JSEMExecutorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept so `appSource` can build physical data sources from this strategy's APP object
     * definition.
     */
    private static ExecutableStrategy doubling;

    @BeforeClass
    public static void writeStrategy() throws Exception {
        doubling = TestStrategies.multiplying("EXEDOUBL", 6, 2, null);
        TestStrategies.write(doubling, TestStrategies.classPathRoot());
    }

    /** The caller's physical data sources: APP over an IData, as the strategy's object layout reads it. */
    private static IRuntimePhysicalDataSource appSource(IData app) {
        Map<String, Object> params = new HashMap<>();
        // The object definition wraps the caller's `IData`, so the strategy reads IN from it and
        // writes OUT straight back into it, which is what `out(app)` then reads.
        params.put(ObjectDefinition.OBJECT, app);
        return ((ObjectDefinition) doubling.getRuntimePDSContainer().getPDS(2, "APP")).getPhysicalDataSource(params);
    }

    private static DAIDataSource dai(String tenant, String alias, IData app) {
        DAIDataSource source = new DAIDataSource();
        source.setAlias(alias);
        source.setSignature(TestStrategies.SIGNATURE);
        source.setTenantId(tenant);
        // The physical data source array has two slots: APP first, and the second left null.
        source.setPds(new IRuntimePhysicalDataSource[] {appSource(app), null});
        return source;
    }

    private static IData app(double in) {
        IData app = new SimpleIData("APP");
        app.setValue("IN", in);
        return app;
    }

    private static double out(IData app) {
        // Throws a `NullPointerException` if the strategy wrote no OUT value.
        return ((Number) app.getValue("OUT")).doubleValue();
    }

    @Test
    public void daiDataSourceRunsThroughDAIJSEM() {
        IData app = app(4);
        DAIDataSource source = dai(null, "EXEDOUBL", app);

        // IN = 4 doubled gives 8, and the edition and objective name are written back onto the
        // data source.
        assertEquals(0, new DAIJSEM().execute(source, 0));

        assertEquals(8.0, out(app), 0.0);
        assertEquals(6, source.getEdition());
        assertEquals("Objective EXEDOUBL", source.getObjectiveName());
    }

    private JSEMPlatform platform(File dir) {
        Map<String, String> props = new HashMap<>();
        props.put("socket.encoding", "Cp1252");
        // the caller's own loader: strategies from its folder
        AStrategyLoader loader = new AStrategyLoader(new MapConfig(props), new StrategyCache(),
                file -> new FileInputStream(new File(dir, file)));
        return new JSEMPlatform(props, DefaultLogBridgeILogger.instance(), new DefaultTrace(),
                new RuntimeExceptionManager(), loader, Collections.emptyList());
    }

    @Test
    public void executorRunsObjectByteSemiByteBeanAndDaiDataOnItsOwnLoader() throws Exception {
        File dir = folder.newFolder();
        // `EXETRIPL` gets the byte layout too, so the same strategy can serve the byte and
        // semi-byte calls below.
        TestStrategies.write(ByteInterfaceTest.withByteLayout(TestStrategies.multiplying("EXETRIPL", 2, 3, null)), dir);
        JSEMExecutor executor = new JSEMExecutor(platform(dir));

        IData control = new SimpleIData("OCONTROL");
        control.setValue("ALIAS", "EXETRIPL");
        control.setValue("SIGNATURE", TestStrategies.SIGNATURE);
        IData app = app(5);
        // 5 × 3 = 15.
        assertEquals(0, executor.execute(new IData[] {control, app}, 0));
        assertEquals(15.0, out(app), 0.0);

        byte[] buffer = ByteInterfaceTest.buffer("EXETRIPL", TestStrategies.SIGNATURE, 3);
        assertEquals(0, executor.execute(buffer, "Cp1252".getBytes("Cp1252"), 0));
        // 3 × 3 = 9, read from the OUT field of the APP segment.
        assertEquals(9, ByteArrayConvertor.read(buffer, ByteInterfaceTest.APP_DATA + 4, 4));

        byte[] holder = new byte[8];
        ByteArrayConvertor.write(4, holder, 0, 4);
        // In this holder IN is at byte 0 and OUT at byte 4: 4 × 3 = 12.
        assertEquals(0, executor.execute(new SemiByteData("EXETRIPL", TestStrategies.SIGNATURE,
                new ByteArrayHolder[] {new ByteArrayHolder(holder, 0, 8, "APP")}), "Cp1252", 0));
        assertEquals(12, ByteArrayConvertor.read(holder, 4, 4));

        ByteInterfaceTest.Bean bean = new ByteInterfaceTest.Bean();
        bean.alias = "EXETRIPL";
        bean.in = 6;
        assertEquals(0, executor.execute(bean, 0));
        // 6 × 3 = 18.
        assertEquals(18.0, bean.out, 0.0);

        IData daiApp = app(7);
        assertEquals(0, executor.execute(dai(null, "EXETRIPL", daiApp), 0));
        // 7 × 3 = 21.
        assertEquals(21.0, out(daiApp), 0.0);

        JSEMExecutorManagementInterface management = executor.getManagementInterface();
        assertTrue(management.isStrategyLoaded("EXETRIPL"));
        // Five successful calls, one for each input kind above.
        assertEquals(5, management.getSuccessfulCalls("EXETRIPL"));
        management.suspendStrategy("EXETRIPL");
        // A suspended strategy returns 36.
        assertEquals(36, executor.execute(dai(null, "EXETRIPL", app(1)), 0));
        // the executor's own loader does not see strategies of the class path root
        assertEquals(3, executor.execute(dai(null, "EXEDOUBL", app(1)), 0));
    }

    @Test
    public void multiTenantExecutorChoosesByTenantAndFallsBackToTheDefaultTenant() throws Exception {
        final File root = folder.newFolder();
        new File(root, "acme").mkdir();
        new File(root, "default").mkdir();
        // In the `acme` folder `MTSCORE` has edition 1 and factor 10; in the `default` folder it
        // has edition 2 and factor 100.
        TestStrategies.write(TestStrategies.multiplying("MTSCORE", 1, 10, null), new File(root, "acme"));
        TestStrategies.write(TestStrategies.multiplying("MTSCORE", 2, 100, null), new File(root, "default"));
        AMultiTenantStrategyLoader loader = new AMultiTenantStrategyLoader(new MultiTenantStrategyCache(),
                (tenant, file) -> {
                    // The empty tenant id maps to the `default` folder, and a missing file gives
                    // null.
                    File f = new File(new File(root, tenant.isEmpty() ? "default" : tenant), file);
                    return f.exists() ? (InputStream) new FileInputStream(f) : null;
                });
        MultiTenantJSEMExecutor executor = new MultiTenantJSEMExecutor(new MultiTenantJSEMPlatform(
                new HashMap<String, String>(), DefaultLogBridgeILogger.instance(), new DefaultTrace(),
                new RuntimeExceptionManager(), loader, Collections.emptyList()));
        MultiTenantJSEMExecutorManagementInterface management = executor.getManagementInterface();
        // `loadStrategy` returns an empty string on success, both for `acme` and for the empty
        // default tenant.
        assertEquals("", management.loadStrategy("acme", "MTSCORE"));
        assertEquals("", management.loadStrategy("", "MTSCORE"));

        IData acme = app(2);
        assertEquals(0, executor.execute(dai("acme", "MTSCORE", acme), 0));
        // Tenant `acme` uses its own strategy: 2 × 10 = 20.
        assertEquals(20.0, out(acme), 0.0);

        IData other = app(2);
        DAIDataSource source = dai("globex", "MTSCORE", other);
        // `globex` has no strategy of its own, so the default tenant's strategy runs: 2 × 100 =
        // 200, with edition 2.
        assertEquals(0, executor.execute(source, 0));
        assertEquals(200.0, out(other), 0.0);
        assertEquals(2, source.getEdition());

        // the executor never loads: an alias in no tenant's cache fails (-1)
        management.unloadStrategy("", "MTSCORE");
        assertEquals(-1, executor.execute(dai("globex", "MTSCORE", app(1)), 0));
    }
}
