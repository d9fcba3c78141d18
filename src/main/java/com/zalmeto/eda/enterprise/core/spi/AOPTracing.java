/*
 * Logs a trace entry for an AspectJ join point when a call starts and again when it returns
 * normally. Both callbacks use one shared print method, differing only in the "before" or "after"
 * label. Each entry holds the target's simple class name, the method name, a line number taken
 * from the stack, and then each argument on its own line.
 */
package com.zalmeto.eda.enterprise.core.spi;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracing that logs join points before a method call and after it returns.
 *
 */
public class AOPTracing implements Tracing {

    /** The logger. */
    private static transient Logger logger = LoggerFactory.getLogger(AOPTracing.class);

    @Override
    public void before(JoinPoint jp) {
        print(jp, "before");
    }

    @Override
    public void afterReturning(JoinPoint jp) {
        print(jp, "after");
    }

    private void print(JoinPoint jp, String callType) {
        StringBuilder sb = new StringBuilder("[TRACE]");

        String targetName = jp.getTarget().getClass().getSimpleName();
        String methodName = jp.getSignature().getName();
        // Index 2 skips the getStackTrace frame and print itself, so this is the line inside
        // before or afterReturning, not a line in the traced method.
        int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

        sb.append("\n\t").append("Target Class[method name: line number]: ");
        sb.append(targetName).append("[").append(methodName).append(": ").append(lineNumber).append("]  <");
        sb.append(callType).append(" method call>");

        // Print function parameters
        Object[] args = jp.getArgs();
        if (args == null || args.length == 0) {
            // With no arguments only the header is logged.
            logger.info(sb.toString());
            return;
        }

        for (Object object : args) {
            sb.append("\n\t ").append(object);
        }
        logger.info(sb.toString());
    }

}
