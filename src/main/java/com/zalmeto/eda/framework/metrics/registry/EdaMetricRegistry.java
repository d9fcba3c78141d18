package com.zalmeto.eda.framework.metrics.registry;

import com.codahale.metrics.Metric;
import com.codahale.metrics.MetricFilter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.jvm.ClassLoadingGaugeSet;
import com.codahale.metrics.jvm.FileDescriptorRatioGauge;
import com.codahale.metrics.jvm.GarbageCollectorMetricSet;
import com.codahale.metrics.jvm.MemoryUsageGaugeSet;
import com.codahale.metrics.jvm.ThreadStatesGaugeSet;
import com.zalmeto.eda.framework.metrics.api.EdaCounter;
import com.zalmeto.eda.framework.metrics.api.EdaGauge;
import com.zalmeto.eda.framework.metrics.api.EdaHistogram;
import com.zalmeto.eda.framework.metrics.api.EdaMeter;
import com.zalmeto.eda.framework.metrics.api.EdaTimer;
import com.zalmeto.eda.framework.metrics.metadata.Metadata;
import com.zalmeto.eda.framework.metrics.metadata.MetadataFactory;
import com.zalmeto.eda.framework.metrics.metadata.MetadataMetricsModule;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.MessageFormat;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A registry of EDA metric instances.
 */
public final class EdaMetricRegistry {

	private static final long serialVersionUID = 20170406145851L;

	private static final Logger LOGGER = LoggerFactory.getLogger(EdaMetricRegistry.class);

	/** Singleton instance of the EdaMetricRegistry. */
	private static EdaMetricRegistry instance;

	private final MetricRegistry metricRegistry;

	private static final String THREAD_STATES = "jvm.threadstates";
	private static final String GARBAGE_COLLECTION = "jvm.garbagecollection";
	private static final String CLASS_LOADING = "jvm.classloading";
	private static final String MEMORY_USAGE = "jvm.memoryusage";
	private static final String FILE_DESCRIPTORS_RATIO = "jvm.filedescriptors.ratio";

	private static final String EMPTY_JSON_CONTENT = "{}";

	private static final String METRIC_ALREADY_USED_MESSAGE_FORMAT = "{0} is already used for a different type of metric";
	
	/** Service metadata read from the environment; its values are null where the variables are not set. */
	static Metadata metricMetadata = MetadataFactory.fromEnvironment();

	/**
	 * This mapper is also passed to every SplunkReporter, so getAsJsonString and Splunk reports
	 * share its settings and the metadata captured here. Reassigning metricMetadata after
	 * construction does not change the output.
	 */
	private final ObjectMapper metricJsonMapper = new ObjectMapper().registerModule(new MetadataMetricsModule(
			TimeUnit.SECONDS, TimeUnit.MILLISECONDS, false, MetricFilter.ALL, metricMetadata));
	/**
	 * This field stays null until initSplunkReporter is called.
	 */
	private SplunkReporter splunkReporter;

	/**
	 * Instantiates a {@code EdaMetricRegistry} with the following JVM metrics already registered: <code><ul>
	 * <li>{@value #THREAD_STATES} (ThreadStatesGaugeSet)</li>
	 * <li>{@value #GARBAGE_COLLECTION} (GarbageCollectorMetricSet)</li>
	 * <li>{@value #CLASS_LOADING} (ClassLoadingGaugeSet)</li>
	 * <li>{@value #MEMORY_USAGE} (MemoryUsageGaugeSet)</li>
	 * <li>{@value #FILE_DESCRIPTORS_RATIO} (FileDescriptorRatioGauge)</li>
	 * </ul></code>
	 */
	private EdaMetricRegistry() {
		// Each set registers its gauges under its name as a prefix, e.g.
		// jvm.memoryusage.heap.used. Those names are taken, so
		// counter("jvm.memoryusage.heap.used") throws IllegalArgumentException.
		metricRegistry = new MetricRegistry();
		metricRegistry.register(THREAD_STATES, new ThreadStatesGaugeSet());
		metricRegistry.register(CLASS_LOADING, new ClassLoadingGaugeSet());
		metricRegistry.register(GARBAGE_COLLECTION, new GarbageCollectorMetricSet());
		metricRegistry.register(MEMORY_USAGE, new MemoryUsageGaugeSet());
		// The ratio is open file descriptors over the maximum, and it is NaN where the JVM cannot
		// report them.
		metricRegistry.register(FILE_DESCRIPTORS_RATIO, new FileDescriptorRatioGauge());
	}

	/**
	 * Gets the single instance of EdaMetricRegistry.
	 *
	 * @return single instance of EdaMetricRegistry
	 */
	public static synchronized EdaMetricRegistry getInstance() {
		// getInstance is synchronized, so concurrent first calls still create only one registry.
		if (instance == null) {
			instance = new EdaMetricRegistry();
		}
		return instance;
	}

	/**
	 * Returns a set of the names of all the registered metrics.
	 *
	 * @return the names of all the registered metrics
	 */
	public SortedSet<String> getNames() {
		return metricRegistry.getNames();
	}

	/**
	 * Creates a new {@link EdaCounter} or returns an existing one.
	 *
	 * @param name the name of the metric
	 * @return a counter with the given name
	 */
	public EdaCounter counter(String name) {
		// A new EdaCounter is built on every call, but it is kept only when the name is free.
		return getOrAdd(name, new EdaCounter());
	}

