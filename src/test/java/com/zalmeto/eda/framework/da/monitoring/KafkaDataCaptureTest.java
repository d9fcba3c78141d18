/*
 * Covers the Kafka analytical data handler and how handlers behave at shutdown. The first test
 * starts ZooKeeper and a Kafka broker on free local ports and runs DataCaptureTest's strategy with
 * the Kafka handler. It then reads the single record back from partition 0 of the topic, unpacks
 * it and closes the handler's producer before stopping the broker and then ZooKeeper. The second
 * test reads the JVM's shutdown hook registry by reflection to catch the hook a batch handler
 * registers, runs it by hand and checks that a batch that keeps failing is retried at a bounded
 * rate and does not keep the hook alive. The third test checks the error init reports for SSL
 * without a trust store.
 */
package com.zalmeto.eda.framework.da.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmeto.eda.framework.runtime.common.config.MapConfig;
import com.zalmeto.eda.framework.runtime.common.logging.DefaultLogBridgeILogger;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.AnalyticalDataHandlerException;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.ConfigAccessorConfigurationProperties;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IAnalyticalDataHandler;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler.BatchFileAnalyticalDataHandler;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler.KafkaAnalyticalDataHandler;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kafka.server.KafkaConfig;
import kafka.server.KafkaServer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.network.ListenerName;
import org.apache.kafka.common.security.auth.SecurityProtocol;
import org.apache.kafka.common.serialization.LongDeserializer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.utils.Time;
import org.apache.zookeeper.server.NIOServerCnxnFactory;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Data capture to Kafka. The strategy of DataCaptureTest runs with KafkaAnalyticalDataHandler as its
 * handler; the record is read back from a broker (with its ZooKeeper) started on 127.0.0.1 by the test.
 */
