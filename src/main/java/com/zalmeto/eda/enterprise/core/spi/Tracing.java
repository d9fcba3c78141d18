/*
 * Two callbacks that take an AspectJ join point, one run before a call and one after it returns.
 */
package com.zalmeto.eda.enterprise.core.spi;

import org.aspectj.lang.JoinPoint;

public interface Tracing {
    void before(JoinPoint joinPoint);

    void afterReturning(JoinPoint joinPoint);
}
