/*
 * Tests the manager that turns jar bytes into class loaders per strategy. A loader is shared while
 * the same bytes are asked for under the same strategy, and different bytes get a new loader. A
 * uuid that is still held is refused, and users release by uuid. Loaded classes get a protection
 * domain whose code source ends in the strategy name, with narrow default permissions that a JSON
 * grant list can replace after the manager validates it. A class compiled at run time, outside the
 * test class path, ensures that classes really come from the jar bytes.
 */
package com.zalmeto.eda.runtime.common.secure.classloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.runtime.common.secure.classloader.api.ByteArrayClassLoaderManagerFactory;
import com.zalmeto.eda.runtime.common.secure.classloader.api.IByteArrayClassLoaderManager;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.SandboxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilePermission;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.Map;
import java.util.PropertyPermission;
import java.util.function.Supplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ByteArrayClassLoaderManagerTest {

    /**
     * A class rule keeps one folder for all tests, because the jars are built only once.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both jars hold the same class but a different resource, so their bytes, and the hash taken
     * of them, differ and the manager sees different code.
     */
    private static byte[] jar;
    private static byte[] otherJar;

    /** Compiles a class that is not on the test class path and packs it, a resource and a manifest into jar bytes. */
    @BeforeClass
    public static void buildJar() throws Exception {
        File source = new File(folder.newFolder("sandboxed"), "Greeter.java");
        // The source sits in a folder named after its package, and the compiler, given no output
        // directory, writes Greeter.class beside it.
        Files.write(source.toPath(), ("package sandboxed; public class Greeter implements java.util.function.Supplier<String> {"
                + " public String get() { return \"hello\"; } }").getBytes(StandardCharsets.UTF_8));
        // run returns 0 on success; the null streams fall back to the standard console streams.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        byte[] classBytes = Files.readAllBytes(new File(source.getParentFile(), "Greeter.class").toPath());

        jar = jar(classBytes, "hello resource");
        otherJar = jar(classBytes, "changed resource");
    }

    private static byte[] jar(byte[] classBytes, String resource) throws Exception {
        Manifest manifest = new Manifest();
        // The implementation title is the value that getManifest is later checked against.
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_TITLE, "greeter");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JarOutputStream writes the manifest first, and closing it in try-with-resources finishes
        // the archive before the bytes are taken.
        try (JarOutputStream out = new JarOutputStream(bytes, manifest)) {
            out.putNextEntry(new JarEntry("sandboxed/Greeter.class"));
            out.write(classBytes);
            out.putNextEntry(new JarEntry("greeting.txt"));
            out.write(resource.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void loadsClassesAndResourcesFromJarBytesInTheDefaultSandbox() throws Exception {
        IByteArrayClassLoaderManager manager = ByteArrayClassLoaderManagerFactory.getClassLoaderManager();
        // This overload takes no grant list, so the default sandbox applies.
        ClassLoader loader = manager.getClassLoader("strategy-a", "uuid-a1", jar);

        Class<?> greeter = loader.loadClass("sandboxed.Greeter");
        // Greeter is not on the test class path, so its defining loader being this one proves that
        // it came from the jar bytes.
        assertSame(loader, greeter.getClassLoader());
        assertEquals("hello", ((Supplier<?>) greeter.getDeclaredConstructor().newInstance()).get());
        try (InputStream in = loader.getResourceAsStream("greeting.txt")) {
            assertEquals("hello resource", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("greeter", manager.getManifest(loader).getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_TITLE));

        ProtectionDomain domain = greeter.getProtectionDomain();
        // The code source location ends with the strategy name, which ties each domain to its
        // strategy.
        assertTrue(domain.getCodeSource().getLocation().toString().endsWith("/strategy-a"));
        // The default sandbox allows reading java.version but neither user.home nor reading files.
        assertTrue(domain.implies(new PropertyPermission("java.version", "read")));
        assertFalse(domain.implies(new PropertyPermission("user.home", "read")));
        assertFalse(domain.implies(new FilePermission("/etc/passwd", "read")));

        // The same strategy and the same bytes under a new uuid return the loader already made.
        assertSame(loader, manager.getClassLoader("strategy-a", "uuid-a2", jar));
        try {
            // Asking again with uuid-a1 while it is still held fails with
            // IllegalArgumentException.
            manager.getClassLoader("strategy-a", "uuid-a1", jar);
            throw new AssertionError("a uuid is given once");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        // Different bytes get a new loader even under the same strategy.
        ClassLoader newer = manager.getClassLoader("strategy-a", "uuid-a3", otherJar);
        assertNotSame(loader, newer);
        manager.releaseClassLoader("uuid-a1");
        manager.releaseClassLoader("uuid-a2");
        manager.releaseClassLoader("uuid-a3");
        // After every uuid is released, jar is asked for again and must not be handed the loader
        // built for otherJar.
        assertNotSame(newer, manager.getClassLoader("strategy-a", "uuid-a4", jar));
        manager.releaseClassLoader("uuid-a4");
    }

    @Test
    public void newCodeAfterAReleasedLoaderIsCachedForTheCaller() throws Exception {
        IByteArrayClassLoaderManager manager = ByteArrayClassLoaderManagerFactory.getClassLoaderManager();
        // A loader for jar is made and released before different code arrives. The loader made for
        // otherJar must then be kept, so a second uuid asking for otherJar gets the same instance.
        manager.getClassLoader("strategy-d", "uuid-d1", jar);
        manager.releaseClassLoader("uuid-d1");
        ClassLoader newer = manager.getClassLoader("strategy-d", "uuid-d2", otherJar);
        assertSame(newer, manager.getClassLoader("strategy-d", "uuid-d3", otherJar));
        manager.releaseClassLoader("uuid-d2");
        manager.releaseClassLoader("uuid-d3");
    }

    /** Code A, then B, then A again: releasing the first A user leaves the fresh A loader's count alone. */
    @SuppressWarnings("unchecked")
    @Test
    public void releasingASupersededLoaderLeavesItsReplacementInUse() throws Exception {
        IByteArrayClassLoaderManager manager = ByteArrayClassLoaderManagerFactory.getClassLoaderManager();
        ClassLoader first = manager.getClassLoader("strategy-e", "uuid-e1", jar);
        manager.getClassLoader("strategy-e", "uuid-e2", otherJar);
        // Asking for jar again after otherJar gives a fresh loader rather than the first one.
        ClassLoader again = manager.getClassLoader("strategy-e", "uuid-e3", jar);
        assertNotSame(first, again);
        manager.releaseClassLoader("uuid-e1");

        // The private classLoaders map is read by reflection: strategy name, then Arrays.hashCode
        // of the jar bytes, then the wrapper holding the loader and its usage count.
        Field classLoaders = ByteArrayClassLoaderManager.class.getDeclaredField("classLoaders");
        classLoaders.setAccessible(true);
        ClassLoaderWrapper current = ((Map<String, Map<Integer, ClassLoaderWrapper>>) classLoaders.get(manager))
                .get("strategy-e").get(Arrays.hashCode(jar));
        assertSame(again, current.getClassLoader());
        // Releasing uuid-e1, a user of the superseded loader, must leave the count of the fresh
        // loader at 1, its only user being uuid-e3.
        assertEquals("users of the fresh loader", 1, current.getUsageCount());
        manager.releaseClassLoader("uuid-e2");
        manager.releaseClassLoader("uuid-e3");
    }

    @Test
    public void grantsAreCheckedAgainstThePermissionSpecification() throws Exception {
        IByteArrayClassLoaderManager manager = ByteArrayClassLoaderManagerFactory.getClassLoaderManager();
        // Each grant names a permission class with targets and, where that class takes them,
        // actions. This overload also takes a class loader, here the test's own.
        ClassLoader loader = manager.getClassLoader("strategy-b", "uuid-b1", jar,
                "[{\"permissionName\":\"java.io.FilePermission\",\"targets\":[\"/data/-\"],\"actions\":[\"read\"]},"
                + "{\"permissionName\":\"java.lang.RuntimePermission\",\"targets\":[\"getenv.HOME\"]}]",
                getClass().getClassLoader());
        ProtectionDomain domain = loader.loadClass("sandboxed.Greeter").getProtectionDomain();
        // Read on a path ending in a dash covers files below it, while write does not. The grant
        // list replaces the defaults, so reading java.version is now refused.
        assertTrue(domain.implies(new FilePermission("/data/in/a.csv", "read")));
        assertFalse(domain.implies(new FilePermission("/data/in/a.csv", "write")));
        assertTrue(domain.implies(new RuntimePermission("getenv.HOME")));
        assertFalse(domain.implies(new PropertyPermission("java.version", "read")));
        manager.releaseClassLoader("uuid-b1");

        // These are all refused with SandboxException: exiting the VM, an action that
        // FilePermission does not know, actions on a permission that takes none, AllPermission,
        // and text that is not JSON.
        assertRefused("[{\"permissionName\":\"java.lang.RuntimePermission\",\"targets\":[\"exitVM.0\"]}]");
        assertRefused("[{\"permissionName\":\"java.io.FilePermission\",\"targets\":[\"/data\"],\"actions\":[\"readwrite\"]}]");
        assertRefused("[{\"permissionName\":\"java.lang.RuntimePermission\",\"targets\":[\"getenv.HOME\"],\"actions\":[\"read\"]}]");
        assertRefused("[{\"permissionName\":\"java.security.AllPermission\",\"targets\":[\"*\"]}]");
        assertRefused("not json");
    }

    private void assertRefused(String grants) {
        try {
            // Only SandboxException counts as a refusal; any other exception escapes and fails the
            // test.
            ByteArrayClassLoaderManagerFactory.getClassLoaderManager().getClassLoader("strategy-c", "uuid-c", jar, grants);
            throw new AssertionError("grant accepted: " + grants);
        } catch (SandboxException expected) {
            // refused
        }
    }
}
