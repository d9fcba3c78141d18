/*
 * Drives BatchBpaAdaptorActivity end to end against a local engine server. Rows from the message
 * are read with a header line, grouped into chunks, and sent to the remote batch execution service
 * through an HTTP invoker proxy. Results are written to a CSV file and summary counts to a
 * metadata file, both in a fresh temporary folder. The file objects are left in the message under
 * result and metadata. A second test shows that input with only a header line is rejected.
 */
package com.zalmeto.eda.enterprise.bpa.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.BatchExecutionService;
import com.zalmeto.eda.enterprise.bpa.batch.reader.HeaderedItemReaderFactory;
import com.zalmeto.eda.enterprise.bpa.batch.writer.CsvFileResultWriterFactory;
import com.zalmeto.eda.enterprise.bpa.batch.writer.MetadataFileWriterFactory;
import com.zalmeto.eda.enterprise.bpa.conversion.MapToDelimitedStringConverterImpl;
import com.zalmeto.eda.enterprise.bpa.conversion.OutputDataToDelimitedStringConverterImpl;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;
import com.zalmeto.eda.enterprise.utils.reader.impl.CollectingItemReaderFactory;
import com.zalmeto.eda.enterprise.utils.reader.impl.IteratingItemReaderFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

import stub.bpa.BpaEngineServer;

/**
 * BatchBpaAdaptorActivity: delimited rows are read in chunks, run by the remote batch execution
 * service (stand-in engine) and written as a CSV result file with a metadata file.
 */
public class BatchBpaAdaptorActivityTest {

    /**
     * Shared by all tests; started once before them and stopped after them.
     */
    private static BpaEngineServer engine;

    /**
     * A new folder per test, deleted afterwards, so output files from one test never meet the
     * next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startEngine() throws Exception {
        engine = new BpaEngineServer();
        engine.start(0);
    }

    @AfterClass
    public static void stopEngine() {
        engine.stop();
    }

    /**
     * Wires proxy, caller, executor and activity by hand in the order each needs the previous one.
     */
    private BatchBpaAdaptorActivity activity() throws Exception {
        HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
        proxy.setServiceUrl(engine.getUrl("/batch"));
        proxy.setServiceInterface(BatchExecutionService.class);
        // Needed before getObject because no container runs the bean lifecycle here; the
        // executor's afterPropertiesSet below is called for the same reason.
        proxy.afterPropertiesSet();
        BatchBPECallerImpl caller = new BatchBPECallerImpl();
        caller.setExecutionService((BatchExecutionService) proxy.getObject());

        // The first line, split on commas, names the fields of every later line, and the
        // collecting factory groups rows into chunks of at most two, so three data rows go out as
        // a chunk of two and a chunk of one.
        CollectingItemReaderFactory<Iterable<String>, java.util.Map<String, String>> reader =
                new CollectingItemReaderFactory<Iterable<String>, java.util.Map<String, String>>(
                        new HeaderedItemReaderFactory<Iterable<String>>(",", IteratingItemReaderFactory.iterates(String.class)));
        reader.setMaxCollectionLimit(2);

        OutputDataToDelimitedStringConverterImpl converter = new OutputDataToDelimitedStringConverterImpl();
        // Each result row is written as name, city and serviceId joined by commas.
        converter.setMapToDelimitedStringConverter(new MapToDelimitedStringConverterImpl(new String[] {"name", "city", "serviceId"}, ","));
        CsvFileResultWriterFactory results = new CsvFileResultWriterFactory();
        results.setConverter(converter);
        results.setOutputFolder(folder.getRoot().getPath());
        results.setFileExtension(".csv");
        MetadataFileWriterFactory metadata = new MetadataFileWriterFactory();
        metadata.setOutputFolder(folder.getRoot().getPath());

        BatchBPAExecutorImpl executor = new BatchBPAExecutorImpl();
        executor.setCtxFactory(OneStepFlow.ctxFactory());
        executor.setInputChannelId("BATCH");
        executor.setItemReaderFactory(reader);
        executor.setFileResultWriterFactory(results);
        executor.setMetadataFileWriterFactory(metadata);
        executor.setBatchBPECaller(caller);
        executor.afterPropertiesSet();

        BatchBpaAdaptorActivity activity = new BatchBpaAdaptorActivity(executor);
        activity.setCtxFactory(OneStepFlow.ctxFactory());
        // The *_key entries name where each value is found; service, client and user here carry
        // CHECK, c1 and u1, which reappear in the metadata line.
        activity.setParams("input_key=rows|output_key=result|outputMetadata_key=metadata|serviceId_key=service"
                + "|clientId_key=client|userId_key=user|service=CHECK|client=c1|user=u1");
        return activity;
    }

    /**
     * The message holds File objects; contents are read as UTF-8 text.
     */
    private static String read(Object file) throws Exception {
        return new String(Files.readAllBytes(((File) file).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void rowsAreRunInChunksAndWrittenWithTheirMetadata() throws Exception {
        Message message = new DefaultMessage();
        // Three data rows, with jones lacking a city: two come back upper-cased and one fails with
        // MISSING:city, hence totals of 2 and 1 and status PROCESSED_WITH_ERROR.
        message.put("rows", Arrays.asList("name,city", "smith,paris", "jones,", "brown,oslo"));

        assertEquals("success", OneStepFlow.run(activity(), message));

        String result = read(message.get("result"));
        assertTrue(result, result.contains("SMITH,PARIS"));
        assertTrue(result, result.contains("BROWN,OSLO"));
        assertTrue(result, result.contains("MISSING:city"));
        String metadata = read(message.get("metadata"));
        // The exact single metadata line, trimmed of any trailing line break.
        assertEquals("inputChannelId=BATCH;serviceId=CHECK;clientId=c1;status=PROCESSED_WITH_ERROR;totalSuccess=2;totalFail=1",
                metadata.trim());
    }

    @Test
    public void headerOnlyInputTakesErrorWith19114() throws Exception {
        Message message = new DefaultMessage();
        // A header line alone leaves no data rows, which is expected to end on the error
        // transition with code 19114.
        message.put("rows", Arrays.asList("name,city"));

        assertEquals("error", OneStepFlow.run(activity(), message));
        assertEquals("19114", message.get("error.code"));
    }
}
