package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.Transmutator;

import java.util.List;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * First Processor executed on the flow when the request comes in.
 */
public class Preprocessor implements Processor {
	private static final Logger LOG = LoggerFactory.getLogger(Preprocessor.class);
	private String requestKey;
	private String transmutatedDataKey;
	private Transmutator transmutator;

	/**
	 * Sets the object key used as request
	 *
	 * @param requestKey
	 *            the request key
	 */
	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	/**
	 * Sets the object key used as transmutated data
	 *
	 * @param transmutatedDataKey
	 *            the transmutated data key
	 */
	public void setTransmutatedDataKey(String transmutatedDataKey) {
		this.transmutatedDataKey = transmutatedDataKey;
	}

	/**
	 * Sets the Transmutator used to convert the incoming request
	 *
	 * @param transmutator
	 *            the transmutator
	 */
	public void setTransmutator(Transmutator transmutator) {
		this.transmutator = transmutator;
	}

	/**
	 * @see org.apache.camel.Processor
	 */
	public void process(Exchange exchange) throws Exception {
		LOG.info("Entering preprocessor");
		Object obj;
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) exchange.getIn().getBody();
		Message msg = new DefaultMessage();
		// A two element body carries the process flow id followed by the request
		if (list.size() == 2) {
			msg.put("__ProcessFlowId", (String) list.get(0));
			obj = list.get(1);
		} else {
			obj = list.get(0);
		}
		msg.put(requestKey, obj);
		msg.put(transmutatedDataKey, transmutator.transmutate(obj));
		exchange.getOut().setBody(msg);
	}
}
