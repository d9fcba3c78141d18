package com.zalmeto.eda.crypto.api.signature;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.crypto.api.keystore.KeysHelper;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class can be used to generate digital signature.
 *
 */
@ProviderType
public final class DigSigHelper {

	private static final Logger logger = LoggerFactory.getLogger(DigSigHelper.class);

	/**
	 * Fallback algorithm name, used whenever no X509 certificate is found for an alias.
	 */
	public static final String SHA1withDSA = "SHA1withDSA";

	private DigSigHelper() {
		// Nothing
	}

    /**
     * Internal method
     * @param algo
     * @return Signature
     * @throws NoSuchAlgorithmException
     */
    public static Signature getSignatureInstance(String algo) throws NoSuchAlgorithmException {
		return Signature.getInstance(algo);
	}

    /**
     * Gets the Signature algorithm name for a keystore entry. Falls back to SHA1withDSA when the entry
     * has no X509 certificate.
     * @param keyStore
     * @param alias
     * @return Signature algorithm name
     */
    public static String getSigAlgorithm(KeyStore keyStore, String alias) {
        // getSigAlgName is the algorithm the certificate itself was signed with; its digest is
        // kept, paired with the entry's own key type, to sign and verify content.
        try {
			Certificate cert = keyStore.getCertificate(alias);
            // A missing alias gives a null certificate, which also takes the fallback.
            if (!(cert instanceof X509Certificate)) {
				return SHA1withDSA;
			}
			return sigAlgorithmForKey((X509Certificate) cert);
		}
		catch (KeyStoreException ex) {
			logger.error(ex.getMessage(), ex);
			return SHA1withDSA;
		}
	}

    /**
     * Gets the Signature algorithm for X509Certificate
     * @param cert
     * @return Signature algorithm name
     */
    public static String getSigAlgorithm(Certificate cert) {
        // A null certificate also yields the fallback name.
        if (!(cert instanceof X509Certificate)) {
			return SHA1withDSA;
		}
		return sigAlgorithmForKey((X509Certificate) cert);
	}

    private static String sigAlgorithmForKey(X509Certificate cert) {
		String sigAlg = cert.getSigAlgName();
		String keyAlg = cert.getPublicKey().getAlgorithm();
		if ("EdDSA".equals(keyAlg) || "Ed25519".equals(keyAlg) || "Ed448".equals(keyAlg)) {
			return keyAlg;
		}
		String keySig = "EC".equals(keyAlg) ? "ECDSA" : keyAlg;
		int with = sigAlg.toUpperCase(Locale.ROOT).indexOf("WITH");
		if (with < 0 || sigAlg.substring(with + 4).equalsIgnoreCase(keySig)) {
			return sigAlg;
		}
		return sigAlg.substring(0, with) + "with" + keySig;
	}

    /**
     * Generates digital signature using keyStore private key
     * @param ksResPath
     * @param ksPwd
     * @param keyName
     * @param keyPwd
     * @param content
     * @return digital signature
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public static byte[] sign(String ksResPath, char[] ksPwd, String keyName, char[] keyPwd, byte[] content)
        throws GeneralSecurityException, IOException {
		KeyStore ks = KeysHelper.getKeyStoreResource(ksResPath, ksPwd);
		PrivateKey key = KeysHelper.getPrivateKey(ks, keyName, keyPwd);
		// The key and the algorithm come from the same alias, so the algorithm has to match that
		// key's type or initSign fails.
		String alg = getSigAlgorithm(ks, keyName);
		Signature digSig = getSignatureInstance(alg);
		digSig.initSign(key);
		digSig.update(content);

		return digSig.sign();
	}
	
    /**
     * Verifies signature of a content by generating digital signature for content using all public keys of certificates in given keystore.
     * @param ksResPath
     * @param ksPwd
     * @param contentStream
     * @param signStream
     * @return <b>true</b> or <b>false</b> depending on signature verification
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws NoSuchProviderException
     * @throws InvalidKeyException
     * @throws SignatureException
     */
    public static boolean verify(String ksResPath, char[] ksPwd, InputStream contentStream, InputStream signStream)
        throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, NoSuchProviderException,
        InvalidKeyException, SignatureException {
		// Both streams are read fully into memory and are not closed here; the caller owns them.
		byte[] content = readStream(contentStream);
		byte[] signature = readStream(signStream);
		
		return verify(ksResPath, ksPwd, content, signature);
	}

