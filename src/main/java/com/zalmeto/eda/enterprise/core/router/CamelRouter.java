package com.zalmeto.eda.enterprise.core.router;

import com.zalmeto.eda.enterprise.core.CoreSystemException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;

import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.CamelContextAware;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation class of Router interface that represent CamelRouter. Camel
 * Router will be responsible for calling a direct endpoint.
 */
public class CamelRouter implements Router, CamelContextAware {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(CamelRouter.class);

    /** The camel context. */
    private CamelContext camelContext = null;

    /**
     * Sets the camel context.
     *
     * @param camelContext
     *            the new camel context
     */
    @Override
    public void setCamelContext(CamelContext camelContext) {
        this.camelContext = camelContext;
    }

    /**
     * Gets the camel context.
     *
     * @return the camel context
     */
    public CamelContext getCamelContext() {
        return camelContext;
    }

    /**
     * Send message to route.
     *
     * @param routeName
     *            the route name
     * @param cxMessage
     *            the cx message
     * @throws InterfaceBrokerException
     *             the interface broker exception
     */
    @Override
    public void sendMessageToRoute(String routeName, Message cxMessage) throws InterfaceBrokerException {

        // Null headers leave the in-message headers exactly as the endpoint created them.
        sendMessageToRoute(routeName, cxMessage, null);

    }

    /**
     * Send message to route.
     *
     * @param routeName
     *            the route name
     * @param cxMessage
     *            the cx message
     * @param headers
     *            the headers
     * @throws InterfaceBrokerException
     *             the interface broker exception
     */
    @Override
    public void sendMessageToRoute(String routeName, Message cxMessage, Map<String, Object> headers) throws InterfaceBrokerException {

        // InterfaceBrokerException and CoreSystemException, including the missing-route "00038",
        // pass through unchanged; any other failure is wrapped once as "00039" with the route
        // name.
        try {
            Endpoint endpoint = getCamelEndpoint(routeName);

            Exchange exchange = endpoint.createExchange();

            org.apache.camel.Message inCamelMessage = exchange.getIn();
            inCamelMessage.setBody(cxMessage);
            if (headers != null) {
                // Replaces the whole header map of the in-message rather than merging into it.
                inCamelMessage.setHeaders(headers);
            }

            createProducerAndExecuteRoute(endpoint, exchange);
            // A failure inside the route is stored on the exchange instead of being thrown by
            // process, so it has to be checked after the call.
            handleExceptionIfNecessary(exchange);
        } catch (final InterfaceBrokerException ex) {
            throw ex;
        } catch (CoreSystemException ex) {
            throw ex;
        } catch (final Exception ex) {
            throw new CoreSystemException("00039", ex, routeName);
        }
    }

    /**
     * Gets the camel endpoint.
     *
     * @param routeName
     *            the route name
     * @return the camel endpoint
     */
    private Endpoint getCamelEndpoint(String routeName) {
        String normalizedRouteName = normalizedRouteName(routeName);
        CamelContext cContext = getCamelContext();

        Endpoint endpoint = cContext.getEndpointMap().get("direct://" + normalizedRouteName);

        if (endpoint == null) {
            LOGGER.error("Cannot find route: {}", normalizedRouteName);
            // The log shows the normalized name, while the exception carries the name as given.
            throw new CoreSystemException("00038", routeName);
        } else {
            LOGGER.info("Calling route {}.", normalizedRouteName);
        }
        return endpoint;
    }

    /**
     * Normalized route name. Replaces spaces with underscores.
     *
     * @param routeName
     *            the route name
     * @return the string
     */
    private String normalizedRouteName(String routeName) {
        return routeName.replace(' ', '_');
    }

    /**
     * Creates the producer and execute route.
     *
     * @param endpoint
     *            the endpoint
     * @param exchange
     *            the exchange
     * @throws Exception
     *             the exception
     */
    private void createProducerAndExecuteRoute(Endpoint endpoint, Exchange exchange) throws Exception {
        // A new producer is created for every message.
        endpoint.createProducer().process(exchange);
    }

    /**
     * Rethrows the exception stored in the exchange, if any.
     *
     * @param exchange
     *            the exchange
     * @throws Exception
     *             the exception
     */
    @SuppressWarnings("PMD.PreserveStackTrace")
    private void handleExceptionIfNecessary(Exchange exchange) throws Exception {
        Exception exception = exchange.getException();
        if (exception != null) {
            LOGGER.error("Exception thrown in route - {}", exception.getLocalizedMessage());
            LOGGER.debug("Exception thrown in route", exception);

            // Rethrown as is, so an InterfaceBrokerException or CoreSystemException raised in the
            // route keeps its type through the catches in sendMessageToRoute.
            throw exception;
        }
    }

}
