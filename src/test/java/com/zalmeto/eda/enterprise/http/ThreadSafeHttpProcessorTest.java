package com.zalmeto.eda.enterprise.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A program that has loaded the HTTP processor (and so started its idle-connection monitor) ends once it stops. */
public class ThreadSafeHttpProcessorTest {

    /** Run in the JVM of the test below: loads the processor class and returns. */
    public static void main(String[] args) throws Exception {
        Class.forName(ThreadSafeHttpProcessor.class.getName());
    }

    @Test
    public void jvmEndsAfterItsMainReturns() throws Exception {
        Process jvm = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
                + "java", "-cp", System.getProperty("java.class.path"), ThreadSafeHttpProcessorTest.class.getName())
                .redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
        try {
            assertTrue("the JVM ends although the idle-connection monitor runs", jvm.waitFor(60, TimeUnit.SECONDS));
            assertEquals("the class is loaded and main returns", 0, jvm.exitValue());
        } finally {
            jvm.destroyForcibly();
        }
    }
}
