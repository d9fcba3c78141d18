package com.zalmeto.eda.enterprise.atb;

import com.zalmeto.eda.enterprise.atb.camel.processor.ATBProxyService;
import com.zalmeto.eda.enterprise.atb.jws.ATBWebServiceStub;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates ATBProxyService objects for invocation of the ATB web service
 */
public class ATBProxyServiceFactory {

    private final Logger logger = LoggerFactory.getLogger(ATBProxyServiceFactory.class);

    /**
     * Default URL for getService(). If it was never set, null is passed on to the stub.
     */
    private String atbUrl;

    public void setAtbUrl(String url) {
        this.atbUrl = url;
    }

    /**
     * get the service by default ATB url
     *
     * @return the service point to default ATB url
     */
    public ATBProxyService getService() {
        logger.info(LoggerUtilities.getSLF4JMessage("Get ATBProxyService with ATB url [{}]", this.atbUrl));

        return this.getService(this.atbUrl);
    }

    /**
     * get the service by new provided ATB url
     *
     * @param url the new ATB url
     * @return the service point to new provided ATB url
     */
    public ATBProxyService getService(String url) {
        logger.info(LoggerUtilities.getSLF4JMessage(
                "Get ATBProxyService with ATB url [{}]. Overwrite default ATB url", url));

        // A new stub and service are built on every call, so each caller gets its own URL and
        // nothing is cached.
        ATBWebServiceStub stub = new ATBWebServiceStub();
        stub.setAtbUrl(url);

        ATBProxyService service = new ATBProxyService();
        service.setWebServiceStub(stub);

        return service;
    }
}
