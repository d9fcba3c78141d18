/*
 * Encrypts and decrypts text, byte arrays and streams as an OSGi component registered under
 * ICryptoService. Each key-tag overload resolves a Key through getKeyFromKeySource and then
 * delegates to the matching Key overload. String and binary calls obtain a cipher plugin from the
 * inherited getCipherPluginById and let that plugin build or read the envelope string. Stream
 * calls instead build a javax.crypto Cipher through the shared AESCipherFactory, keep the IV in an
 * AESEnvelope, and move data in 4096-byte chunks. The two protected lookup hooks supply
 * CipherPlugin instances to the base class, one through ServiceLoader and one from the built-in
 * AES 128 and AES 256 classes.
 */
package com.zalmeto.eda.powercurve.crypto.services.impl;

import com.zalmeto.eda.crypto.api.keystore.IKeySource;
import com.zalmeto.eda.powercurve.crypto.ciphers.CryptoException;
import com.zalmeto.eda.powercurve.crypto.ciphers.Envelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.Plugin;
import com.zalmeto.eda.powercurve.crypto.ciphers.blocks.api.AbstractEnvelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.blocks.api.CipherPlugin;
import com.zalmeto.eda.powercurve.crypto.ciphers.blocks.impl.AESCipherFactory;
import com.zalmeto.eda.powercurve.crypto.ciphers.blocks.impl.AESEnvelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.blocks.impl.CipherPluginAES128;
import com.zalmeto.eda.powercurve.crypto.ciphers.blocks.impl.CipherPluginAES256;
import com.zalmeto.eda.powercurve.crypto.services.api.AbstractCryptoService;
import com.zalmeto.eda.powercurve.crypto.services.api.ICryptoService;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.NoSuchElementException;
import java.util.ServiceLoader;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.osgi.service.component.annotations.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the interface ICryptoService.
 * Methods taking a key tag in place of a <code>Key</code> resolve the key from the key source.
 */

@Component(service = ICryptoService.class, immediate=true)
public class CryptoService extends AbstractCryptoService implements ICryptoService {

    /**
     * Debug calls below are wrapped in isDebugEnabled checks, so LoggerUtilities.getMessage does
     * not build an argument array or format text when debug logging is off.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CryptoService.class);

    /**
     * One factory per service instance, shared by every stream call. The string and binary paths
     * never use it because their plugins create their own ciphers.
     */
    private final AESCipherFactory cipherFry = new AESCipherFactory();

    /**
     * Creates a service without a key source, using the AES 128 plugin as default.
     */
    public CryptoService() {
        // No key source is passed here. Any key-tag overload then reaches getKeyFromKeySource,
        // which throws IllegalStateException while the inherited ks is null. Only the Key
        // overloads are usable in that state.
        defaultPluginId = "aes.cbc.pkcs5.128";
    }

    /**
     * Constructor for the <code>CryptoService</code> to include the <code>IKeySource</code> implementation, which is needed for the <code>AbstractCryptoService</code> methods requiring a key tag <code>String</code> in place of a <code>Key</code>.
     * @param keySource - the <code>IKeySource</code> instance become a member of this <code>CryptoService</code>
     */
    public CryptoService(IKeySource keySource) {
        // The key source is handed to the base class, and getKeyFromKeySource later reads it
        // through the inherited ks field.
        super(keySource);
        defaultPluginId = "aes.cbc.pkcs5.128";
    }

