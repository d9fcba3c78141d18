/*
 * Compiles annotated sources in memory with the system compiler, so the annotation processor on
 * the test classpath reports missing storage annotations as errors. It also round-trips an object
 * through `StorageHelper`, reads back a plain, unzipped stream, and shows the allow-list filter
 * rejecting a class it does not list.
 */
package com.zalmeto.eda.framework.storage.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmeto.eda.framework.storage.interfaces.util.StorageHelper;
import com.zalmeto.eda.security.util.SecureObjectInputFilter;

import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The storage annotations checked by the registered annotation processor while javac
 * compiles annotated classes, and the StorageHelper serialisation round trip with its filter.
 */
public class StorageJobTest {

    /**
     * Each compile writes its class files into a new folder here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Prepended to every source: puts it in package `demo` and imports the storage annotations.
     */
    private static final String HEADER = "package demo; import com.zalmeto.eda.framework.storage.interfaces.annotation.*; ";

    /**
     * The URI path must end in the public class name plus `.java`, or javac rejects the public
     * class.
     */
    private static JavaFileObject source(String name, String code) {
        return new SimpleJavaFileObject(URI.create("string:///demo/" + name + ".java"), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return HEADER + code;
            }
        };
    }

    /**
     * Only error diagnostics are returned; warnings are dropped. Compiler text output goes to a
     * discarded writer.
     */
    private List<String> compile(JavaFileObject... sources) throws Exception {
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        // The test classpath gives javac both the annotations and the registered processor.
        List<String> options = Arrays.asList("-d", tmp.newFolder().getPath(), "-classpath", System.getProperty("java.class.path"));
        boolean ok = javac.getTask(new StringWriter(), null, diagnostics, options, null, Arrays.asList(sources)).call();
        List<String> errors = new ArrayList<>();
        diagnostics.getDiagnostics().forEach(d -> {
            if (d.getKind() == javax.tools.Diagnostic.Kind.ERROR) {
                errors.add(d.getMessage(null));
            }
        });
        // The task result must agree with the error list: success exactly when no error was
        // reported.
        assertEquals(errors.toString(), ok, errors.isEmpty());
        return errors;
    }

    @Test
    public void annotationsCheckedAtCompileTime() throws Exception {
        assertEquals(Collections.emptyList(), compile(source("Rule",
            "@StorableArtifact public class Rule implements java.io.Serializable {"
            + " @ArtifactName private String name; @ArtifactUniqueId private String id; @StorableProperty private int size; }")));

        List<String> errors = compile(source("Broken",
            "@StorableArtifact public class Broken implements java.io.Serializable { @StorableProperty private int size; }"));
        // Errors come in this order: the name annotation first, then the unique ID.
        assertEquals(Arrays.asList("@ArtifactName is mandatory", "@ArtifactUniqueId is mandatory"), errors);
    }

    /** A stored value. */
    public static class Stored implements Serializable {
        private static final long serialVersionUID = 1L;
        String name = "rule";
    }

    @Test
    public void serialisationRoundTripWithInputFilter() throws Exception {
        byte[] data = StorageHelper.serialize(new Stored());
        // Entries are class name prefixes; `Stored` is nested, so its binary name starts with the
        // test class name and passes.
        SecureObjectInputFilter allowed = new SecureObjectInputFilter(
            Arrays.asList("java.", StorageJobTest.class.getName()));
        Stored back = (Stored) StorageHelper.deserialize(data, getClass().getClassLoader(), allowed);
        assertEquals("rule", back.name);

        // Data stored without gzip is read as it is.
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(plain)) {
            out.writeObject(new Stored());
        }
        assertEquals("rule", ((Stored) StorageHelper.deserialize(plain.toByteArray(), getClass().getClassLoader(), allowed)).name);

        try {
            // Without the test class prefix, `Stored` is rejected, and the filter's `REJECTED`
            // status appears in the exception message.
            StorageHelper.deserialize(data, getClass().getClassLoader(), new SecureObjectInputFilter(Arrays.asList("java.")));
            fail("class not on the allow list");
        } catch (InvalidClassException expected) {
            assertTrue(expected.getMessage().contains("REJECTED"));
        }
    }
}