    /**
     * Verifies signature of a content by generating digital signature for content using all public keys of certificates in given keystore.
     * @param ksResPath
     * @param ksPwd
     * @param content
     * @param signature
     * @return <b>true</b> or <b>false</b> depending on signature verification
     * @throws KeyStoreException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws NoSuchProviderException
     * @throws InvalidKeyException
     * @throws SignatureException
     */
    public static boolean verify(String ksResPath, char[] ksPwd, byte[] content, byte[] signature)
        throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, NoSuchProviderException,
        InvalidKeyException, SignatureException {
		KeyStore ks = KeysHelper.getKeyStoreResource(ksResPath, ksPwd);
		
		boolean verified = false;

		// Every alias is tried in turn, and the first key that verifies ends the loop with true.
		// An empty keystore, or one where no key matches, returns false.
		for (Enumeration<String> enm = ks.aliases(); enm.hasMoreElements();) {
			String certName = enm.nextElement();
			PublicKey publicKey = KeysHelper.extractPublicKey(ks, certName);
			String alg = getSigAlgorithm(ks, certName);
			Signature digSig = getSignatureInstance(alg);
			digSig.initVerify(publicKey);
			digSig.update(content);
			// A malformed signature for one alias is logged and the loop moves on to the next
			// alias instead of failing the whole check.
			try {
				verified = digSig.verify(signature);
			}
            catch (SignatureException e) {
				logger.error("Error in verifying signature", e);
			}

			if (verified) {
				break;
			}
		}

		return verified;
	}
	
    /**
     * Verifies digital signature for a file.
     *
     * @param ksPath
     * @param ksPwd
     * @param signAlias Key alias to retrieve PublicKey from keyStore
     * @param signKeyPwd PublicKey password to decrypt PublicKey
     * @param file
     * @param signature
     * @return <b>true</b> if verified successfully otherwise <b>false</b>
     * @throws KeyStoreException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws NoSuchProviderException
     * @throws InvalidKeyException
     * @throws SignatureException
     * @throws UnrecoverableEntryException
     */
    static boolean verify(String ksPath, char[] ksPwd, String signAlias, char[] signKeyPwd, byte[] file,
            byte[] signature) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException,
            NoSuchProviderException, InvalidKeyException, SignatureException, UnrecoverableEntryException {
		// Unlike the overloads that try every alias, this one checks only the key under signAlias.
		KeyStore ks = KeysHelper.getKeyStoreResource(ksPath, ksPwd);
        PublicKey publicKey = KeysHelper.extractPublicKey(ks, signAlias, signKeyPwd);
		String alg = getSigAlgorithm(ks, signAlias);
		Signature digSig = getSignatureInstance(alg);
		digSig.initVerify(publicKey);
		digSig.update(file);
		
		boolean verify = false;
		// A malformed signature is logged and reported as false, not thrown.
		try {
			verify = digSig.verify(signature);
		}
		catch (SignatureException e) {
			logger.error("Error in verifying signature", e);
        }

		return verify;
	}
	
    /**
     * Verifies signature of a content using PublicKey from given certificate.
     * @param certificate
     * @param content
     * @param signature
     * @return <b>true</b> if verified successfully otherwise <b>false</b>
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws SignatureException
		 */
    public static boolean verify(Certificate certificate, InputStream content, byte[] signature) throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		String alg = getSigAlgorithm(certificate);
		Signature digSig = getSignatureInstance(alg);
		// Passing the certificate rather than its key lets the JDK reject certificates whose key
		// usage excludes digital signatures.
		digSig.initVerify(certificate);

