package com.zalmeto.eda.framework.metrics.metadata;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.codahale.metrics.MetricFilter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.json.MetricsModule;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

/**
 * The Jackson module of metrics-json, with the deployment {@link Metadata} added to the JSON of a whole
 * {@link MetricRegistry} under "metadata".
 */
public class MetadataMetricsModule extends MetricsModule {

	private final MetricFilter filter;
	private final Metadata metadata;

	public MetadataMetricsModule(TimeUnit rateUnit, TimeUnit durationUnit, boolean showSamples, MetricFilter filter,
			Metadata metadata) {
		super(rateUnit, durationUnit, showSamples, filter);
		this.filter = filter;
		this.metadata = metadata;
	}

	@Override
	public String getModuleName() {
		return "metadata-metrics";
	}

	@Override
	public void setupModule(SetupContext context) {
		super.setupModule(context);
		// added last, so it takes the registry from the serializer of metrics-json
		context.addSerializers(new SimpleSerializers(java.util.Collections.singletonList(new RegistrySerializer())));
	}

	private class RegistrySerializer extends StdSerializer<MetricRegistry> {

		private static final long serialVersionUID = 1L;

		RegistrySerializer() {
			super(MetricRegistry.class);
		}

		@Override
		public void serialize(MetricRegistry registry, JsonGenerator json, SerializerProvider provider) throws IOException {
			json.writeStartObject();
			json.writeStringField("version", version().toString());
			json.writeObjectField("metadata", metadata);
			json.writeObjectField("gauges", registry.getGauges(filter));
			json.writeObjectField("counters", registry.getCounters(filter));
			json.writeObjectField("histograms", registry.getHistograms(filter));
			json.writeObjectField("meters", registry.getMeters(filter));
			json.writeObjectField("timers", registry.getTimers(filter));
			json.writeEndObject();
		}
	}
}
