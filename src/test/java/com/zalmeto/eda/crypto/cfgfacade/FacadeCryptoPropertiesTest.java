/*
 * Tests a configuration facade that encrypts the listed sensitive values of properties and XML
 * files and hands them back decrypted, along with the Jasypt handler setup, a standalone
 * encryption facade, and the Spring placeholder and factory bean. Before each test a handler
 * configuration file is written, and its path goes into a system property, so every facade and
 * handler built during the test reads the same inline-password JASYPT setup. Several tests read
 * the raw file after `load` to show that loading rewrites the file on disk, not only the values
 * held in memory. The `@After` step clears every system property a test may have set.
 */
package com.zalmeto.eda.crypto.cfgfacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.crypto.cfgfacade.props.DefaultEncryptionFacade;
import com.zalmeto.eda.crypto.cfgfacade.props.FacadeCryptoProperties;
import com.zalmeto.eda.crypto.cfgfacade.props.HandlerFactory;
import com.zalmeto.eda.crypto.cfgfacade.spring.SpringEncryptablePropertiesFactoryBean;
import com.zalmeto.eda.crypto.cfgfacade.spring.SpringEncryptablePropertyPlaceholder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.core.io.FileSystemResource;

public class FacadeCryptoPropertiesTest {

    /**
     * System property that carries the path of the handler configuration file written in
     * `handlerWithInlinePassword`.
     */
    private static final String CONFIG = "com.zalmeto.eda.crypto.cfgfacade.config";
    /**
     * Key whose value names the sensitive keys of a file, as `db.password` in the files below.
     */
    private static final String SENSITIVE = "com.zalmeto.eda.crypto.cfgfacade.encrypted.properties";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void handlerWithInlinePassword() throws Exception {
        // Chooses the JASYPT handler with autoencrypt on and the password given inline, so loading
        // a file with a plaintext sensitive value stores it back as `ENC(...)`.
        System.setProperty(CONFIG, write("handler.properties", "crypto.cfgfacade.handler=JASYPT",
                "crypto.cfgfacade.autoencrypt=true", "jasypt.password.location=inline", "jasypt.password=s3cret",
                "jasypt.algorithm=PBEWithMD5AndDES", "jasypt.key.obtention.iteration=1000").getPath());
    }

    @After
    public void clear() {
        // Clearing these keeps one test's handler path and exported values from leaking into later
        // tests in the same JVM.
        System.clearProperty(CONFIG);
        System.clearProperty("cfgfacade.test.password");
        System.clearProperty("cfgfacade.test.exported");
    }

    @Test
    public void sensitiveValuesAreEncryptedInTheFileAndReadDecrypted() throws Exception {
        // Marks `db.password` as sensitive, asks for `cfgfacade.test.exported` to be copied into
        // the system properties, and uses a `%HOME%` placeholder for the environment variable.
        File cfg = write("app.cfg", "db.user=scott", "db.password=tiger", SENSITIVE + "=db.password",
                "com.zalmeto.eda.crypto.cfgfacade.system.properties=cfgfacade.test.exported",
                "cfgfacade.test.exported=yes", "home=%HOME%/app");

        FacadeCryptoProperties facade = new FacadeCryptoProperties();
        assertTrue(facade.load(cfg));
        assertEquals("tiger", facade.getProperties().getProperty("db.password"));
        assertEquals("yes", System.getProperty("cfgfacade.test.exported"));
        // The `%HOME%` placeholder is resolved from the process environment, so the expected value
        // is built the same way.
        assertEquals(System.getenv("HOME") + "/app", facade.getString("home"));

        // The file on disk must now hold the value as `ENC(`, a handler header line written with
        // spaces around `=`, and the placeholder rewritten as `${env:HOME}`.
        String stored = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("tiger"));
        assertTrue(stored.contains("db.password=ENC("));
        assertTrue(stored.contains("com.zalmeto.eda.crypto.cfgfacade.handler = JASYPT"));
        assertTrue(stored.contains("home=${env:HOME}/app"));

