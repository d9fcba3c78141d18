package com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler;

import com.zalmeto.eda.framework.runtime.common.config.SecurityConfig;
import com.zalmeto.eda.framework.runtime.common.logging.ILogger;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.AnalyticalDataHandlerException;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.ConfigurationPropertyNotFoundException;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IConfigurationProperties;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.ILoggingAnalyticalDataHandler;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.TransactionEvent;

import java.util.NoSuchElementException;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.LongSerializer;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * Analytical data handler that publishes the captured data to a Kafka topic.
 */
public class KafkaAnalyticalDataHandler implements ILoggingAnalyticalDataHandler {

	/**
	 * The <code>ILogger</code> that is provided by the monitoring manger.
	 */
	protected ILogger logger;

	protected Producer<Long, String> producer;

	private String topic;

	private static final String DA_DATA_CAPTURE = "Decision-Agent-Data-Capture";

	/** Kafka property - servers configured */
	private static final String SERVERS_KEY = "servers";

	/** Kafka property - topic configured */
	private static final String TOPIC_KEY = "topic";

	/** Kafka property - SSL configured */
	private static final String SSL_KEY = "ssl.enabled";

	/** Kafka property - client authentication configured */
	private static final String CLIENT_AUTH_KEY = "client.auth";

	/** Kafka property - trust store name */
	private static final String TRUST_STORE_LOC_KEY = "javax.net.ssl.trustStore";

	/** Kafka property - trust store password */
	private static final String TRUST_STORE_PASS_KEY = "javax.net.ssl.trustStorePassword";

	/** Kafka property - trust store type key */
	private static final String TRUST_STORE_TYPE_KEY = "javax.net.ssl.trustStoreType";

	/** Kafka property - key store name */
	private static final String KEY_STORE_LOC_KEY = "javax.net.ssl.keyStore";

	/** Kafka property - key store password */
	private static final String KEY_STORE_PASS_KEY = "javax.net.ssl.keyStorePassword";

	/** Kafka property - keystore type key */
	private static final String KEY_STORE_TYPE_KEY = "javax.net.ssl.keyStoreType";

	/** The default keystore and trust store type */
	private static final String DEFAULT_STORE_TYPE = "JKS";

	/** The type of compression */
	private static final String COMPRESSION_TYPE = "gzip";

	/** The maximum size of an individual request in bytes */
	private static final int MAX_REQUEST_SIZE = 10 * 1024 * 1024;

	@Override
	public void init(IConfigurationProperties configurationProperties) throws AnalyticalDataHandlerException {
		final String servers = getProperty(configurationProperties, SERVERS_KEY);
		if (servers == null) {
			throw new AnalyticalDataHandlerException("Kafka servers property is required and it is not configured");
		}

		topic = getProperty(configurationProperties, TOPIC_KEY);
		if (topic == null) {
			throw new AnalyticalDataHandlerException("Kafka topic property is required and it is not configured");
		}

		Properties props = new Properties();
		props.put("bootstrap.servers", servers);
		props.put("client.id", DA_DATA_CAPTURE);
		props.put("key.serializer", LongSerializer.class.getName());
		props.put("value.serializer", StringSerializer.class.getName());
		props.put("compression.type", COMPRESSION_TYPE);
		props.put("max.request.size", MAX_REQUEST_SIZE);

		String sslEnabled = getProperty(configurationProperties, SSL_KEY);
		if (sslEnabled != null && sslEnabled.equalsIgnoreCase(Boolean.TRUE.toString())) {
			configureSslProperties(configurationProperties, props);
		}

		producer = new KafkaProducer<>(props);

		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			// Flush pending records before closing the producer on JVM shutdown.
			producer.flush();
			producer.close();
		}));

	}

	@Override
	public void setLogger(ILogger logger) {
		this.logger = logger;
	}

	@Override
	public void handleAnalyticalData(byte[] analyticalDataBlob, TransactionEvent evt) throws AnalyticalDataHandlerException {
		final ProducerRecord<Long, String> message = new ProducerRecord<>(topic, new String(analyticalDataBlob));
		// Kafka is asynchronous by default, this callback is for logging purpose only.
		producer.send(message, (metaData, exception) -> {
			if (exception == null) {
				logger.debug(this, "The message to Kafka topic:" + metaData.topic() + " was successfully sent.");
			} else {
				logger.exception(this, exception, "Failed to send message to Kafka.");
			}
		});

	}

	/**
	 * Get the property.
	 * 
	 * @param configurationProperties
	 *            Service configuration properties
	 * @param propName
	 *            The name of the property
	 * @return The property value, or null if it is not configured
	 */
	private String getProperty(IConfigurationProperties configurationProperties, final String propName) {
		try {
			return configurationProperties.getPropertyThrows(propName);
		} catch (ConfigurationPropertyNotFoundException ex) {
			logger.exception(this, ex, "The property " + propName + " was not found in the configuration.");
		}
		return null;
	}

	/**
	 * Get a secured property from the security configuration
	 * 
	 * @param propName
	 *            The name of the property
	 * @return The property value, or null if it is not configured
	 */
	private String getSecuredProperty(final String propName) {
		try {
			return SecurityConfig.instance().getProperty(propName);
		} catch (NoSuchElementException ex) {
			logger.exception(this, ex, "The property " + propName + " was not found in the configuration.");
		}
		return null;
	}

	/**
	 * Get a secured property that SSL cannot do without
	 * 
	 * @param propName
	 *            The name of the property
	 * @return The property value
	 * @throws AnalyticalDataHandlerException
	 *             if the property is not configured
	 */
	private String getRequiredSecuredProperty(final String propName) throws AnalyticalDataHandlerException {
		final String value = getSecuredProperty(propName);
		if (value == null) {
			throw new AnalyticalDataHandlerException("Kafka " + propName + " property is required for SSL and it is not configured");
		}
		return value;
	}

	/**
	 * Configures Kafka properties for SSL encryption and client authentication.
	 * 
	 * @param configurationProperties
	 *            Service configuration properties
	 * @param props
	 *            Producer configuration properties
	 * @throws AnalyticalDataHandlerException
	 *             if a trust store or key store location or password is not configured
	 */
	private void configureSslProperties(IConfigurationProperties configurationProperties, Properties props) throws AnalyticalDataHandlerException {
		props.put("security.protocol", "SSL");

		props.put("ssl.truststore.location", getRequiredSecuredProperty(TRUST_STORE_LOC_KEY));
		props.put("ssl.truststore.password", getRequiredSecuredProperty(TRUST_STORE_PASS_KEY));
		String trustStoreType = getSecuredProperty(TRUST_STORE_TYPE_KEY);
		if (trustStoreType != null)
			props.put("ssl.truststore.type", getSecuredProperty(TRUST_STORE_TYPE_KEY));
		else
			props.put("ssl.truststore.type", DEFAULT_STORE_TYPE);
		String clientAuthEnabled = getProperty(configurationProperties, CLIENT_AUTH_KEY);
		if (clientAuthEnabled != null && clientAuthEnabled.equalsIgnoreCase(Boolean.TRUE.toString())) {
			props.put("ssl.keystore.location", getRequiredSecuredProperty(KEY_STORE_LOC_KEY));
			props.put("ssl.keystore.password", getRequiredSecuredProperty(KEY_STORE_PASS_KEY));
			String keyStoreType = getSecuredProperty(KEY_STORE_TYPE_KEY);
			if (keyStoreType != null)
				props.put("ssl.keystore.type", getSecuredProperty(KEY_STORE_TYPE_KEY));
			else
				props.put("ssl.keystore.type", DEFAULT_STORE_TYPE);
		}
	}

}
