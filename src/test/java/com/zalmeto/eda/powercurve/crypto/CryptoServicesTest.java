/*
 * Exercises the crypto helpers end to end. A keytool wrapper creates, imports and deletes keys in
 * a JCEKS store, and a `CryptoService` reads keys from that store by tag to encrypt strings, bytes
 * and streams into JSON envelopes. Another test checks that the keystore import command carries no
 * passwords. Further tests cover decryption with a wrong key and passphrase envelopes, and digests
 * with random salts that still match digests from the fixed-salt digester.
 */
package com.zalmeto.eda.powercurve.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.crypto.api.keystore.JCEKSKeySource;
import com.zalmeto.eda.powercurve.crypto.ciphers.CryptoException;
import com.zalmeto.eda.powercurve.crypto.digester.api.DigesterHelper;
import com.zalmeto.eda.powercurve.crypto.digester.impl.FixedSaltStringDigester;
import com.zalmeto.eda.powercurve.crypto.keytool.api.ImportKeystore;
import com.zalmeto.eda.powercurve.crypto.keytool.api.KeyHelper;
import com.zalmeto.eda.powercurve.crypto.services.impl.CryptoService;
import com.zalmeto.eda.powercurve.crypto.services.impl.PBECryptoService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptoServicesTest {

    /**
     * Password of the test keystore, and also the store password in the import command test.
     */
    private static final char[] PWD = "changeit".toCharArray();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keyToolKeysEncryptStringsBytesAndStreamsByKeyTag() throws Exception {
        String ks = new File(folder.getRoot(), "keys.jceks").getPath();
        // Keytool output is logged into the temporary folder.
        KeyHelper keyHelper = new KeyHelper(new File(folder.getRoot(), "keytool.log").getPath());
        assertTrue(keyHelper.createSecretKey(ks, "JCEKS", PWD, "data", "AES", 256));
        // An imported 16-byte AES key is listed, deleted and then gone, leaving only `data`.
        assertTrue(keyHelper.importSecKey(ks, "JCEKS", null, PWD, "imported", "AES", new byte[16], 128));
        assertTrue(keyHelper.getKeyStore(ks, "JCEKS", null, PWD).containsAlias("imported"));
        assertTrue(keyHelper.deleteKey(ks, "JCEKS", PWD, "imported"));
        assertFalse(keyHelper.getKeyStore(ks, "JCEKS", null, PWD).containsAlias("imported"));

        CryptoService service = new CryptoService(new JCEKSKeySource(ks, PWD));
        // The string envelope is JSON naming its cipher plugin, and the plaintext is not readable
        // in it.
        String envelope = service.encryptString(null, "data", "account 4711");
        JsonNode json = new ObjectMapper().readTree(envelope);
        assertEquals("aes.cbc.pkcs5.128", json.get("cipherPluginId").asText());
        assertFalse(envelope.contains("4711"));
        assertEquals("account 4711", service.decryptString(null, "data", envelope));

        // The same plugin id must be passed to decrypt.
        String bin = service.encryptBin("aes.cbc.pkcs5.256", null, "data", new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, service.decryptBin("aes.cbc.pkcs5.256", null, "data", bin));

        String file = new File(folder.getRoot(), "report.bin").getPath();
        // The ciphertext goes to the named file, with its envelope in a sibling file ending
        // `.envelope`.
        service.encryptStream("AES/CBC/PKCS5Padding", null, "data",
                new ByteArrayInputStream("line 1\nline 2".getBytes(StandardCharsets.UTF_8)), file);
        assertTrue(new File(file + ".envelope").exists());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        service.decryptStream("AES/CBC/PKCS5Padding", null, "data", file, plain);
        assertEquals("line 1\nline 2", plain.toString("UTF-8"));
    }

    @Test
    public void keytoolImportDoesNotPutPasswordsInItsArguments() {
        ImportKeystore iks = new ImportKeystore();
        iks.setSourceStorePath("new.jceks");
        iks.setSourceStorePass("source pass".toCharArray());
        iks.setStorePath("keys.jceks");
        iks.setStorePass(PWD);
        // Passwords must not appear in the argument array of the keytool command.
        String command = Arrays.toString(iks.getCommand());
        assertFalse(command, command.contains("source pass") || command.contains("changeit"));
    }

    @Test
    public void wrongKeyDoesNotDecrypt() throws Exception {
        // No key source here; keys are passed to each call.
        CryptoService service = new CryptoService();
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        SecretKey key = generator.generateKey();
        String envelope = service.encryptString(null, "tag", key, "secret");
        try {
            // a wrong key mostly fails on the padding; rarely the padding holds and the text is garbage
            assertFalse("secret".equals(service.decryptString(null, generator.generateKey(), envelope)));
        } catch (CryptoException expected) {
            // A padding failure is reported with this fixed message.
            assertEquals("Decryption failed", expected.getMessage());
        }
    }

    @Test
    public void passphraseEnvelopesRoundTrip() throws Exception {
        PBECryptoService service = new PBECryptoService();
        // The envelope records the PBE plugin; decryption needs only the passphrase and the
        // envelope.
        String envelope = service.encryptString("k1", null, "open sesame".toCharArray(), "payload");
        assertEquals("pbe.hmac.sha256.aes128", new ObjectMapper().readTree(envelope).get("cipherPluginId").asText());
        assertEquals("payload", service.decryptString("open sesame".toCharArray(), envelope));

        File data = new File(folder.getRoot(), "data.bin");
        service.encryptStream("PBEWithHmacSHA256AndAES_128", null, "k1", "pw".toCharArray(),
                new ByteArrayInputStream(new byte[] {9, 8, 7}), data.getPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Decrypting the stream takes only the file and passphrase; the algorithm and key ID are
        // not passed again.
        service.decryptStream(data.getPath(), "pw".toCharArray(), out);
        assertArrayEquals(new byte[] {9, 8, 7}, out.toByteArray());
        assertTrue(Files.size(data.toPath()) > 0);
    }

    @Test
    public void digestsMatchWithRandomSaltAndLegacyFixedSalt() {
        DigesterHelper helper = new DigesterHelper();
        String digest = helper.digest("secret");
        // The digest starts with the plugin id of the random-salt digester, which `matches` uses
        // to pick it.
        assertTrue(digest.startsWith("pluginId=random.sha-256.20000.28"));
        assertTrue(helper.matches("secret", digest));
        assertFalse(helper.matches("Secret", digest));
        // A fresh salt each time makes two digests of the same text differ.
        assertFalse(digest.equals(helper.digest("secret")));

        FixedSaltStringDigester legacy = new FixedSaltStringDigester();
        legacy.initializeDigester(1000, "SHA-256", 28);
        String legacyDigest = legacy.digest("secret");
        // The helper also matches digests from the fixed-salt digester, and an unknown plugin id
        // gives null.
        assertTrue(helper.matches("secret", legacyDigest));
        assertFalse(helper.matches("other", legacyDigest));
        assertNull(helper.getPluginById("unknown.plugin"));
    }
}