public class KafkaDataCaptureTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void kafkaHandlerPublishesTheRecordToTheTopic() throws Exception {
        // ZooKeeper gets fresh snapshot and log folders and a tick time of 500 ms.
        ZooKeeperServer zookeeper = new ZooKeeperServer(folder.newFolder(), folder.newFolder(), 500);
        // Port 0 lets the system pick a free port, which getLocalPort then supplies to the broker
        // configuration; 16 is the limit on client connections.
        ServerCnxnFactory zookeeperConnections = NIOServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 16);
        zookeeperConnections.startup(zookeeper);
        // Stays null until the broker is constructed, so finally shuts down only a broker that
        // exists.
        KafkaServer broker = null;
        try {
            Properties config = new Properties();
            config.put("zookeeper.connect", "127.0.0.1:" + zookeeperConnections.getLocalPort());
            config.put("broker.id", "0");
            // Port 0 again, and the bound port is read with boundPort after startup.
            config.put("listeners", "PLAINTEXT://127.0.0.1:0");
            config.put("log.dirs", folder.newFolder().getPath());
            // A single broker cannot meet the default replication factor of 3 for the internal
            // offsets topic, so it is lowered to 1.
            config.put("offsets.topic.replication.factor", "1");
            broker = new KafkaServer(KafkaConfig.fromProps(config), Time.SYSTEM, scala.Option.empty(), false);
            broker.startup();
            String servers = "127.0.0.1:" + broker.boundPort(ListenerName.forSecurityProtocol(SecurityProtocol.PLAINTEXT));

            Map<String, String> props = new HashMap<>();
            props.put("datacapture.handlers", "kafka");
            props.put("datacapture.handler.kafka",
                    "com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler.KafkaAnalyticalDataHandler");
            props.put("datacapture.handler.kafka.servers", servers);
            props.put("datacapture.handler.kafka.topic", "captured");
            // run asserts one handler for the one configured name. That handler is kept so its
            // producer can be closed below.
            IAnalyticalDataHandler handler = DataCaptureTest.run(props, folder.newFolder()).get(0);

            Properties consumerConfig = new Properties();
            consumerConfig.put("bootstrap.servers", servers);
            List<ConsumerRecord<Long, String>> records = new ArrayList<>();
            // Keys are deserialised as longs and values as strings; the value is turned back into
            // bytes for assertRecord.
            try (KafkaConsumer<Long, String> consumer =
                    new KafkaConsumer<>(consumerConfig, new LongDeserializer(), new StringDeserializer())) {
                TopicPartition partition = new TopicPartition("captured", 0);
                // assign and seekToBeginning read partition 0 from its first offset without
                // joining a consumer group, and the configuration sets no group id.
                consumer.assign(Collections.singletonList(partition));
                consumer.seekToBeginning(Collections.singletonList(partition));
                // Polls up to 20 times for 500 ms each until a record arrives, because the handler
                // may publish after run returns.
                for (int i = 0; i < 20 && records.isEmpty(); i++) {
                    consumer.poll(Duration.ofMillis(500)).forEach(records::add);
                }
            }
            assertEquals(1, records.size());
            DataCaptureTest.assertRecord(records.get(0).value().getBytes());
            // the handler's producer is closed only by its shutdown hook; close it before the broker stops
            Field producer = KafkaAnalyticalDataHandler.class.getDeclaredField("producer");
            producer.setAccessible(true);
            ((Producer<?, ?>) producer.get(handler)).close();
        } finally {
            if (broker != null) {
                // awaitShutdown blocks until the broker has stopped, so ZooKeeper, which the
                // broker is connected to, goes down only after it.
                broker.shutdown();
                broker.awaitShutdown();
            }
            zookeeperConnections.shutdown();
            zookeeper.shutdown();
        }
    }

    /** A batch handler whose file cannot be opened retries once a second, and its shutdown hook ends. */
    @SuppressWarnings("unchecked")
    @Test
    public void failingBatchIsRetriedOnceASecondAndDoesNotHoldUpShutdown() throws Exception {
        // ApplicationShutdownHooks.hooks is the JDK's private registry of hooks. Copying its keys
        // before init lets the hook that init adds be found as the new entry.
        Field hooksField = Class.forName("java.lang.ApplicationShutdownHooks").getDeclaredField("hooks");
        hooksField.setAccessible(true);
        Map<Thread, Thread> hooks = (Map<Thread, Thread>) hooksField.get(null);
        Set<Thread> before = new HashSet<>(hooks.keySet());
        AtomicInteger batches = new AtomicInteger();
        AtomicBoolean failing = new AtomicBoolean(true);
        // Counts every batch handed over. While failing is true, it passes the batch to the real
        // handler, whose file cannot be opened.
        BatchFileAnalyticalDataHandler handler = new BatchFileAnalyticalDataHandler() {
            @Override
            public void handleAnalyticalData(Queue batch) throws AnalyticalDataHandlerException {
                batches.incrementAndGet();
                if (failing.get()) {
                    super.handleAnalyticalData(batch);
                }
                batch.clear(); // once the test is over
            }
        };
        handler.setLogger(DefaultLogBridgeILogger.instance());
        Map<String, String> props = new HashMap<>();
        props.put("batch.filename", folder.getRoot().getPath()); // a folder: the file cannot be opened
        handler.init(new ConfigAccessorConfigurationProperties("batch", new MapConfig(props)));
        // The hook is the first thread in the registry that was not there before init.
        Thread hook = hooks.keySet().stream().filter(t -> !before.contains(t)).findFirst().get();
        // Removed from the JVM so the test can start it itself and it will not run again at exit.
        Runtime.getRuntime().removeShutdownHook(hook);

        // Queues one record so that the handler has a batch to fail on.
        handler.handleAnalyticalData("blob".getBytes(), null);
        // As a daemon, a hook that never ends cannot keep the JVM from exiting after the tests.
        hook.setDaemon(true);
        hook.start();
        // Waits at most 2.5 s. At one retry a second this allows about 3 attempts, the bound
        // asserted below.
        hook.join(2500);
        // Ends the failures so that any batch still being retried after the join can finish.
        failing.set(false);
        assertFalse("the shutdown hook still waits", hook.isAlive());
        assertTrue(batches.get() + " batches", batches.get() <= 3);
    }

    /** With SSL enabled and no trust store in the security settings, init reports the missing setting. */
    @Test
    public void sslWithoutATrustStoreFailsInitWithAConfigurationError() throws Exception {
        // The keys carry the kafka prefix that the accessor below is built with; SSL is on and no
        // trust store is given.
        Map<String, String> props = new HashMap<>();
        props.put("kafka.servers", "127.0.0.1:9092");
        props.put("kafka.topic", "captured");
        props.put("kafka.ssl.enabled", "true");
        KafkaAnalyticalDataHandler handler = new KafkaAnalyticalDataHandler();
        handler.setLogger(DefaultLogBridgeILogger.instance());
        try {
            handler.init(new ConfigAccessorConfigurationProperties("kafka", new MapConfig(props)));
            fail("SSL accepted without a trust store");
        } catch (AnalyticalDataHandlerException expected) {
            assertEquals("Kafka javax.net.ssl.trustStore property is required for SSL and it is not configured",
                    expected.getMessage());
        }
    }
}
