/*
 * Runs a small monitored strategy through a JSEMExecutor and checks that the captured monitoring
 * record reaches each configured analytical handler and can be unpacked again. monitoredStrategy
 * builds a strategy that computes APP.OUT = APP.IN * 2. run writes that strategy to a folder,
 * loads the handlers named in datacapture.handlers, executes the strategy once with IN = 5 and
 * returns the handlers. assertRecord unpacks one record and checks its single derived data node.
 * The file, batch file, ZFile and batch JDBC handlers are checked this way, with polling wherever
 * output may arrive after run returns. The packer and unpacker are also tested directly, including
 * a stream that splits a length field across two reads, and so is the JSON header writer;
 * KafkaDataCaptureTest reuses run and assertRecord.
 */
package com.zalmeto.eda.framework.da.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.common.runtime.datainterface.ControlBlockMonitoringData;
import com.zalmeto.eda.common.runtime.datainterface.TransactionMonitoringData;
import com.zalmeto.eda.component.decisionagent.AStrategyLoader;
import com.zalmeto.eda.component.decisionagent.ExecutableStrategy;
import com.zalmeto.eda.component.decisionagent.FlowStrategies;
import com.zalmeto.eda.component.deriveddata.runtime.DerivedDataMappings;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedData;
import com.zalmeto.eda.component.deriveddata.runtime.RuntimeDerivedDataFP;
import com.zalmeto.eda.component.logicaldatamodel.runtime.RuntimeAtomicCharacteristic;
import com.zalmeto.eda.component.script.runtime.IRuntimeExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeAssignExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeMultiplicationExpression;
import com.zalmeto.eda.component.script.runtime.RuntimeVariableExpression;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.component.decisionagent.StrategyCache;
import com.zalmeto.eda.component.decisionagent.TestStrategies;
import com.zalmeto.eda.component.deriveddata.runtime.monitoring.DerivedDataMonitoringData;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.component.valuesetter.runtime.monitoring.ValueSetterMonitoringData;
import com.zalmeto.eda.framework.da.monitoring.dataobservation.JsonProtocolHandler;
import com.zalmeto.eda.component.pdm.threads.ObjectDefinition;
import com.zalmeto.eda.decisionagent.interfaces.dai.DAIDataSource;
import com.zalmeto.eda.decisionagent.jsem.JSEMExecutor;
import com.zalmeto.eda.decisionagent.jsem.JSEMPlatform;
import com.zalmeto.eda.framework.runtime.common.config.MapConfig;
import com.zalmeto.eda.framework.runtime.common.exceptions.RuntimeExceptionManager;
import com.zalmeto.eda.framework.runtime.common.logging.DefaultLogBridgeILogger;
import com.zalmeto.eda.framework.runtime.common.trace.DefaultTrace;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.AnalyticalDataHandlerLoader;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IAnalyticalDataHandler;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.datasources.runtime.SimpleIData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Data capture. A strategy's monitoring data is packed, handed to the analytical handlers named in
 * datacapture.handlers and read back with AnalyticalDataFactory.getUnpacker.
 */
public class DataCaptureTest {

    /**
     * Each test gets a fresh folder for strategy files and the batch and ZFile outputs, and JUnit
     * deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same alias names the strategy that run writes and the one the data source asks the
     * executor for.
     */
    private static final String ALIAS = "CAPDOUBL";

    /** APP.OUT = APP.IN * 2 in a derived data node whose APP.OUT is monitored. */
    private static ExecutableStrategy monitoredStrategy() {
        // TestStrategies.multiplying supplies the base model under ALIAS, and withFlow below gives
        // it a derived data flow. The characteristics APP.IN and APP.OUT are taken from that model
        // so the expression refers to the model's own objects.
        ExecutableStrategy model = TestStrategies.multiplying(ALIAS, 9, 2, null);
        RuntimeAtomicCharacteristic in = FlowStrategies.characteristic(model, "APP.IN");
        RuntimeAtomicCharacteristic out = FlowStrategies.characteristic(model, "APP.OUT");
        // The node assigns IN * 2 to OUT, with monitoring on for OUT only. The process UUID
        // DD-UUID-1 is the monitoring id that assertRecord later expects.
        return FlowStrategies.withFlow(model, RuntimeDerivedDataFP.builder()
                .withDerivedData(new RuntimeDerivedData(new RuntimeAssignExpression(out,
                        new RuntimeMultiplicationExpression(new IRuntimeExpression[] {new RuntimeVariableExpression(in)},
                                new boolean[] {false}, SMValueFactory.makeNumber(2L))), "Double-id", "Double"))
                .withMappings(new DerivedDataMappings(null, null))
                .withProcessUuid(SMValueFactory.makeCharToken("DD-UUID-1"))
                .withMonitored(true)
                .withMonitoredChars(Arrays.<IRuntimeCharacteristic>asList(out))
                .withComponentName("Double")
                .build());
    }