	/**
	 * Creates a new {@link EdaGauge} or returns an existing one.
	 *
	 * @param name the name of the metric
	 * @return a gauge with the given name
	 */
	public <T> EdaGauge<T> gauge(String name, EdaGauge<T> gauge) {
		// The passed gauge is registered only if the name is free. Otherwise an existing gauge of
		// the same concrete class is returned, and the passed gauge is discarded.
		return getOrAdd(name, gauge);
	}

	/**
	 * Creates a new {@link EdaHistogram} or returns an existing one.
	 *
	 * @param name the name of the metric
	 * @return a histogram with the given name
	 */
	public EdaHistogram histogram(String name) {
		return getOrAdd(name, new EdaHistogram());
	}

	/**
	 * Creates a new {@link EdaMeter} or returns an existing one.
	 *
	 * @param name the name of the metric
	 * @return a meter with the given name
	 */
	public EdaMeter meter(String name) {
		return getOrAdd(name, new EdaMeter());
	}

	/**
	 * Creates a new {@link EdaTimer} or returns an existing one.
	 *
	 * @param name the name of the metric
	 * @return a timer with the given name
	 */
	public EdaTimer timer(String name) {
		return getOrAdd(name, new EdaTimer());
	}

	/**
	 * This lookup matches by the concrete class of newMetric. An existing instance of that class
	 * is returned, a free name registers newMetric, and any other metric type under the name
	 * throws IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Metric> T getOrAdd(String name, T newMetric) {

		Map<String, Metric> allMetrics = metricRegistry.getMetrics();
		Metric metric = allMetrics.get(name);
		String errorMessage = MessageFormat.format(METRIC_ALREADY_USED_MESSAGE_FORMAT, name);

		// A missing name yields null, which is never an instance, so it falls through to
		// registration.
		if (newMetric.getClass().isInstance(metric)) {
			return (T) metric;
		}
		else if (metric == null) {
			try {
				// register throws IllegalArgumentException if the name was taken after the lookup
				// above.
				return metricRegistry.register(name, newMetric);
			}
			catch (IllegalArgumentException e) {
				// Another thread may have registered a metric under this name in the meantime; look it up again.
				Metric added = metricRegistry.getMetrics().get(name);
				if (newMetric.getClass().isInstance(added)) {
					return (T) added;
				}
				LOGGER.info(errorMessage, e);
				throw new IllegalArgumentException(errorMessage);
			}
		}
		else {
			LOGGER.info(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
	}

	/**
	 * Removes the metric with the given name. 
	 *
	 * @param name the name of the metric to remove
	 * @return true if the EdaMetricRegistry removed the metric
	 */
	public boolean remove(String name) {
		// Names are matched exactly, so remove("jvm.memoryusage") returns false because only the
		// prefixed gauges are registered.
		return metricRegistry.remove(name);
	}

	/**
	 * Returns a JSON representation of the registered metrics, including the service metadata.
	 *
	 * @return the JSON representation of the metrics
	 */
	public String getAsJsonString() {
		// The method returns an empty JSON object if serialisation fails, and the error is only
		// logged.
		String jsonContent = EMPTY_JSON_CONTENT;
		try {
			jsonContent = metricJsonMapper.writeValueAsString(metricRegistry);
		}
		catch (JsonProcessingException ex) {
			LOGGER.error(null, ex);
		}
		return jsonContent;
	}

	/**
	 * Initializes the SplunkReporter and starts reporting metrics to Splunk periodically with the specified period,
	 * using the default HttpClient of {@link SplunkReporter}.
	 *
	 * @param endpoint the Splunk endpoint URI
	 * @param token the Splunk token
	 * @param period the period between Splunk updates
	 * @param source the source to specify in Splunk events
	 * @param index the Splunk index to store events in
	 */
	public void initSplunkReporter(String endpoint, String token, long period, String source, String index) {
		stopSplunkReporter();
		splunkReporter = new SplunkReporter(metricJsonMapper, metricRegistry, endpoint, token, source, index);
		startSplunkReporter(period);
	}

	/**
	 * Initializes the SplunkReporter and starts reporting metrics to Splunk periodically with the specified period,
	 * using the specified HttpClient to access Splunk.
	 *
	 * @param endpoint the Splunk endpoint URI
	 * @param token the Splunk token
	 * @param period the period between Splunk updates
	 * @param source the source to specify in Splunk events
	 * @param index the Splunk index to store events in
	 * @param httpClient the HttpClient to use to report metrics to Splunk
	 */
	public void initSplunkReporter(String endpoint, String token, long period, String source, String index,
			CloseableHttpClient httpClient) {
		stopSplunkReporter();
		splunkReporter = new SplunkReporter(metricJsonMapper, metricRegistry, endpoint, token, source, index, httpClient);
		startSplunkReporter(period);
	}
	
	private void startSplunkReporter(long period) {
		// The period is in seconds, so 60 reports once a minute.
		splunkReporter.start(period, TimeUnit.SECONDS);
		LOGGER.info("Splunk Reporter started.");
	}

	/**
	 * Stops the SplunkReporter from periodically reporting metrics to Splunk.
	 */
	public void stopSplunkReporter() {
		// This does nothing if initSplunkReporter was never called.
		if (splunkReporter != null) {
			splunkReporter.stop();
			LOGGER.info("Splunk Reporter stopped.");
		}
	}
}
