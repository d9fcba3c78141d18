/*
 * Password-based encryption service registered as an OSGi component that encrypts and decrypts
 * strings, byte arrays and streams. String and binary calls resolve a PBECryptoPlugin by id
 * through the inherited getCipherPluginById and hand the work to it. Stream calls build the cipher
 * here from an envelope holding the algorithm, provider, salt, iterations and encoded cipher
 * parameters, so the same envelope must come back for decryption. Each overload without a
 * passphrase fetches one by keyId through getPassphraseFromKeySource, which needs a key source.
 * File variants keep the envelope beside the data in filePath plus ".envelope".
 */
package com.zalmeto.eda.powercurve.crypto.services.impl;

import com.zalmeto.eda.crypto.api.keystore.IKeySource;
import com.zalmeto.eda.powercurve.crypto.ciphers.CryptoException;
import com.zalmeto.eda.powercurve.crypto.ciphers.Envelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.Plugin;
import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.api.AbstractPBEEnvelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.api.PBECryptoPlugin;
import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.impl.PBECipherFactory;
import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.impl.PBECryptoPluginHMACAES128;
import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.impl.PBEEnvelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.impl.PBEEnvelopeFactory;
import com.zalmeto.eda.powercurve.crypto.services.api.AbstractCryptoService;
import com.zalmeto.eda.powercurve.crypto.services.api.IPBECryptoService;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ServiceLoader;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.osgi.service.component.annotations.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Password-Based Encryption service.
 */
@Component(service = IPBECryptoService.class, immediate = true)
public class PBECryptoService extends AbstractCryptoService implements IPBECryptoService {

    /**
     * Debug calls below are wrapped in isDebugEnabled, so the message arrays are only built when
     * debug output is on.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PBECryptoService.class);

    /**
     * PBE Cipher factory instance.
     */
    private final PBECipherFactory cipherFry = new PBECipherFactory();

    /**
     * PBE Envelope factory instance. Envelopes are nuggets of information used in the process of securing and retrieving data.
     */
    private final PBEEnvelopeFactory envFry = new PBEEnvelopeFactory();

    /**
     * Instantiate a new PBE Crypto Service.
     */
    public PBECryptoService() {
        // Used by the encryptString overloads that take no pluginId, through getDefaultPluginId.
        // No key source is passed here, so keyId-only overloads throw IllegalStateException
        // whenever ks is null.
        defaultPluginId = "pbe.hmac.sha256.aes128";
    }

    /**
     * Instantiate a new PBE Crypto Service with a key source that will be used to retrieve passphrases by keyId.
     *
     * @param keySource The key source.
     */
    public PBECryptoService(final IKeySource keySource) {
        // The superclass keeps the key source as ks, which getPassphraseFromKeySource reads.
        super(keySource);
        defaultPluginId = "pbe.hmac.sha256.aes128";
    }