    /** Runs the strategy once through a JSEMExecutor whose handlers come from the given settings; returns them. */
    static List<IAnalyticalDataHandler> run(Map<String, String> props, File strategies) throws Exception {
        ExecutableStrategy strategy = monitoredStrategy();
        // The strategy file goes into the given folder, and the loader's stream function below
        // opens it from there by name.
        TestStrategies.write(strategy, strategies);
        // Capture is switched on in the caller's own map, so the map passed in is changed by this
        // call.
        props.put("datacapture.enabled", "true");
        List<IAnalyticalDataHandler> handlers =
                AnalyticalDataHandlerLoader.getHandlerList(DefaultLogBridgeILogger.instance(), new MapConfig(props));
        // The loader must return one handler per comma-separated name, for example 3 for "file,
        // batch,zfile", whose second name has a leading space.
        assertEquals(props.get("datacapture.handlers").split(",").length, handlers.size());
        AStrategyLoader loader = new AStrategyLoader(new MapConfig(props), new StrategyCache(),
                file -> new FileInputStream(new File(strategies, file)));
        // The handler list given to the platform is the same list that run returns, so callers
        // inspect the handlers this run actually fed.
        JSEMExecutor executor = new JSEMExecutor(new JSEMPlatform(props, DefaultLogBridgeILogger.instance(),
                new DefaultTrace(), new RuntimeExceptionManager(), loader, handlers));

        // The APP object with IN = 5 is both read and written by the strategy; OUT is set on it
        // during execution.
        IData app = new SimpleIData("APP");
        app.setValue("IN", 5);
        Map<String, Object> params = new HashMap<>();
        params.put(ObjectDefinition.OBJECT, app);
        DAIDataSource source = new DAIDataSource();
        source.setAlias(ALIAS);
        source.setSignature(TestStrategies.SIGNATURE);
        source.setBusinessKey("ACCOUNT-17");
        source.setTimestamp(new Date());
        // APP's physical data source comes from the strategy's own PDS definition and is built
        // with the params map that carries the APP object.
        source.setPds(new IRuntimePhysicalDataSource[] {
            ((ObjectDefinition) strategy.getRuntimePDSContainer().getPDS(2, "APP")).getPhysicalDataSource(params), null});

        // A return code of 0 is expected from the run, after which OUT must be 5 * 2 = 10.
        assertEquals(0, executor.execute(source, 0));
        assertEquals(10.0, ((Number) app.getValue("OUT")).doubleValue(), 0.0);
        return handlers;
    }

    /**
     * Reads one record back. The binary packer carries the nodes' monitoring data; the transaction and control block
     * reach the record only as headers of the JSON protocol (see packersRoundTrip for their binary form).
     */
    static void assertRecord(byte[] record) throws Exception {
        // Only one node is monitored, so the flat list must contain exactly one item, the derived
        // data node.
        List<IMonitoringData> items = AnalyticalDataFactory.getUnpacker(record).getAllMonitoringData();

        assertEquals(1, items.size());
        DerivedDataMonitoringData node = (DerivedDataMonitoringData) items.get(0);
        assertEquals("DD-UUID-1", node.getMonitoringId());
        // The first value of the first result row is OUT as text: "10" when IN is 5.
        assertEquals("10", node.getResultValues().get(0).get(0));
    }