        // A second instance reads the already encrypted file through `setLocation` and the
        // no-argument `load`, and gets the plain values back.
        FacadeCryptoProperties reread = new FacadeCryptoProperties();
        reread.setLocation(cfg);
        assertTrue(reread.load());
        assertEquals("tiger", reread.getString("db.password"));
        assertEquals("scott", reread.getString("db.user"));
        // A file that does not exist makes `load` return false rather than throw.
        assertFalse(new FacadeCryptoProperties().load(new File(folder.getRoot(), "missing.cfg")));
    }

    @Test
    public void storeWritesANewSensitiveValueEncryptedAndKeepsItReadable() throws Exception {
        File cfg = write("store.cfg", "db.password=tiger", SENSITIVE + "=db.password");
        FacadeCryptoProperties facade = new FacadeCryptoProperties();
        assertTrue(facade.load(cfg));
        // `api.key` is added to the sensitive keys before it is set, so `store` writes it
        // encrypted while `getString` still returns `k-123`.
        facade.setSensitiveKeys(new String[] {"db.password", "api.key"});
        facade.setProperty("api.key", "k-123");
        facade.store();

        String stored = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("k-123"));
        assertFalse(stored.contains("tiger"));
        assertEquals("k-123", facade.getString("api.key"));
        assertEquals("tiger", facade.getString("db.password"));
    }

    @Test
    public void fileOfAnotherHandlerTypeIsRefused() throws Exception {
        // The handler type in the file header is checked on load, and any name other than a
        // supported handler is refused.
        File cfg = write("other.properties", "com.zalmeto.eda.crypto.cfgfacade.handler=OTHER", "db.password=ENC(abc)");
        try {
            new FacadeCryptoProperties().load(cfg);
            // Reached only if `load` did not throw, which makes the test fail.
            throw new AssertionError("OTHER is no handler type");
        } catch (org.apache.commons.configuration.ConfigurationException expected) {
            assertEquals("This type of handler 'OTHER' is not supported.", expected.getMessage());
        }
    }

    @Test
    public void passwordComesFromEnvironmentOrFile() throws Exception {
        Properties conf = new Properties();
        // With location `envVar`, `jasypt.password` holds the name of a variable, not the
        // password; the test provides that variable as a system property.
        conf.setProperty("jasypt.password.location", "envVar");
        conf.setProperty("jasypt.password", "cfgfacade.test.password");
        conf.setProperty("jasypt.key.obtention.iteration", "1000");
        System.setProperty("cfgfacade.test.password", "from-env");
        IHandler fromEnv = new JasyptConf(conf).createHandler();

        conf.setProperty("jasypt.password.location", "file");
        // With location `file`, `jasypt.password` is a path, and the file holds the same password,
        // so a value encrypted by one handler decrypts with the other.
        conf.setProperty("jasypt.password", write("password.txt", "from-env").getPath());
        IHandler fromFile = new JasyptConf(conf).createHandler();
        assertEquals("value", fromFile.decryptValue(fromEnv.encryptValue("value")).trim());

        conf.setProperty("jasypt.password", new File(folder.getRoot(), "none.txt").getPath());
        // When the password file is missing, `createHandler` returns null instead of throwing.
        assertNull(new JasyptConf(conf).createHandler());
    }

    @Test
    public void xmlAndInMemoryStoresEncryptTheListedKeys() throws Exception {
        // In XML, the `encrypted` element under the facade's own section lists the sensitive keys,
        // and the dotted key `db.password` maps to the nested `db/password` element.
        File xml = write("app.xml", "<config>",
                "<com-zalmeto-eda-crypto-cfgfacade><encrypted>db.password</encrypted></com-zalmeto-eda-crypto-cfgfacade>",
                "<db><password>tiger</password></db>", "</config>");
        FacadeCryptoProperties facade = new FacadeCryptoProperties();
        assertTrue(facade.load(xml));
        assertEquals("tiger", facade.getString("db.password"));
        String stored = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
        assertTrue(stored.contains("<password>ENC("));
        // `getInputStream` serves the configuration without the facade's own section.
        assertFalse(new String(facade.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains("com-zalmeto-eda-crypto-cfgfacade"));

        FacadeCryptoProperties memory = new FacadeCryptoProperties();
        // An empty stream under the name `inmemory` has no file behind it; `store` then still
        // leaves the plain value readable.
        memory.load(new ByteArrayInputStream(new byte[0]), "inmemory");
        memory.setSensitiveKeys(new String[] {"api.key"});
        memory.setProperty("api.key", "k-123");
        memory.store();
        assertEquals("k-123", memory.getString("api.key"));
    }

    @Test
    public void springBeansAndEncryptionFacadeDecrypt() throws Exception {
        // The handler comes from the configuration named by `CONFIG`, so it uses the inline
        // password set in `@Before`.
        IHandler handler = HandlerFactory.getInstance();
        DefaultEncryptionFacade encryption = new DefaultEncryptionFacade();
        encryption.setEncryptHandler(handler);
        String encrypted = encryption.encrypt("tiger");
        assertTrue(encrypted.startsWith("ENC("));
        assertEquals("tiger", encryption.decrypt(encrypted));

        // The Spring file holds the `ENC(...)` value made above next to a plain URL, so both the
        // encrypted path and the plain path are checked.
        File cfg = write("spring.properties", "db.password=" + encrypted, "db.url=jdbc:h2:mem:x");
        DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
        factory.registerBeanDefinition("url", new RootBeanDefinition(StringBuilder.class));
        // The `${db.password}` placeholder in the bean's constructor argument must be resolved to
        // the decrypted value when the bean factory is post-processed.
        factory.getBeanDefinition("url").getConstructorArgumentValues().addGenericArgumentValue("${db.password}");
        SpringEncryptablePropertyPlaceholder placeholder = new SpringEncryptablePropertyPlaceholder();
        placeholder.setLocation(new FileSystemResource(cfg));
        placeholder.postProcessBeanFactory(factory);
        assertEquals("tiger", factory.getBean("url").toString());

        SpringEncryptablePropertiesFactoryBean properties = new SpringEncryptablePropertiesFactoryBean();
        properties.setLocations(new org.springframework.core.io.Resource[] {new FileSystemResource(cfg)});
        // `afterPropertiesSet` loads the given locations; plain values such as `db.url` pass
        // through unchanged.
        properties.afterPropertiesSet();
        assertEquals("tiger", properties.getObject().getProperty("db.password"));
        assertEquals("jdbc:h2:mem:x", properties.getObject().getProperty("db.url"));
    }

    /**
     * Joins the lines with `\n`, writes them as UTF-8 into the temporary folder, and returns the
     * file so callers can pass it or its path on.
     */
    private File write(String name, String... lines) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