    /**
     * Encrypts with the default cipher plugin.
     * @see ICryptoService
     * @param provider the security provider
     * @param keyTag identifier for the encryption key to use
     * @param key key to use for the encryption
     * @param value the text string to encrypt
     * @return envelope string
     * @throws CryptoException
     */
    @Override
    public String encryptString(
            String provider,
            String keyTag,
            Key key,
            String value)
            throws CryptoException {

        // The default id is fetched at call time and placed first in the argument list of the
        // five-argument overload. Callers of this variant therefore never name a plugin.
        String pluginId = getDefaultPluginId();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage(
                    "Encrypting as envelope; (default)[{}] [{}]",
                    new Object[]{pluginId, provider}));
        }
        String cipherTextString;
        // This delegates to the overload whose first parameter is pluginId. Swapping pluginId and
        // provider would silently look up a plugin by the provider name.
        cipherTextString = encryptString(
                pluginId,
                provider,
                keyTag, key, value);
        return cipherTextString;
    }

    @Override
    public String encryptString(
            String provider,
            String keyTag,
            String value)
            throws CryptoException {

        // The key is resolved before any plugin lookup. A missing key source raises
        // IllegalStateException and an unknown tag raises NoSuchElementException, and neither is
        // wrapped in CryptoException.
        return encryptString(
                provider,
                keyTag,
                getKeyFromKeySource(keyTag),
                value
        );
    }

    /**
     * Encrypts the value with the cipher plugin identified by pluginId.
     *
     * @param pluginId
     * @param provider
     * @param keyTag
     * @param key
     * @param value
     * @return cipher text envelope in string form
     */
    @Override
    public String encryptString(
            String pluginId,
            String provider,
            String keyTag,
            Key key,
            String value)
            throws CryptoException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage(
                    "Encrypting as envelope; [{}] [{}]",
                    new Object[]{pluginId, provider}));
        }
        String cipherTextString;
        // The object returned by the base class lookup is cast to CipherPlugin, so the plugin
        // registry must hold CipherPlugin instances for this cast to succeed.
        CipherPlugin cipherPlugin = (CipherPlugin) getCipherPluginById(pluginId);
        // keyTag travels to the plugin together with the already-resolved key, and the plugin
        // alone decides how the result string is formed.
        cipherTextString = cipherPlugin.encrypt(provider, keyTag, key, value);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage(
                    "Encrypted as envelope; [{}] [{}]",
                    new Object[]{pluginId, provider}));
        }
        return cipherTextString;
    }

    @Override
    public String encryptString(
            String pluginId,
            String provider,
            String keyTag,
            String value)
            throws CryptoException {

        // The tag serves twice here: it resolves the key and is also passed through unchanged as
        // keyTag.
        return encryptString(
                pluginId,
                provider,
                keyTag,
                getKeyFromKeySource(keyTag),
                value
        );
    }

    /**
     * Reverse the plain text-to-cipher text process to get the original content back.
     * @param pluginId : specific to algorithm(s) and implementation(s)
     * @param provider
     * @param key
     * @param pluginEncodedValue : envelope string
     */
    @Override
    public String decryptString(
            String pluginId
            , String provider
            , Key key
            , String pluginEncodedValue)
            throws CryptoException {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage(
                    "Decrypting envelope; [{}] [{}]",
                    new Object[]{pluginId, provider}));
        }
        String plainTextString;
        // The caller's pluginId must name the same plugin that produced the envelope. The
        // three-argument decryptString reads the id from the envelope instead.
        CipherPlugin cipherPlugin = (CipherPlugin) getCipherPluginById(pluginId);
        // No key tag reaches decrypt, so the caller-supplied key alone must match the one used for
        // encryption.
        plainTextString = cipherPlugin.decrypt(provider, key, pluginEncodedValue);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage(
                    "Decrypted envelope; [{}] [{}]",
                    new Object[]{pluginId, provider}));
        }
        return plainTextString;
    }

    @Override
    public String decryptString(
            String pluginId
            , String provider
            , String keyTag
            , String pluginEncodedValue)
            throws CryptoException {

        // The tag is used only to resolve the key and is not passed on.
        return decryptString(
                pluginId,
                provider,
                getKeyFromKeySource(keyTag),
                pluginEncodedValue
        );
    }

    /**
     * Use this version of the method when you have no idea which cipher was
     * used to encrypt the value; the plugin id is read from the envelope.
     *
     * @param provider
     * @param key
     * @param pluginEncodedValue
     */
    @Override
    public String decryptString(
            String provider
            , Key key
            , String pluginEncodedValue)
            throws CryptoException {
        CipherPlugin cipherPlugin;
        // The plugin id is parsed out of the envelope text itself, so an envelope from
        // encryptString can be decrypted without the caller knowing which plugin or key size
        // produced it.
        String pluginId = getPluginIdFromEnvelope(pluginEncodedValue);
        cipherPlugin = (CipherPlugin) getCipherPluginById(pluginId);
        // The full envelope, id included, goes to the plugin, which parses it again for its own
        // fields.
        return cipherPlugin.decrypt(provider, key, pluginEncodedValue);
    }

    @Override
    public String decryptString(
            String provider
            , String keyTag
            , String pluginEncodedValue)
            throws CryptoException {

        // The key is resolved by tag before the envelope is inspected, so an unknown tag fails
        // even when the envelope is readable.
        return decryptString(
                provider,
                getKeyFromKeySource(keyTag),
                pluginEncodedValue
        );
    }

    /**
     * @param pluginId
     * @param provider
     * @param keyTag
     * @param key
     * @param value byte sequence to cipher
     * @return cipher text string
     */
    @Override
    public String encryptBin(
            String pluginId,
            String provider,
            String keyTag,
            Key key,
            byte[] value)
            throws CryptoException {

        String envelope;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage(
                    "Encrypting as binary; [{}] [{}]",
                    new Object[]{pluginId, provider}));
        }

        CipherPlugin cipherPlugin;
        cipherPlugin = (CipherPlugin) getCipherPluginById(pluginId);
        // Byte input yields a String envelope, which decryptBin accepts later as its cipherTextBin
        // argument.
        envelope = cipherPlugin.encryptBin(provider, keyTag, key, value);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage(
                    "Encrypted as binary; [{}] [{}]",
                    new Object[]{pluginId, provider}));
        }
        return envelope;
    }

    @Override
    public String encryptBin(
            String pluginId,
            String provider,
            String keyTag,
            byte[] value)
            throws CryptoException {

        return encryptBin(
                pluginId,
                provider,
                keyTag,
                getKeyFromKeySource(keyTag),
                value
        );
    }

    /**
     * @param pluginId
     * @param provider
     * @param key
     * @param cipherTextBin
     * @return byte array
     * @throws CryptoException
     */
    @Override
    public byte[] decryptBin(
            String pluginId
            , String provider
            , Key key
            , String cipherTextBin)
            throws CryptoException {

        byte[] toReturn;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage(
                    "Decrypting binary; [{}] [{}]",
                    new Object[]{pluginId, provider}));
        }
        CipherPlugin cipherPlugin = (CipherPlugin) getCipherPluginById(pluginId);
        // The plugin turns the envelope string back into the original bytes. pluginId must match
        // the plugin used by encryptBin.
        toReturn = cipherPlugin.decryptBin(provider, key, cipherTextBin);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage(
                    "Decrypted binary; [{}] [{}]",
                    new Object[]{pluginId, provider}));
        }
        return toReturn;
    }

    @Override
    public byte[] decryptBin(
            String pluginId
            , String provider
            , String keyTag
            , String cipherTextBin)
            throws CryptoException {

        return decryptBin(
                pluginId,
                provider,
                getKeyFromKeySource(keyTag),
                cipherTextBin
        );
    }

    /**
     * @see ICryptoService
     * @param algName
     * @param provider
     * @param key
     * @param in
     * @param out
     * @return an envelope pertaining to this encryption
     * @throws CryptoException
     */
    @Override
    public String encryptStream(
            String algName
            , String provider
            , Key key
            , InputStream in
            , OutputStream out)
            throws CryptoException {

        // EXTERNAL disposition means the cipher text is written to out and kept out of the
        // envelope. The envelope carries only the cipher name and the IV.
        AESEnvelope envelope = new AESEnvelope();
        envelope.setDataDisposition(Envelope.DataDisposition.EXTERNAL);
        envelope.setCipherName(algName);

        Cipher cipher;

        try {
            cipher = cipherFry.createEncipher(
                    key,
                    algName,
                    provider
            );
            // The IV generated when the encipher is created must be saved, because decryptStream
            // rebuilds the decipher from envelope.getInVec(). Without it the written cipher text
            // could not be decrypted.
            envelope.setInVec(cipher.getIV());
        } catch (Exception ex) {
            // The helper returns the exception rather than throwing it, and the explicit throw
            // lets the compiler see that cipher is always assigned after this block.
            throw logAndThrowEncryptionFailedException(ex);
        }

        // Both resources are closed on exit, inner first. Closing CipherOutputStream runs the
        // final cipher step, which writes the last padded block, and then closes the caller's out.
        // Closing the BufferedInputStream closes the caller's in.
        try (BufferedInputStream plain = new BufferedInputStream(in, 4096)) {
            try (CipherOutputStream cipherText = new CipherOutputStream(out, cipher)) {
                int plainRead;
                byte[] buffer = new byte[4096];
                // read returns -1 only at end of stream. A zero-length read is skipped rather than
                // written, so nothing needless reaches the cipher stream.
                while ((plainRead = plain.read(buffer)) > -1) {
                    if (plainRead == 0) {
                        continue;
                    }
                    cipherText.write(buffer, 0, plainRead);
                }
                // The envelope string is built before the streams close. If closing fails while
                // writing the final block, the exception is wrapped below and no envelope is
                // returned.
                return envelope.asString();
            }
        } catch (Exception ex) {
            // I/O failures during copying are reported as encryption failures here, unlike
            // decryptStream, which lets them escape as IOException.
            throw logAndThrowEncryptionFailedException(ex);
        }

    }

    @Override
    public String encryptStream(
            String algName
            , String provider
            , String keyTag
            , InputStream in
            , OutputStream out)
            throws CryptoException {

        return encryptStream(
                algName,
                provider,
                getKeyFromKeySource(keyTag),
                in,
                out
        );
    }

    /**
     * Writes the cipher text to filePath and the envelope to filePath + ".envelope".
     * @see ICryptoService
     * @param algName
     * @param provider
     * @param key
     * @param in
     * @param filePath
     * @throws CryptoException
     * @throws IOException
     */
    @Override
    public void encryptStream(
            String algName
            , String provider
            , Key key
            , InputStream in
            , String filePath)
            throws CryptoException, IOException {

        // The target file is created or truncated before encryption begins. The inner
        // encryptStream already closes fileStream, and closing a FileOutputStream a second time
        // does nothing.
        try (FileOutputStream fileStream = new FileOutputStream(filePath)) {
            String envelope = encryptStream(
                    algName,
                    provider,
                    key,
                    in,
                    fileStream
            );
            // The envelope is written only after the cipher text is complete. Its path is the data
            // path plus ".envelope", so "data.bin" pairs with "data.bin.envelope", which is the
            // same path the filePath-only decryptStream derives.
            try (FileOutputStream envelopeFile = new FileOutputStream(filePath + ".envelope")) {
                envelopeFile.write(envelope.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Override
    public void encryptStream(
            String algName
            , String provider
            , String keyTag
            , InputStream in
            , String filePath)
            throws CryptoException, IOException {

        encryptStream(
                algName,
                provider,
                getKeyFromKeySource(keyTag),
                in,
                filePath
        );
    }

    /**
     * @see ICryptoService
     * @param envelope
     * @param algName
     * @param provider
     * @param key
     * @param in
     * @param out
     * @throws CryptoException
     * @throws IOException
     */
    @Override
    public void decryptStream(
            AbstractEnvelope envelope
            , String algName
            , String provider
            , Key key
            , InputStream in
            , OutputStream out)
            throws CryptoException, IOException {

        Cipher cipher;

        try {
            // algName and provider come from the caller, and the cipher name stored in the
            // envelope is not read here, so they must match the values used to encrypt. Only the
            // IV is taken from the envelope.
            cipher = cipherFry.createDecipher(
                    key,
                    envelope.getInVec(),
                    algName,
                    provider);
        } catch (Exception ex) {
            // Only failures while building the decipher are converted to CryptoException. Read and
            // write errors in the loop below propagate as IOException.
            throw logAndThrowDecryptionFailedException(ex);
        }

        // Closing CipherInputStream closes the caller's in, but out is left open and unflushed for
        // the caller to manage, unlike encryptStream, which closes its output.
        try (CipherInputStream cipherText = new CipherInputStream(in, cipher)) {
            int cipherRead;
            byte[] buffer = new byte[4096];
            while ((cipherRead = cipherText.read(buffer)) > -1) {
                if (cipherRead == 0) {
                    continue;
                }
                // Plain bytes go straight to out as the cipher stream yields them, so a failure
                // partway through leaves partial plain text already written.
                out.write(buffer, 0, cipherRead);
            }
        }
    }

    @Override
    public void decryptStream(
            AbstractEnvelope envelope
            , String algName
            , String provider
            , String keyTag
            , InputStream in
            , OutputStream out)
            throws CryptoException, IOException {

        decryptStream(
                envelope,
                algName,
                provider,
                getKeyFromKeySource(keyTag),
                in,
                out
        );
    }

    /**
     *
     * @param algName
     * @param provider
     * @param key
     * @param envelope envelope string
     * @param in
     * @param out
     */
    @Override
    public void decryptStream(
            String algName
            , String provider
            , Key key
            , String envelope
            , InputStream in
            , OutputStream out)
            throws CryptoException, IOException {

        AESEnvelope aesEnvelope;

        // The envelope is parsed with EXTERNAL disposition, mirroring encryptStream, so it is read
        // as holding the IV and cipher name rather than the data.
        aesEnvelope = new AESEnvelope();
        aesEnvelope.setDataDisposition(Envelope.DataDisposition.EXTERNAL);
        aesEnvelope.fromEnvelope(envelope);

        decryptStream(
                aesEnvelope,
                algName,
                provider,
                key,
                in,
                out
        );
    }

    @Override
    public void decryptStream(
            String algName
            , String provider
            , String keyTag
            , String envelope
            , InputStream in
            , OutputStream out)
            throws CryptoException, IOException {

        // The tag is resolved first, and the envelope string is parsed only in the Key overload.
        decryptStream(
                algName,
                provider,
                getKeyFromKeySource(keyTag),
                envelope,
                in,
                out
        );
    }

    /**
     *
     * @param algName
     * @param provider
     * @param key
     * @param envelopePath
     * @param filePath
     * @param out
     * @throws CryptoException
     */
    @Override
    public void decryptStream(
            String algName
            , String provider
            , Key key
            , String envelopePath
            , String filePath
            , OutputStream out)
            throws CryptoException
    {

        // The data file is opened before the envelope file is read, so a missing data file fails
        // first. Every exception here, including IOException from either file, is wrapped, which
        // is why this overload declares only CryptoException.
        try (FileInputStream fileStream = new FileInputStream(filePath)) {
            AESEnvelope envelope;
            envelope = new AESEnvelope();
            // fromFile loads the envelope written by the file-based encryptStream, which supplies
            // the IV for the decipher.
            envelope.fromFile(envelopePath);
            decryptStream(
                    envelope,
                    algName,
                    provider,
                    key,
                    fileStream,
                    out
            );
        }catch (Exception ex){

            throw logAndThrowDecryptionFailedException(ex);
        }
    }

    @Override
    public void decryptStream(
            String algName
            , String provider
            , String keyTag
            , String envelopePath
            , String filePath
            , OutputStream out)
            throws CryptoException
    {
        // The tag is resolved outside the try block of the Key overload, so key source failures
        // escape as unchecked exceptions instead of CryptoException.
        decryptStream(
                algName,
                provider,
                getKeyFromKeySource(keyTag),
                envelopePath,
                filePath,
                out
        );
    }

    @Override
    public void decryptStream(
            String algName
            , String provider
            , Key key
            , String filePath
            , OutputStream out)
            throws CryptoException
    {
        // The envelope path is derived by the same rule the file-based encryptStream uses, so the
        // pair written there can be read back by passing only the data path.
        String envelopePath = filePath + ".envelope";
        decryptStream(
                algName,
                provider,
                key,
                envelopePath,
                filePath,
                out
        );
    }

    @Override
    public void decryptStream(
            String algName
            , String provider
            , String keyTag
            , String filePath
            , OutputStream out)
            throws CryptoException
    {
        // This delegates to the filePath-only Key overload, which derives the envelope path.
        decryptStream(
                algName,
                provider,
                getKeyFromKeySource(keyTag),
                filePath,
                out
        );
    }

    /**
     * Looks up a cipher plugin with the given id through the ServiceLoader.
     *
     * @param id
     * @return the matching cipher plugin, or null if none has the id.
     */
    @Override
    protected CipherPlugin getPluginForServiceLoader(String id) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage(
                    "Service Loader service lookup.", new Object[]{id}));
        }
        // A new ServiceLoader is created on every lookup. It uses the thread context class loader
        // and instantiates providers during iteration, so each call can return a fresh plugin
        // instance.
        ServiceLoader<CipherPlugin> cipherSvcLdr = ServiceLoader.load(CipherPlugin.class);
        for (CipherPlugin plugin : cipherSvcLdr) {
            // The id is the receiver of equalsIgnoreCase, so it must be non-null. Matching ignores
            // case, and the first provider in iteration order whose id matches wins. With no match
            // the loop ends and null is returned.
            if (id.equalsIgnoreCase(plugin.getId())) {
                if (LOGGER.isDebugEnabled()) {
                    debugLogPluginFoundById(id);
                }
                return plugin;
            }
        }
        return null;
    }

    /**
     * @param id
     * @return a new built-in AES 128 or AES 256 cipher plugin matching the id, or null
     */
    @Override
    protected CipherPlugin getPluginForOsgi(String id) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage(
                    "OSGI service lookup.", new Object[]{id}));
        }

        CipherPlugin plugin;
        // Only two ids are recognized, each compared case-insensitively against the enum
        // constant's toString. Each match constructs a new plugin instance, and any other id
        // yields null.
        if (id.equalsIgnoreCase(Plugin.PluginIds.AES128.toString())) {
            plugin = new CipherPluginAES128();
            if (LOGGER.isDebugEnabled()) {
                debugLogPluginFoundById(id);
            }
            return plugin;
        }
        if (id.equalsIgnoreCase(Plugin.PluginIds.AES256.toString())) {
            plugin = new CipherPluginAES256();
            if (LOGGER.isDebugEnabled()) {
                debugLogPluginFoundById(id);
            }
            return plugin;
        }
        return null;
    }

    /**
     * Resolves a tag to a Key for every key-tag overload. Both failure cases are logged at debug
     * level and then thrown as unchecked exceptions, so callers see them in addition to the
     * declared CryptoException.
     */
    private Key getKeyFromKeySource(String keyTag) {
        // A null ks means the service was built without a key source, for example through the
        // no-argument constructor.
        if (ks == null) {
            LOGGER.debug("Missing key source because CryptoService is not initialized with key source!");
            throw new IllegalStateException("Missing key source because CryptoService is not initialized with key source!");
        }
        // A null result from the key source means the tag is unknown, and the tag is included in
        // the message of the NoSuchElementException.
        Key key = ks.getSecretKey(keyTag);
        if (key == null) {
            LOGGER.debug(LoggerUtilities.getMessage("Missing key in key source with keyId {0}!", new Object[]{keyTag}));
            throw new NoSuchElementException(LoggerUtilities.getMessage("Missing key in key source with keyId {0}!", new Object[]{keyTag}));
        }
        return key;
    }
}