    /**
     * Polls up to 50 times at 100 ms intervals, about 5 s, until the file exists and is not empty.
     * It then reads the file whatever its state, so a timeout shows up as a failed read or a
     * failed assertRecord.
     */
    private static byte[] waitFor(File file) throws Exception {
        for (int i = 0; i < 50 && (!file.exists() || file.length() == 0); i++) {
            Thread.sleep(100);
        }
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void fileBatchFileAndZFileHandlersReceiveTheRecord() throws Exception {
        // No file name is configured for the file handler, and the test reads
        // dataCaptureOutput.txt in the working directory. The file is deleted before the run so an
        // old record cannot pass, and again in finally so none is left behind.
        File working = new File("dataCaptureOutput.txt");
        working.delete();
        File batch = new File(folder.getRoot(), "batch.blob");
        File zfile = new File(folder.getRoot(), "zfile.blob");
        Map<String, String> props = new HashMap<>();
        props.put("datacapture.handlers", "file, batch,zfile");
        props.put("datacapture.handler.file",
                "com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler.FileAnalyticalDataHandler");
        props.put("datacapture.handler.batch",
                "com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler.BatchFileAnalyticalDataHandler");
        props.put("datacapture.handler.batch.filename", batch.getPath());
        props.put("datacapture.handler.batch.shutdownHook", "false");
        props.put("datacapture.handler.zfile",
                "com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler.ZFileAnalyticalDataHandler");
        props.put("datacapture.handler.zfile.filename", zfile.getPath());
        props.put("datacapture.handler.zfile.options", "ab+,type=record,noseek");
        try {
            run(props, folder.newFolder());

            // The file handler's output is read at once without polling, unlike the batch and
            // ZFile outputs.
            assertRecord(Files.readAllBytes(working.toPath()));
            assertRecord(waitFor(batch));
            // the ZFile record is the transaction id followed by the record
            byte[] zrecord = waitFor(zfile);
            // The prefix is compared as Cp1252 text. The record is then unpacked from offset 10,
            // the length of "ACCOUNT-17".
            assertTrue(new String(zrecord, "Cp1252").startsWith("ACCOUNT-17"));
            assertRecord(Arrays.copyOfRange(zrecord, "ACCOUNT-17".length(), zrecord.length));
        } finally {
            working.delete();
        }
    }

    @Test
    public void batchJdbcHandlerInsertsTheRecordWithTheGivenSql() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database open until the JVM ends instead of
        // until its last connection closes, so the handler's own connections see the table created
        // here.
        String url = "jdbc:h2:mem:datacapture;DB_CLOSE_DELAY=-1";
        try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
            // The table is created before the run so that it already exists when the handler
            // inserts the record into it.
            connection.createStatement().execute("CREATE TABLE Captured(transactionDate DATE, data BLOB)");
            Map<String, String> props = new HashMap<>();
            props.put("datacapture.handlers", "db");
            props.put("datacapture.handler.db",
                    "com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler.BatchJdbcAnalyticalDataHandler");
            props.put("datacapture.handler.db.driver", "org.h2.Driver");
            props.put("datacapture.handler.db.url", url);
            props.put("datacapture.handler.db.username", "sa");
            props.put("datacapture.handler.db.password", "");
            props.put("datacapture.handler.db.tableName", "Captured");
            props.put("datacapture.handler.db.shutdownHook", "false");

            run(props, folder.newFolder());

            // Polls for the first row up to 50 times, 100 ms apart, because the batch handler may
            // insert after run returns; record stays null until a row is found.
            byte[] record = null;
            for (int i = 0; i < 50 && record == null; i++) {
                try (ResultSet rows = connection.createStatement().executeQuery("SELECT data FROM Captured")) {
                    record = rows.next() ? rows.getBytes(1) : null;
                }
                if (record == null) {
                    Thread.sleep(100);
                }
            }
            assertRecord(record);
        }
    }

    /**
     * The analytical packer wraps a monitoring data packer, and both get the factory's
     * HANDLER_MANAGER.
     */
    private static DefaultAnalyticalDataPacker packer() {
        return new DefaultAnalyticalDataPacker(
                new DefaultMonitoringDataPacker(AnalyticalDataFactory.HANDLER_MANAGER), AnalyticalDataFactory.HANDLER_MANAGER);
    }

    private static TransactionMonitoringData transaction(String bizKey) {
        TransactionMonitoringData transaction = new TransactionMonitoringData();
        transaction.setBizKey(bizKey);
        // A fixed timestamp lets the tests compare the exact milliseconds after a round trip.
        transaction.setTimestamp(new Date(1700000000000L));
        return transaction;
    }

    @Test
    public void packersRoundTripTransactionControlBlockAndNodeData() throws Exception {
        TransactionMonitoringData transaction = transaction("ACCOUNT-18");
        DefaultAnalyticalDataPacker packer = packer();
        ControlBlockMonitoringData control = new ControlBlockMonitoringData();
        control.setAlias("NEXTSTRA");
        control.setEditionNumber(4);
        control.setErrorCount(1);
        control.setErrorCodes(Arrays.asList("JS07"));
        DerivedDataMonitoringData derived = new DerivedDataMonitoringData();
        derived.setMonitoringId("DD-2");
        derived.addResultValue(Arrays.asList("42"));
        ValueSetterMonitoringData valueSetter = new ValueSetterMonitoringData();
        valueSetter.setMonitoringID("VS-1");
        valueSetter.setLeafNodeId("LEAF-1");
        valueSetter.setOutcomeId("OUT-1");
        valueSetter.addLdsValue("APP.OUT", "7");
        // Items are written as transaction, then control block, then nodes; the reads below expect
        // the unpacker to group the nodes that follow a control block under that block.
        packer.write(transaction);
        packer.write(control);
        packer.write(derived);
        packer.write(valueSetter);

        // getUnpackedTransaction returns this nested view, whereas getAllMonitoringData returns a
        // flat list.
        UnpackedTransaction unpacked = AnalyticalDataFactory.getUnpacker(packer.toByteArray()).getUnpackedTransaction();

        TransactionMonitoringData readTransaction = (TransactionMonitoringData) unpacked.getTransaction();
        assertEquals("ACCOUNT-18", readTransaction.getBizKey());
        assertEquals(1700000000000L, readTransaction.getTimestamp().getTime());
        UnpackedControlBlock block = unpacked.getControlBlockList().get(0);
        assertEquals("NEXTSTRA", ((ControlBlockMonitoringData) block.getControlBlock()).getAlias());
        assertEquals(4, ((ControlBlockMonitoringData) block.getControlBlock()).getEditionNumber());
        // Node order is kept: index 0 is the derived data node and index 1 the value setter.
        assertEquals("42", ((DerivedDataMonitoringData) block.getNodeList().get(0)).getResultValues().get(0).get(0));
        ValueSetterMonitoringData readValueSetter = (ValueSetterMonitoringData) block.getNodeList().get(1);
        assertEquals("LEAF-1", readValueSetter.getLeafNodeId());
        assertEquals("7", readValueSetter.getLdsValueMap().get("APP.OUT"));
    }

    @Test
    public void unpackerReadsAStreamThatDeliversAFieldInTwoReads() throws Exception {
        DefaultAnalyticalDataPacker packer = packer();
        packer.write(transaction("ACCOUNT-20"));
        byte[] bytes = packer.toByteArray();

        // the first read gives only 2 of the 4 bytes of the leading length
        List<IMonitoringData> items = AnalyticalDataFactory.getUnpacker(new SequenceInputStream(
                new ByteArrayInputStream(bytes, 0, 2), new ByteArrayInputStream(bytes, 2, bytes.length - 2))).getAllMonitoringData();

        // Both the business key and the timestamp come through the split read intact.
        assertEquals("ACCOUNT-20", ((TransactionMonitoringData) items.get(0)).getBizKey());
        assertEquals(1700000000000L, ((TransactionMonitoringData) items.get(0)).getTimestamp().getTime());
    }

    @Test
    public void jsonProtocolHandlerWritesTheHeadersAsJson() throws Exception {
        JsonProtocolHandler json = new JsonProtocolHandler();
        // The strategy and transaction headers carry the values checked below; the control block
        // header gets an empty alias and no error codes.
        json.setHeaderStrategyID(ALIAS, 9, 1700000000000L);
        json.setHeaderTranSeg("ACCOUNT-19", 1700000000000L);
        json.setHeaderControlBlock("", 9, 0, Arrays.<String>asList());

        // The bytes are decoded as UTF-8, so both values must appear as plain text in the JSON.
        String text = new String(json.toByteArray(), "UTF-8");

        assertTrue(text, text.contains("ACCOUNT-19"));
        assertTrue(text, text.contains(ALIAS));
    }
}
