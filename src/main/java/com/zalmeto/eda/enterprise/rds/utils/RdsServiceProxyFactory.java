/*
 * Builds a client-side RdsService proxy for one URL, using Spring's HTTP invoker over Apache
 * HttpClient. Each call builds a new HttpClient from the shared builder and a new proxy bean.
 */
package com.zalmeto.eda.enterprise.rds.utils;

import com.zalmeto.eda.rds.api.RdsService;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.remoting.httpinvoker.HttpComponentsHttpInvokerRequestExecutor;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

public class RdsServiceProxyFactory {

    private final HttpClientBuilder httpClientBuilder;

    public RdsServiceProxyFactory(HttpClientBuilder httpClientBuilder) {
        this.httpClientBuilder = httpClientBuilder;
    }

    public RdsService build(String serviceUrl) {

        HttpClient httpClient = httpClientBuilder.build();

        HttpComponentsHttpInvokerRequestExecutor requestExecutor = new HttpComponentsHttpInvokerRequestExecutor(httpClient);

        HttpInvokerProxyFactoryBean httpInvokerProxy = new HttpInvokerProxyFactoryBean();

        httpInvokerProxy.setHttpInvokerRequestExecutor(requestExecutor);
        httpInvokerProxy.setServiceUrl(serviceUrl);
        httpInvokerProxy.setServiceInterface(RdsService.class);
        // Must follow the three setters: it creates the proxy from the URL and interface set
        // above, and getObject returns that proxy.
        httpInvokerProxy.afterPropertiesSet();

        return (RdsService)httpInvokerProxy.getObject();
    }
}
