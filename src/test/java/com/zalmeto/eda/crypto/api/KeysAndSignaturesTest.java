/*
 * Exercises the crypto helpers against real key stores made once for the class in a temporary
 * folder. Class setup runs the JDK keytool to make a PKCS12 store with an RSA signing pair. It
 * then builds a JCEKS store holding an AES key and that pair's certificate, and the tests read
 * these two files. The tests sign and verify a file and look keys up through single sources and
 * through a provider over two sources. They also read a certificate-only JKS store and check the
 * lengths and ranges of random values.
 */
package com.zalmeto.eda.crypto.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.crypto.api.keystore.JCEKSKeySource;
import com.zalmeto.eda.crypto.api.keystore.JKSKeySource;
import com.zalmeto.eda.crypto.api.keystore.KeyProvider;
import com.zalmeto.eda.crypto.api.keystore.KeysHelper;
import com.zalmeto.eda.crypto.api.keystore.PKCS12KeySource;
import com.zalmeto.eda.crypto.api.random.RandomGenUtil;
import com.zalmeto.eda.crypto.api.signature.DigSigHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.NoSuchElementException;

import javax.crypto.KeyGenerator;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeysAndSignaturesTest {

    /**
     * One password guards every store and every key entry in these tests.
     */
    private static final char[] PWD = "changeit".toCharArray();

    /**
     * A class rule, so the folder and the stores made in it outlive each test and are removed
     * after the last one.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static File p12;
    private static File jceks;

    /** A PKCS12 store with an RSA key pair "signer" (made by the JDK keytool) and a JCEKS store with an AES key "data". */
    @BeforeClass
    public static void makeKeyStores() throws Exception {
        p12 = new File(folder.getRoot(), "sign.p12");
        // keytool runs as a child process with its output passed through; a nonzero exit code
        // fails setup.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
                "signer", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Signer", "-validity", "2", "-storetype",
                "PKCS12", "-keystore", p12.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());

        jceks = new File(folder.getRoot(), "data.jceks");
        KeyStore ks = KeyStore.getInstance("JCEKS");
        // Loading from null creates an empty store to fill in memory.
        ks.load(null, null);
        ks.setEntry("data", new KeyStore.SecretKeyEntry(KeyGenerator.getInstance("AES").generateKey()),
                new KeyStore.PasswordProtection(PWD));
        // The certificate entry lets the JCEKS source return a public key without holding the
        // private key.
        ks.setCertificateEntry("partner", KeysHelper.getCertificate(p12.getPath(), PWD, "signer"));
        try (FileOutputStream out = new FileOutputStream(jceks)) {
            ks.store(out, PWD);
        }
    }

    @Test
    public void signsFileAndVerifiesItWithTheKeyStoreOnTheClassPath() throws Exception {
        File report = folder.newFile("report.txt");
        Files.write(report.toPath(), "total=42".getBytes(StandardCharsets.UTF_8));

        byte[] signature = DigSigHelper.signFile(p12.getPath(), PWD, "signer", PWD, report.getPath());
        // The signature file is written beside the input and named by its canonical path plus
        // .signature.
        String signatureFile = DigSigHelper.saveSignature(report.getPath(), signature);
        assertEquals(report.getCanonicalPath() + ".signature", signatureFile);

        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        // The verify and sign calls below get the store by the bare name sign.p12, which this
        // loader resolves against the temporary folder. The old loader is restored in finally, so
        // later tests are not affected.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {folder.getRoot().toURI().toURL()}));
        try (FileInputStream content = new FileInputStream(report);
                FileInputStream sign = new FileInputStream(signatureFile)) {
            assertTrue(DigSigHelper.verify("sign.p12", PWD, content, sign));
            // Changed content must fail against the same signature.
            assertFalse(DigSigHelper.verify("sign.p12", PWD, "total=43".getBytes(StandardCharsets.UTF_8), signature));
            // SHA256withRSA uses PKCS#1 v1.5 padding, which is deterministic, so signing the same
            // bytes again must give the same signature.
            assertArrayEquals(signature, DigSigHelper.sign("sign.p12", PWD, "signer", PWD, DigSigHelper.readFile(report.getPath())));
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }

        Certificate cert = KeysHelper.getCertificate(p12.getPath(), PWD, "signer");
        assertEquals("SHA256withRSA", DigSigHelper.getSigAlgorithm(cert));
        // The certificate is encoded and parsed again, so verification works from a loaded
        // certificate alone.
        assertTrue(DigSigHelper.verify(KeysHelper.loadCertificate(new ByteArrayInputStream(cert.getEncoded())),
                new FileInputStream(report), signature));
    }

    @Test
    public void keySourcesFindKeysByAliasAndAlgorithm() throws Exception {
        JCEKSKeySource jceksSource = new JCEKSKeySource(jceks.getPath(), PWD);
        PKCS12KeySource p12Source = new PKCS12KeySource(p12.getPath(), PWD);

        // The algorithm filter ignores case: aes matches the AES key, while DESede finds nothing
        // and gives null.
        assertEquals("AES", jceksSource.getSecretKey("data", "aes").getAlgorithm());
        assertNull(jceksSource.getSecretKey("data", "DESede"));
        // partner is a certificate entry, so only its public key is available.
        assertEquals("RSA", jceksSource.getPublicKey("partner").getAlgorithm());
        assertEquals("RSA", p12Source.getPrivateKey("signer", "RSA").getAlgorithm());
        assertEquals(p12Source.getPublicKey("signer"), KeysHelper.extractPublicKey(
                KeysHelper.getKeyStore(null, "PKCS12", p12.getPath(), PWD), "signer", PWD));
        // An algorithm lookup returns the standard name together with its OID constant.
        assertArrayEquals(new String[] {"HmacSHA256", PKCS12KeySource.HMAC_SHA256_OID}, p12Source.getAlgNames("HmacSHA256"));

        // The provider finds keys from either source: data exists only in JCEKS and signer only in
        // PKCS12, and a key in neither gives null.
        KeyProvider provider = new KeyProvider();
        provider.addSource(jceksSource);
        provider.addSource(p12Source);
        assertNotNull(provider.getSecretKey("data"));
        assertNotNull(provider.getPrivateKey("signer"));
        assertNull(provider.getSecretKey("unknown"));
        // The lookup must throw; returning from the catch passes the test, and falling through
        // fails it.
        try {
            provider.getPassphrase("data");
        } catch (NoSuchElementException expected) {
            return;
        }
        throw new AssertionError("a key store source holds no passphrases");
    }

    @Test
    public void jksSourceHoldsNoSecretKeys() throws Exception {
        File jks = new File(folder.getRoot(), "trust.jks");
        // A JKS store holding only the signer's certificate and no key entry.
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(null, null);
        ks.setCertificateEntry("partner", KeysHelper.getCertificate(p12.getPath(), PWD, "signer"));
        try (FileOutputStream out = new FileOutputStream(jks)) {
            ks.store(out, PWD);
        }

        JKSKeySource source = new JKSKeySource(jks.getPath(), PWD);
        assertEquals("JKS", source.getType());
        assertNotNull(source.getPublicKey("partner", "RSA"));
        // A certificate entry is not a secret key, so the lookup gives null.
        assertNull(source.getSecretKey("partner"));
    }

    @Test
    public void randomValuesHaveTheAskedLength() {
        assertEquals(16, RandomGenUtil.genRandomBytes(16).length);
        String random = RandomGenUtil.genRandomString(30);
        assertEquals(30, random.length());
        // Only letters, digits, underscore and dash may appear.
        assertTrue(random.matches("[A-Za-z0-9_-]+"));
        int value = RandomGenUtil.getRandomInt(3);
        // The bound is exclusive: 3 gives 0, 1 or 2.
        assertTrue(value >= 0 && value < 3);
    }
}
