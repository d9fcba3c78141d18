/*
 * Turns each scheduled snapshot of a Dropwizard metric registry into one JSON event per metric and
 * POSTs each event to a Splunk HTTP event collector. report gathers gauges, meters, timers,
 * counters and histograms through extractMetricsWithType and wraps each metric in an envelope with
 * host, source, sourcetype and an optional index. It serializes that envelope with the injected
 * ObjectMapper and hands it to send. Metadata read once from environment variables when the class
 * loads is attached to every metric, while the HTTP client, endpoint and token are fixed at
 * construction.
 */
package com.zalmeto.eda.framework.metrics.registry;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Gauge;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricFilter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.ScheduledReporter;
import com.codahale.metrics.Timer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.SocketConfig;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Dropwizard metrics reporter for Splunk integration using a HTTP event collector.
 */
public class SplunkReporter extends ScheduledReporter {

  private static final String SOURCE = "source";
  /**
   * Taken from the constructor and written under "source" in every envelope.
   */
  private String sourceValue;
  private static final String SOURCE_TYPE = "sourcetype";
  private static final String SOURCE_TYPE_VALUE = "json";
  private static final String HOST = "host";
  /**
   * Stays "localhost" unless the HOSTNAME environment variable is set when the reporter is
   * constructed.
   */
  private String hostName = "localhost";
  private static final String INDEX = "index";
  /**
   * Added to the envelope only when it is non-null and non-empty.
   */
  private String indexValue;
  private static final String EVENT_DATA = "event";
  private static final String GAUGES = "gauges";
  private static final String COUNTERS = "counters";
  private static final String HISTOGRAMS = "histograms";
  private static final String METERS = "meters";
  private static final String TIMERS = "timers";
  
  static final String METRIC_NAME = "name";
  static final String METRIC_TYPE = "type";
  static final String METRIC_VALUE = "value";
  static final String METRIC_VAL = "val";
  static final String METRIC_METADATA = "metadata";
  /**
   * Built once at class load, so later environment changes are not seen, and every metric entry
   * references this same map instance.
   */
  static Map<String, String> metricMetadata = initMetricMetadata();

  static final String CLIENT_ID = "client_id";
  static final String ENVIRONMENT_ID = "environment_id";
  static final String ENVIRONMENT_TYPE = "environment_type";
  static final String REGION = "region";
  static final String SERVICE_ID = "service_id";
  static final String SERVICE_NAME = "service_name";
  static final String STACK = "stack";
  static final String TARGET_NAMESPACE = "target_namespace";
  static final String ZONE = "zone";

  /**
   * Serializes the whole envelope, including the raw Gauge, Timer and other metric objects placed
   * under "value" and "val".
   */
  private final ObjectMapper metricJsonMapper;
  private String endpoint;
  private String token;
  private CloseableHttpClient httpClient;

  private static final Logger LOGGER = LoggerFactory.getLogger(SplunkReporter.class);

  /**
   * Supplies the pooled client from defaultHttpClientInstance.
   */
  SplunkReporter(ObjectMapper metricJsonMapper, MetricRegistry metricRegistry, String endpoint, String token, String source, String index) {
    this(metricJsonMapper, metricRegistry, endpoint, token, source, index, defaultHttpClientInstance());
  }

  SplunkReporter(ObjectMapper metricJsonMapper, MetricRegistry metricRegistry, String endpoint, String token, String source, String index, CloseableHttpClient httpClient) {
    // MetricFilter.ALL reports every registered metric; rates are converted per second and
    // durations to milliseconds.
    super(metricRegistry, "", MetricFilter.ALL, TimeUnit.SECONDS, TimeUnit.MILLISECONDS);
    this.metricJsonMapper = metricJsonMapper;
    this.endpoint = endpoint;
    this.token = token;
    this.sourceValue = source;
    String podName = "HOSTNAME";
    // The variable is read twice, and the second read supplies the stored value.
    if(System.getenv(podName) != null ) {
      hostName = System.getenv(podName);
    }
    this.indexValue = index;
    this.httpClient = httpClient;
  }