		boolean verify = false;
		byte[] buf = new byte[4096];
		int bytesRead = -1;
		// The content is streamed in 4096-byte chunks, so its size is not bounded by memory. The
		// stream is read to the end but not closed. Unlike the other overloads, a
		// SignatureException from verify is thrown to the caller.
		while ((bytesRead = content.read(buf)) != -1) {
			if (bytesRead > 0) {
				digSig.update(buf, 0, bytesRead);
			}
		}

		verify = digSig.verify(signature);

		return verify;
    }

    /**
     * Generates signature for given file
     *
     * @param ksPath
     * @param ksPwd
     * @param signAlias Key alias to retrieve PrivateKey from keyStore
     * @param signKeyPwd PrivateKey password to decrypt PrivateKey
     * @param file
     * @return file signature
     * @throws KeyStoreException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws NoSuchProviderException
     * @throws InvalidKeyException
     * @throws SignatureException
     * @throws UnrecoverableEntryException
     */
    public static byte[] signFile(String ksPath, char[] ksPwd, String signAlias, char[] signKeyPwd, String file)
            throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException,
            NoSuchProviderException, InvalidKeyException, SignatureException, UnrecoverableEntryException {
        // The file is opened before the keystore is loaded. Try-with-resources closes it even when
        // key loading or signing throws.
        try (FileInputStream fis = FileUtilities.createFileInputStream(file)) {
			KeyStore ks = KeysHelper.getKeyStore(ksPath, ksPwd);
			PrivateKey privKey = KeysHelper.getPrivateKey(ks, signAlias, signKeyPwd);
			String alg = getSigAlgorithm(ks, signAlias);
			Signature digSig = getSignatureInstance(alg);
			digSig.initSign(privKey);

			// Chunked reads keep memory use fixed regardless of file size.
			byte[] buf = new byte[1024];
			int readBytes = 0;
			while ((readBytes = fis.read(buf)) != -1) {
				if (readBytes > 0) {
					digSig.update(buf, 0, readBytes);
				}
			}

			return digSig.sign();
        }
	}
	
    /**
     * Saves signature to a file. The signature extension is appended to the given path, which is then resolved
     * to its canonical path.
     *
     * @param signPath Path of the signed file
     * @param signBytes Signature bytes
     * @return Canonical file path to which signature bytes are written
     * @throws IOException
     */
    public static String saveSignature(String signPath, byte[] signBytes) throws IOException {
        // For example, "data/report.xml" becomes "data/report.xml.signature".
        String fileName = signPath + ".signature";
		File file = FileUtilities.createFile(fileName);

		// The canonical form is what gets opened and returned, so the caller sees the resolved
		// path.
		fileName = file.getCanonicalPath();

		try (FileOutputStream fos = FileUtilities.createFileOutputStream(fileName)) {
			fos.write(signBytes);
		}

		return fileName;
	}

    /**
     * Reads stream till end into a byte[]
     *
     * @param stream
     * @return Byte[]
     * @throws IOException
     */
    public static byte[] readStream(InputStream stream) throws IOException {
        // The stream is not closed here. An empty stream yields an empty array.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int readBytes = -1;
		while ((readBytes = stream.read(buf)) != -1) {
			// Zero-byte reads are skipped; only -1 ends the loop.
			if (readBytes > 0) {
				bos.write(buf, 0, readBytes);
			}
		}

		return bos.toByteArray();
	}

    /**
     * Reads file and returns content as byte array
     *
     * @param filePath file path
     * @return content bytes
     * @throws IOException
     */
    public static byte[] readFile(String filePath) throws IOException {
        byte[] signBytes = null;
        // The file stream is closed before returning.
        try (FileInputStream signFis = FileUtilities.createFileInputStream(filePath)) {
			signBytes = readStream(signFis);
		}

		return signBytes;
	}
}
