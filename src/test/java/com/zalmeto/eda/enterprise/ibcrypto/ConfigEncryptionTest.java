/*
 * Checks that configuration and activity values are encrypted and decrypted with keys that the key
 * managers generate and store. The first test writes ENC{...} values, encrypted with a stored key,
 * into a temporary home. It then loads the program's Spring files and reads the values back
 * decrypted, through a placeholder bean and through PropertiesRegistry. The other two tests build
 * an action registry by hand and check decryption and encryption of activity parameters and
 * message values. They also check what the crypt activities log. Each test changes the ib.home
 * system property, and restoreHome puts the previous value back.
 */
package com.zalmeto.eda.enterprise.ibcrypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.properties.PropertiesRegistry;
import com.zalmeto.eda.enterprise.ibcrypto.action.DecryptAction;
import com.zalmeto.eda.enterprise.ibcrypto.action.EncryptAction;
import com.zalmeto.eda.enterprise.ibcrypto.ipf.AbstractCryptActivity;
import com.zalmeto.eda.enterprise.ibcrypto.ipf.DecryptActivity;
import com.zalmeto.eda.enterprise.ibcrypto.ipf.EncryptActivity;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.utils.action.Action;
import com.zalmeto.eda.enterprise.utils.action.BaseActionRegistry;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.enterprise.utils.attributes.BaseParser;
import com.zalmeto.eda.runtime.common.crypto.BaseKeyManager;
import com.zalmeto.eda.runtime.common.crypto.CryptoKey;
import com.zalmeto.eda.runtime.common.crypto.CryptoUtil;
import com.zalmeto.eda.runtime.common.crypto.FileKeyManagementManager;
import com.zalmeto.eda.runtime.common.crypto.SymGenerateKeyManager;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/**
 * A key made by the 003 key managers in the home folder; the program's own Spring files (core, 035, 047) decrypt
 * ENC{...} values of connectivity.properties at start and hand the tenant properties, decrypted on read, to
 * PropertiesRegistry.
 */