  /**
   * Pools up to 1000 connections in total and per route, waits at most 10 s for a pooled
   * connection and 10 s for socket reads, and useSystemProperties lets JVM proxy and TLS
   * properties apply.
   */
  static CloseableHttpClient defaultHttpClientInstance() {
    int maxConnPerRoute = 1000;
    int maxConnTotal = 1000;
    int soTimeout = 10000;
    int connRequestTimeOut = 10000;
    return HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom().setConnectionRequestTimeout(connRequestTimeOut)
            .build()).setDefaultSocketConfig(SocketConfig.custom().setSoTimeout(soTimeout)
            .build()).setMaxConnPerRoute(maxConnPerRoute)
            .setMaxConnTotal(maxConnTotal)
            .useSystemProperties()
            .build();
  }

  /**
   * Posts one serialized event with the header "Splunk <token>"; a status of 400 or above becomes
   * an IOException carrying the response body, while any lower status counts as success.
   */
  void send(String event) throws IOException {
    HttpPost httpPost = new HttpPost(endpoint);
    httpPost.setHeader("Authorization", "Splunk " + token);
    httpPost.setEntity(new StringEntity(event, ContentType.APPLICATION_JSON));
    // try-with-resources closes the response on both the success and the error path.
    try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
      if (response.getStatusLine().getStatusCode() >= 400) {
        throw new IOException(toString(response.getEntity().getContent()));
      }
    }
  }

  /**
   * The actual reporting method, turn internal metrics into a buffer of individual metric events.
   */
  @Override
  public void report(SortedMap<String, Gauge> gauges, SortedMap<String, Counter> counters, SortedMap<String, Histogram> histograms, SortedMap<String, Meter> meters, SortedMap<String, Timer> timers) {
    // Events go out in this type order, and within each type in the sorted key order of the
    // incoming map.
    List<Map<String, Object>> metricsResult = new ArrayList<>();
    metricsResult.addAll(extractMetricsWithType(gauges, GAUGES));
    metricsResult.addAll(extractMetricsWithType(meters,  METERS));
    metricsResult.addAll(extractMetricsWithType(timers,  TIMERS));
    metricsResult.addAll(extractMetricsWithType(counters, COUNTERS));
    metricsResult.addAll(extractMetricsWithType(histograms, HISTOGRAMS));

    try {
      // One envelope map is reused; only "event" is overwritten per metric, so host, source,
      // sourcetype and index are identical across the events of one report.
      Map<String, Object> event = new HashMap<>();
      event.put(HOST, this.hostName);
      event.put(SOURCE, this.sourceValue);
      event.put(SOURCE_TYPE, SOURCE_TYPE_VALUE);
      // Skipping the key avoids sending an empty "index" field.
      if(indexValue!=null && !indexValue.isEmpty()) {
        event.put(INDEX, this.indexValue);
      }

      // Each metric is a separate request, so the first send that throws ends the loop and the
      // remaining metrics of this report are not sent; both failure kinds are logged, not
      // rethrown.
      for (Map<String, Object> metricResult : metricsResult) {
        event.put(EVENT_DATA, metricResult);
        String jsonEvent = metricJsonMapper.writeValueAsString(event);
        send(jsonEvent);
      }
    } catch (JsonProcessingException ex) {
      LOGGER.error("Error serializing metrics to JSON", ex);
    } catch (IOException ex) {
      LOGGER.error("Fail to send metrics", ex);
    }
  }

  /**
   * Reads the body line by line with the default charset, appending the platform line separator
   * after every line, including the last.
   */
  private static String toString(InputStream is) throws IOException {
    try (BufferedReader rd = new BufferedReader(new InputStreamReader(is))) {
      StringBuilder response = new StringBuilder();
      String line;
      while ((line = rd.readLine()) != null) {
        response.append(line);
        response.append(System.lineSeparator());
      }
      return response.toString();
    }
  }

  /**
   * Creating a list as there are multiple metrics registered with the same type.
   * e.g. multiple timers
   */
  List<Map<String, Object>> extractMetricsWithType(Map<String, ? extends Object> metrics, String type) {
    // For example, timers "a" and "b" with type "timers" yield two maps in that order, each with
    // keys metadata, name, type, value and val in insertion order; value and val hold the same
    // metric object.
    List<Map<String, Object>> metricsWithType = new ArrayList<>(metrics.size());
    for (Map.Entry<String, ? extends Object> entry : metrics.entrySet()) {
      Map<String, Object> metric = new LinkedHashMap<>();
      metric.put(METRIC_METADATA, metricMetadata);
      metric.put(METRIC_NAME, entry.getKey());
      metric.put(METRIC_TYPE, type);
      metric.put(METRIC_VALUE, entry.getValue());
      metric.put(METRIC_VAL, entry.getValue());
      metricsWithType.add(metric);
    }
    return metricsWithType;
  }

  /**
   * Metadata values to be added to each message.
   */
  @Deprecated
  private static Map<String, String> initMetricMetadata() {
    // All nine keys are always put, so an unset variable is stored as a null value, and whether it
    // appears in the JSON depends on the mapper's settings.
    Map<String, String> metadata = new LinkedHashMap<>();

    String clientId = "EXPERIAN_SAAS_METADATA_CLIENT_ID";
    String environmentId = "EXPERIAN_SAAS_METADATA_ENVIRONMENT_ID";
    String environmentType = "EXPERIAN_SAAS_METADATA_ENVIRONMENT_TYPE";
    String region = "EXPERIAN_SAAS_METADATA_REGION";
    String zone = "EXPERIAN_SAAS_METADATA_ZONE";
    String stack = "EXPERIAN_SAAS_METADATA_STACK";
    String serviceId = "EXPERIAN_SAAS_METADATA_SERVICE_ID";
    String serviceName = "EXPERIAN_SAAS_METADATA_SERVICE_NAME";
    String targetNamespace = "EXPERIAN_SAAS_METADATA_TARGET_NAMESPACE";

    metadata.put(CLIENT_ID, System.getenv().get(clientId));
    metadata.put(ENVIRONMENT_ID, System.getenv().get(environmentId));
    metadata.put(ENVIRONMENT_TYPE, System.getenv().get(environmentType));
    metadata.put(REGION, System.getenv().get(region));
    metadata.put(SERVICE_ID, System.getenv().get(serviceId));
    metadata.put(SERVICE_NAME, System.getenv().get(serviceName));
    metadata.put(STACK, System.getenv().get(stack));
    metadata.put(TARGET_NAMESPACE, System.getenv().get(targetNamespace));
    metadata.put(ZONE, System.getenv().get(zone));

    return metadata;
  }
}