    @Override
    public String encryptString(final String keyId, final String provider, final char[] passphrase, final String data) throws CryptoException {
        // The default id is read on every call, so a later change to defaultPluginId applies to
        // the next call.
        final String pluginId = getDefaultPluginId();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("Encrypting as envelope; (default)[{}] [{}]", new Object[]{pluginId, provider}));
        }
        return encryptString(pluginId, keyId, provider, passphrase, data);
    }

    @Override
    public String encryptString(final String keyId, final String provider, final String data) throws CryptoException {
        // The passphrase is looked up before any plugin work, so a missing key source fails first
        // with IllegalStateException.
        return encryptString(keyId, provider, getPassphraseFromKeySource(keyId), data);
    }

    @Override
    public String encryptString(final String pluginId, final String keyId, final String provider, final char[] passphrase, final String data) throws CryptoException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("Encrypting as envelope; [{}] [{}]", new Object[]{pluginId, provider}));
        }
        // The cast assumes the plugin registered under pluginId is a PBECryptoPlugin; any other
        // type raises ClassCastException.
        final PBECryptoPlugin cryptoPlugin = (PBECryptoPlugin) getCipherPluginById(pluginId);
        // The plugin takes provider before keyId, the reverse of this method's parameter order.
        return cryptoPlugin.encrypt(provider, keyId, passphrase, data);
    }

    @Override
    public String encryptString(final String pluginId, final String keyId, final String provider, final String data) throws CryptoException {
        return encryptString(pluginId, keyId, provider, getPassphraseFromKeySource(keyId), data);
    }

    /**
     * The plugin comes from the caller's pluginId, not from the envelope, so the two must name the
     * same plugin.
     */
    @Override
    public String decryptString(final String pluginId, final char[] passphrase, final String envelope) throws CryptoException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("Decrypting envelope; [{}]", new Object[]{pluginId}));
        }
        final PBECryptoPlugin cryptoPlugin = (PBECryptoPlugin) getCipherPluginById(pluginId);
        return cryptoPlugin.decrypt(passphrase, envelope);
    }

    @Override
    public String decryptString(final String pluginId, final String keyId, final String envelope) throws CryptoException {
        return decryptString(pluginId, getPassphraseFromKeySource(keyId), envelope);
    }

    @Override
    public String decryptString(final char[] passphrase, final String envelope) throws CryptoException {
        // The plugin id is read from the envelope text through the inherited
        // getPluginIdFromEnvelope, so callers need not know which plugin encrypted it.
        final PBECryptoPlugin cryptoPlugin = (PBECryptoPlugin) getCipherPluginById(getPluginIdFromEnvelope(envelope));
        return cryptoPlugin.decrypt(passphrase, envelope);
    }

    @Override
    public String decryptString(final String keyId, final String envelope) throws CryptoException {
        // Chains to the passphrase overload above, so the plugin is again picked from the
        // envelope.
        return decryptString(getPassphraseFromKeySource(keyId), envelope);
    }

    @Override
    public String encryptBin(final String pluginId, final String keyId, final String provider, final char[] passphrase, final byte[] data) throws CryptoException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("Encrypting as binary; [{}] [{}]", new Object[]{pluginId, provider}));
        }
        final PBECryptoPlugin cryptoPlugin = (PBECryptoPlugin) getCipherPluginById(pluginId);
        // Binary input still comes back as a String, in whatever text form the plugin's encryptBin
        // produces; decryptBin takes that string.
        return cryptoPlugin.encryptBin(provider, keyId, passphrase, data);
    }

    @Override
    public String encryptBin(final String pluginId, final String keyId, final String provider, final byte[] data) throws CryptoException {
        return encryptBin(pluginId, keyId, provider, getPassphraseFromKeySource(keyId), data);
    }

    @Override
    public byte[] decryptBin(final String pluginId, final char[] passphrase, final String envelope) throws CryptoException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("Decrypting binary; [{}] [{}]", new Object[]{pluginId}));
        }
        final PBECryptoPlugin cryptoPlugin = (PBECryptoPlugin) getCipherPluginById(pluginId);
        // The plugin turns the envelope string back into the original bytes.
        return cryptoPlugin.decryptBin(passphrase, envelope);
    }

    @Override
    public byte[] decryptBin(final String pluginId, final String keyId, final String envelope) throws CryptoException {
        return decryptBin(pluginId, getPassphraseFromKeySource(keyId), envelope);
    }

    @Override
    public String encryptStream(final String algorithm, final String provider, final String keyId, final char[] passphrase, final InputStream in, final OutputStream out) throws CryptoException {
        // Generate a new Envelope, and seed it with cipher params.
        final AbstractPBEEnvelope pbeEnvelope = envFry.newEnvelopeWithExtDisposition(algorithm, provider, keyId);
        // Declared outside the try so the cipher built there can be used by the streaming block
        // below.
        final Cipher cipher;
        try {
            // Salt and iteration count come from the new envelope, so the values saved in it can
            // derive the same key at decryption.
            cipher = cipherFry.createEncipher(algorithm, provider, passphrase, pbeEnvelope.getSalt(), pbeEnvelope.getIterations());
            // The encoded cipher parameters (such as an IV, when the algorithm uses one) go into
            // the envelope because decryptStream passes getCipherParams to createDecipher and
            // cannot set up the cipher without them.
            pbeEnvelope.setCipherParams(cipher.getParameters().getEncoded());
        } catch (Exception ex) { // NOSONAR - Fold Exceptions into CryptoException
            // Any failure, such as an unknown algorithm or provider, is folded into a
            // CryptoException that the helper logs and returns for throwing here.
            throw logAndThrowEncryptionFailedException(ex);
        }

        // Stream data
        try (final BufferedInputStream bin = new BufferedInputStream(in, 4096); final CipherOutputStream cout = new CipherOutputStream(out, cipher)) {
            // The chunk size matches the 4096-byte BufferedInputStream buffer.
            final byte[] buf = new byte[4096];
            int len = 0;
            // read returns -1 only at end of stream; a zero-length read is skipped rather than
            // written.
            while ((len = bin.read(buf)) > -1) {
                if (len == 0) {
                    continue;
                }
                // CipherOutputStream holds back a partial block; the last block and any padding
                // are written only when the try-with-resources closes cout, which also closes the
                // caller's out, while closing bin closes in.
                cout.write(buf, 0, len);
            }
            // The envelope string is returned before the resources close; if closing fails, the
            // catch below turns that into a CryptoException and the string is discarded.
            return pbeEnvelope.asString();
        } catch (Exception ex) { // NOSONAR - Fold Exceptions into CryptoException
            throw logAndThrowEncryptionFailedException(ex);
        }
    }

    @Override
    public String encryptStream(final String algorithm, final String provider, final String keyId, final InputStream in, final OutputStream out) throws CryptoException {
        return encryptStream(algorithm, provider, keyId, getPassphraseFromKeySource(keyId), in, out);
    }

    @Override
    public void encryptStream(final String algorithm, final String provider, final String keyId, final char[] passphrase, final InputStream in, final String filePath) throws CryptoException, IOException {
        // Declared before the try so the result can be written to the envelope file after the data
        // file is closed.
        final String envelope;
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            // Ciphertext goes to filePath, which FileOutputStream creates or overwrites.
            envelope = encryptStream(algorithm, provider, keyId, passphrase, in, fos);
        }
        // For filePath "data.bin" the envelope goes to "data.bin.envelope", the same name
        // decryptStream(filePath, passphrase, out) derives.
        try (FileOutputStream envelopeStream = new FileOutputStream(filePath + ".envelope")) {

            // store the envelope in a file for later extraction
            envelopeStream.write(envelope.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public void encryptStream(final String algorithm, final String provider, final String keyId, final InputStream in, final String filePath) throws CryptoException, IOException {
        encryptStream(algorithm, provider, keyId, getPassphraseFromKeySource(keyId), in, filePath);
    }

    @Override
    public void decryptStream(final AbstractPBEEnvelope envelope, final char[] passphrase, final InputStream in, final OutputStream out) throws CryptoException, IOException {
        // Kept outside the try so cipher set-up errors become decryption CryptoExceptions, while
        // stream read or write errors below surface as IOException.
        final Cipher cipher;
        try {
            // Algorithm name, provider, salt, iterations and cipher parameters all come from the
            // envelope, so they must match what encryptStream stored.
            cipher = cipherFry.createDecipher(envelope.getParameter(Envelope.Parameter.PARAM_CIPHER_NAME.toString()).toString(), envelope.getProvider(), passphrase, envelope.getSalt(), envelope.getIterations(), envelope.getCipherParams());
        } catch (Exception ex) { // NOSONAR - Fold Exceptions into CryptoException
            throw logAndThrowDecryptionFailedException(ex);
        }

        // Closing cis closes in, but out is left open here, unlike encryptStream, which closes its
        // output.
        try (CipherInputStream cis = new CipherInputStream(in, cipher)) {
            final byte[] buf = new byte[4096];
            int len = 0;
            // Padding checks and the final block happen inside CipherInputStream, so a wrong
            // passphrase can show up as a read error or as garbled output.
            while ((len = cis.read(buf)) > -1) {
                if (len == 0) {
                    continue;
                }
                out.write(buf, 0, len);
            }
        }
    }

    @Override
    public void decryptStream(final AbstractPBEEnvelope envelope, final String keyId, final InputStream in, final OutputStream out) throws CryptoException, IOException {
        decryptStream(envelope, getPassphraseFromKeySource(keyId), in, out);
    }

    @Override
    public void decryptStream(final String envelope, final char[] passphrase, final InputStream in, final OutputStream out) throws CryptoException, IOException {
        // validate and retrieve file info in envelope
        final AbstractPBEEnvelope pbeEnvelope = new PBEEnvelope();
        // Parses the envelope text into the fields decryptStream reads; parse errors propagate
        // from fromString.
        pbeEnvelope.fromString(envelope);

        decryptStream(pbeEnvelope, passphrase, in, out);
    }

    @Override
    public void decryptStream(final String envelope, final String keyId, final InputStream in, final OutputStream out) throws CryptoException, IOException {

        final AbstractPBEEnvelope pbeEnvelope = new PBEEnvelope();
        // The envelope is parsed before the passphrase lookup, so a malformed envelope fails
        // before the key source is consulted.
        pbeEnvelope.fromString(envelope);

        decryptStream(pbeEnvelope, getPassphraseFromKeySource(keyId), in, out);

    }

    @Override
    public void decryptStream(final String envelopePath, final char[] passphrase, final String filePath, final OutputStream out) throws CryptoException {
        // Every exception, including IOException from opening or reading the files, is wrapped by
        // the catch below, so this overload declares only CryptoException.
        try (FileInputStream fileStream = new FileInputStream(filePath)) {
            // validate and retrieve file info in envelope
            final AbstractPBEEnvelope pbeEnvelope = new PBEEnvelope();
            // The envelope is loaded from its own path, separate from the encrypted data file.
            pbeEnvelope.fromFile(envelopePath);

            decryptStream(pbeEnvelope, passphrase, fileStream, out);
        } catch (Exception ex) { // NOSONAR - Fold exceptions into CryptoException
            throw logAndThrowDecryptionFailedException(ex);
        }
    }

    @Override
    public void decryptStream(final String envelopePath, final String keyId, final String filePath, final OutputStream out) throws CryptoException {
        // Resolves the passphrase by keyId, then uses the explicit-passphrase file overload.
        decryptStream(envelopePath, getPassphraseFromKeySource(keyId), filePath, out);
    }

    @Override
    public void decryptStream(final String filePath, final char[] passphrase, final OutputStream out) throws CryptoException {
        // For "data.bin" this reads the envelope from "data.bin.envelope", the file encryptStream
        // writes next to the data.
        final String envelopePath = filePath + ".envelope";
        decryptStream(envelopePath, passphrase, filePath, out);
    }

    @Override
    public void decryptStream(final String filePath, final String keyId, final OutputStream out) throws CryptoException {
        decryptStream(filePath, getPassphraseFromKeySource(keyId), out);
    }

    /**
     * Each call loads the PBECryptoPlugin services again through ServiceLoader and returns the
     * first whose id matches case-insensitively, or null when none matches.
     */
    @Override
    protected PBECryptoPlugin getPluginForServiceLoader(final String id) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("Service Loader service lookup.", new Object[]{id}));
        }

        // Use normal Java service lookup
        final ServiceLoader<PBECryptoPlugin> serviceLoader = ServiceLoader.load(PBECryptoPlugin.class);
        // ServiceLoader creates provider instances as the loop reaches them, so a new plugin
        // object is created per lookup.
        for (final PBECryptoPlugin service : serviceLoader) {
            if (id.equalsIgnoreCase(service.getId())) {
                if (LOGGER.isDebugEnabled()) {
                    debugLogPluginFoundById(id);
                }
                return service;
            }
        }
        return null;
    }

    @Override
    protected PBECryptoPlugin getPluginForOsgi(final String id) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LoggerUtilities.getMessage("OSGI service lookup.", new Object[]{id}));
        }

        // Use OSGi service mapping IDs to services known at compile time
        if (id.equalsIgnoreCase(Plugin.PluginIds.PBE.toString())) {
            // Only the PBE plugin id is mapped here, and each matching call builds a new
            // PBECryptoPluginHMACAES128.
            final PBECryptoPlugin cipherPlugin = new PBECryptoPluginHMACAES128();
            if (LOGGER.isDebugEnabled()) {
                debugLogPluginFoundById(id);
            }
            return cipherPlugin;
        }

        // Any other id yields null; handling that is up to the caller.
        return null;
    }

    /**
     * Precondition for every keyId overload: the service must hold a key source, or the call stops
     * with IllegalStateException before any crypto work.
     */
    private char[] getPassphraseFromKeySource(final String keyId) {
        if (ks == null) {
            final String message = "Missing key source because PBECryptoService is not initialized with key source!";
            LOGGER.debug(message);
            throw new IllegalStateException(message);
        }
        // The passphrase comes back as a char array, the form every passphrase overload takes.
        return ks.getPassphrase(keyId);
    }

}