public class ConfigEncryptionTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * Read once, when JUnit creates the instance for a test, so it holds the value from before the
     * test overwrote it.
     */
    private final String ibHome = System.getProperty("ib.home");

    @After
    public void restoreHome() {
        // A property that was unset before the test is cleared rather than set, so a null never
        // reaches System.setProperty and the next test sees the same state.
        if (ibHome == null) {
            System.clearProperty("ib.home");
        } else {
            System.setProperty("ib.home", ibHome);
        }
    }

    @Test
    public void decryptsConfigurationValuesAtStart() throws Exception {
        // The home must point at the temporary folder before FileResolver and the key managers
        // run, because they work under the ib.home key set on the next line.
        System.setProperty("ib.home", home.getRoot().getAbsolutePath());
        new FileResolver().setApplicationHomeDirKey("ib.home");
        // The key folder is made before storeKey, so the relative source key/cryptoKey.key has a
        // folder in the temporary home to be written into.
        home.newFolder("key");
        IBFileKeyManagementManager keyFile = new IBFileKeyManagementManager();
        keyFile.setSource("key/cryptoKey.key");
        BaseKeyManager keys = new BaseKeyManager();
        keys.setGenerateKeyManager(new SymGenerateKeyManager());
        keys.setKeyManagementManager(keyFile);
        // The key comes from the SymGenerateKeyManager, and storeKey passes it to the file
        // manager; the same key object then encrypts the values written below.
        CryptoKey key = keys.generateKey();
        keys.storeKey(key);

        File conf = home.newFolder("conf");
        // Only the Base64 ciphertext sits inside ENC{...}; once the configuration decrypts it at
        // start, the placeholder must resolve to the plain "cx_".
        write(new File(conf, "connectivity.properties"), "steps.file.prefix=ENC{" + encrypt(key, "cx_") + "}\n");
        write(new File(conf, "tenants.properties"),
                "rds.tenantid=tenant1\nrds.login=cx\nrds.password=ENC{" + encrypt(key, "pw") + "}\n");

        GenericApplicationContext context = new GenericApplicationContext();
        // A URLClassLoader over the conf folder, with the test's own loader as parent, lets class
        // path lookups made through the context reach the two properties files written above.
        context.setClassLoader(new URLClassLoader(new URL[] { conf.toURI().toURL() }, getClass().getClassLoader()));
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(context);
        reader.loadBeanDefinitions("classpath:META-INF/spring/connectivity-core.xml",
                "classpath:META-INF/spring/062-utils.xml", "classpath:META-INF/spring/035-ibcrypto.xml",
                "classpath:META-INF/spring/047-properties.xml");
        // A plain String bean whose only constructor argument is the placeholder; after refresh,
        // its value shows what the loaded configuration resolved ${steps.file.prefix} to.
        GenericBeanDefinition prefix = new GenericBeanDefinition();
        prefix.setBeanClass(String.class);
        prefix.getConstructorArgumentValues().addGenericArgumentValue("${steps.file.prefix}");
        context.registerBeanDefinition("prefix", prefix);
        // Refresh builds every bean; a failing decryption or an unresolved placeholder would fail
        // here, before any assertion runs.
        context.refresh();
        try {
            assertEquals("cx_", context.getBean("prefix"));
            assertEquals("tenant1", PropertiesRegistry.getTenantProperties().get("rds.tenantid"));
            // The decrypted tenant password comes back as a byte array, not a String, so it is
            // compared byte by byte.
            assertArrayEquals("pw".getBytes(), (byte[]) PropertiesRegistry.getTenantProperties().get("rds.password"));
        } finally {
            // Closing in finally releases the context even when an assertion fails.
            context.close();
        }
    }

    @Test
    public void encAndDecActionsOfActivityParamsDecryptAndEncrypt() throws Exception {
        FileKeyManagementManager keyFile = new FileKeyManagementManager();
        // The key file is an absolute path in the temporary folder, so this test does not depend
        // on ib.home.
        keyFile.setSource(home.newFile("cryptoKey.key").getAbsolutePath());
        CryptoKey key = new SymGenerateKeyManager().generateKey();
        keyFile.storeKey(key);
        DecryptAction decrypt = new DecryptAction();
        decrypt.setKeyManagementManager(keyFile);
        EncryptAction encrypt = new EncryptAction();
        encrypt.setKeyManagementManager(keyFile);
        BaseActionRegistry registry = new BaseActionRegistry();
        Map<String, Action> actions = new HashMap<>();
        // The "ENC" marker is bound to the DecryptAction: a parameter marked ENC holds ciphertext
        // and is read as plain text. "DEC" is bound the other way, to the EncryptAction.
        actions.put("ENC", decrypt);
        actions.put("DEC", encrypt);
        registry.registerMap(actions);
        AttributeContextFactory ctxFactory = new AttributeContextFactory();
        ctxFactory.setParser(new BaseParser());
        ctxFactory.setActionRegistry(registry);

        // Parameters are separated by '|', and the text before '#' picks the action; password
        // therefore reads as "pw", and token reads as the encryption of "abc".
        AttributeContext ctx = ctxFactory.create("ENC#password=" + encrypt(key, "pw") + "|DEC#token=abc");
        // An empty message means both values can only come from the parameters.
        Map<String, String> message = Collections.emptyMap();
        assertEquals("pw", AttributeUtils.getString(ctx, message, "password", null));
        String token = AttributeUtils.getString(ctx, message, "token", null);
        // The token read from the context is ciphertext; decrypting it with the same stored key
        // must give back "abc".
        assertEquals("abc", decrypt.execute(token));
    }

    @Test
    public void cryptActivitiesLogTheMessagePasswordEncryptedAndTheirParamDecrypted() throws Exception {
        FileKeyManagementManager keyFile = new FileKeyManagementManager();
        keyFile.setSource(home.newFile("cryptoKey.key").getAbsolutePath());
        CryptoKey key = new SymGenerateKeyManager().generateKey();
        keyFile.storeKey(key);
        DecryptAction decrypt = new DecryptAction();
        decrypt.setKeyManagementManager(keyFile);
        EncryptAction encrypt = new EncryptAction();
        encrypt.setKeyManagementManager(keyFile);
        BaseActionRegistry registry = new BaseActionRegistry();
        Map<String, Action> actions = new HashMap<>();
        actions.put("ENC", decrypt);
        actions.put("DEC", encrypt);
        registry.registerMap(actions);
        AttributeContextFactory ctxFactory = new AttributeContextFactory();
        ctxFactory.setParser(new BaseParser());
        ctxFactory.setActionRegistry(registry);
        EncryptActivity encryptActivity = new EncryptActivity();
        encryptActivity.setCtxFactory(ctxFactory);
        // An empty DEC value means the parameter itself supplies nothing; the test expects the
        // encrypt activity to log the message's password, "secret", in encrypted form.
        encryptActivity.setParams("DEC#password=");
        DecryptActivity decryptActivity = new DecryptActivity();
        decryptActivity.setCtxFactory(ctxFactory);
        decryptActivity.setParams("ENC#password=" + encrypt(key, "pw"));

        // The SLF4J logger is cast to the Logback Logger so that a ListAppender can be attached
        // and the level forced to DEBUG. Both changes are undone in finally, so other tests keep
        // the original level.
        Logger logger = (Logger) LoggerFactory.getLogger(AbstractCryptActivity.class);
        Level level = logger.getLevel();
        ListAppender<ILoggingEvent> log = new ListAppender<>();
        log.start();
        logger.addAppender(log);
        logger.setLevel(Level.DEBUG);
        try {
            DefaultMessage message = new DefaultMessage();
            message.put("password", "secret");
            // A process instance of an empty definition only serves as an execution that carries
            // the "message" variable for the two activities.
            ExecutionImpl execution = (ExecutionImpl) new ProcessDefinitionImpl("crypt", "crypt").createProcessInstance(null);
            execution.setVariable("message", message);
            encryptActivity.execute(execution);
            // A fresh empty message leaves the decrypt activity nothing but its parameter, so its
            // logged result must be the decrypted "pw".
            execution.setVariable("message", new DefaultMessage());
            decryptActivity.execute(execution);
        } finally {
            logger.detachAppender(log);
            logger.setLevel(level);
        }
        // Events are in call order: index 0 comes from the encrypt activity and index 1 from the
        // decrypt activity.
        String encrypted = log.list.get(0).getFormattedMessage();
        assertTrue(encrypted, encrypted.startsWith("encrypt result : "));
        // The text after the fixed prefix is the ciphertext, and decrypting it with the same key
        // must give back the message's "secret".
        assertEquals("secret", decrypt.execute(encrypted.substring("encrypt result : ".length())));
        assertEquals("decrypt result : pw", log.list.get(1).getFormattedMessage());
    }

    /**
     * Encrypts the default-charset bytes of the text and returns the Base64 result as a String,
     * the form both ENC{...} and the parameters expect.
     */
    private static String encrypt(CryptoKey key, String text) throws Exception {
        return new String(CryptoUtil.encryptBase64(key, text.getBytes()));
    }

    private static void write(File file, String text) throws Exception {
        // ISO-8859-1 is the encoding java.util.Properties uses when it loads from a byte stream;
        // the Base64 text written here is plain ASCII in any case.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
