/*
 * Tests symmetric and asymmetric key generation and the keystore manager. Keys are stored as
 * secret-key, private-key and certificate entries in a JCEKS file, then read back through
 * `JCEKSKeySource` and `KeysHelper`. The signing key pair and its certificate are made by running
 * the JDK's `keytool` into a PKCS12 file. The last steps reopen the same store, first keeping its
 * entries and then recreating it empty.
 */
package com.zalmeto.eda.crypto.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.crypto.api.CryptoKey;
import com.zalmeto.eda.crypto.api.keystore.JCEKSKeySource;
import com.zalmeto.eda.crypto.api.keystore.KeysHelper;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.crypto.Cipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyStoreManagerTest {

    /**
     * One password serves both keystores and every key entry.
     */
    private static final char[] PWD = "changeit".toCharArray();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void generatedKeysAndCertificatesAreStoredAndReadBack() throws Exception {
        CryptoKey secret = new SymCryptoKeyGenerator().generateKey();
        assertEquals("AES", secret.getAlgorithm());
        // 32 bytes means the generated AES key is 256 bits long.
        assertEquals(32, secret.getEncryptKey().getEncoded().length);

        File p12 = new File(folder.getRoot(), "signer.p12");
        // Runs the running JDK's `keytool` to create an RSA key pair with a self-signed
        // `CN=Signer` certificate valid for two days; `inheritIO` passes its output through, and
        // exit code 0 is required.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
                "signer", "-keyalg", "RSA", "-dname", "CN=Signer", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", p12.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore signerStore = KeysHelper.getKeyStore(p12.getPath(), PWD);
        Certificate cert = signerStore.getCertificate("signer");
        // The signer key holds only the private key, which sits in the decrypt slot.
        CryptoKey signer = new CryptoKeyImpl();
        signer.setDecryptKey(KeysHelper.getPrivateKey(signerStore, "signer", PWD));

        String path = new File(folder.getRoot(), "keys.jceks").getPath();
        KeyStoreManager manager = new KeyStoreManager(path, "JCEKS", PWD, false);
        // The secret key is stored without a certificate chain, while the private key is given the
        // chain of its own certificate.
        manager.storeKey("data", secret, null);
        manager.storeKey("signer", signer, new Certificate[] {cert});
        manager.storeCertificate("partner", cert);

        JCEKSKeySource source = new JCEKSKeySource(path, PWD);
        assertArrayEquals(secret.getEncryptKey().getEncoded(), source.getSecretKey("data", "AES").getEncoded());
        assertEquals(signer.getDecryptKey(), source.getPrivateKey("signer"));
        assertEquals(cert.getPublicKey(), source.getPublicKey("partner"));

        // Opening an existing store with `false` keeps its entries, so the secret key written
        // earlier is still there after a new certificate is added.
        new KeyStoreManager(path, "JCEKS", PWD, false).storeCertificate("second", cert);
        assertNotNull(new JCEKSKeySource(path, PWD).getSecretKey("data"));
        // With `true` the store at the path is recreated, and afterwards it has no aliases.
        new KeyStoreManager(path, "JCEKS", PWD, true);
        assertFalse(KeysHelper.getKeyStore(null, "JCEKS", path, PWD).aliases().hasMoreElements());

        String certFile = new File(folder.getRoot(), "signer.cer").getPath();
        // The certificate written to a file must load back equal to the original.
        KeyStoreManager.saveCertificate(cert, certFile);
        assertEquals(cert, KeysHelper.loadCertificate(certFile));
    }

    @Test
    public void asymmetricGeneratorPutsThePublicKeyInTheEncryptSlot() throws Exception {
        // The generated pair puts the public key in the encrypt slot and the private key in the
        // decrypt slot, so text encrypted with the first decrypts with the second.
        CryptoKey pair = new AsymCryptoKeyGenerator().generateKey();

        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, pair.getEncryptKey());
        byte[] encrypted = cipher.doFinal("pin".getBytes());
        cipher.init(Cipher.DECRYPT_MODE, pair.getDecryptKey());
        assertTrue(new String(cipher.doFinal(encrypted)).equals("pin"));
    }
}
