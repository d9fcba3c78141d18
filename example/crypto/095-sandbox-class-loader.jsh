// 095: load a class from jar bytes into a sandbox; the default grants let it read java.version only, JSON grants
// add what the permission specification allows
import com.zalmeto.eda.runtime.common.secure.classloader.api.ByteArrayClassLoaderManagerFactory;
import java.nio.file.*;
import java.util.jar.*;

var dir = Files.createTempDirectory("sandbox");
var source = Files.writeString(Files.createDirectories(dir.resolve("sandboxed")).resolve("Greeter.java"),
        "package sandboxed; public class Greeter implements java.util.function.Supplier<String> { public String get() { return \"hello\"; } }");
javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, source.toString());
var bytes = new java.io.ByteArrayOutputStream();
try (var jar = new JarOutputStream(bytes)) {
    jar.putNextEntry(new JarEntry("sandboxed/Greeter.class"));
    jar.write(Files.readAllBytes(dir.resolve("sandboxed/Greeter.class")));
}

var manager = ByteArrayClassLoaderManagerFactory.getClassLoaderManager();
var loader = manager.getClassLoader("example", "run-1", bytes.toByteArray());
var greeter = loader.loadClass("sandboxed.Greeter");
System.out.println(((java.util.function.Supplier<?>) greeter.getDeclaredConstructor().newInstance()).get()
        + " from " + greeter.getProtectionDomain().getCodeSource().getLocation());
System.out.println("may read java.version: " + greeter.getProtectionDomain().implies(new java.util.PropertyPermission("java.version", "read"))
        + ", user.home: " + greeter.getProtectionDomain().implies(new java.util.PropertyPermission("user.home", "read")));
manager.releaseClassLoader("run-1");

// loaders are shared per caller and code, so other grants go with another caller identifier
var granted = manager.getClassLoader("example-files", "run-2", bytes.toByteArray(),
        "[{\"permissionName\":\"java.io.FilePermission\",\"targets\":[\"/data/-\"],\"actions\":[\"read\"]}]");
System.out.println("granted: may read /data/in.csv: " + granted.loadClass("sandboxed.Greeter").getProtectionDomain()
        .implies(new java.io.FilePermission("/data/in.csv", "read")));
manager.releaseClassLoader("run-2");
/exit
