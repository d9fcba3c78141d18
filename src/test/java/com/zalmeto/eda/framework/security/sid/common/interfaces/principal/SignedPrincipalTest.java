/*
 * Signs user and admin principals with a key from a test keystore and verifies them with its
 * certificate through `SignHelper`. A principal verifies only after signing and stops verifying
 * once logout changes it. A service principal refuses verification altogether.
 */
package com.zalmeto.eda.framework.security.sid.common.interfaces.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

/**
 * Principals signed with the key of a keytool-made keystore (test resource signer.jks, alias
 * signer, passwords changeit) and verified with its certificate.
 */
public class SignedPrincipalTest {

	/**
	 * Builds a helper that loads key and certificate from the keystore named in the properties,
	 * signing with alias signer, and allows local verification.
	 */
	private static SignHelper signHelper() throws Exception {
		Properties props = new Properties();
		props.setProperty("javax.net.ssl.keyStore", new File(SignedPrincipalTest.class.getResource("/signer.jks").toURI()).getPath());
		props.setProperty("javax.net.ssl.keyStorePassword", "changeit");
		props.setProperty(SignHelper.SIGN_ALIAS, "signer");
		props.setProperty("com.zalmeto.eda.sign.password", "changeit");
		props.setProperty(SignHelper.VERIFY_LOCAL, "true");
		return new SignHelper(props, SignHelper.CertificateSource.KEY_STORE);
	}

	@Test
	public void signedPrincipalVerifiesUntilItChanges() throws Exception {
		SignHelper helper = signHelper();
		assertNotNull(helper.getKey());
		assertNotNull(helper.getCertificate());
		assertEquals("SHA256withRSA", helper.getAlgorithm());
		assertTrue(helper.isLocalTSVerifyAllowed());

		EdaUserPrincipal user = new EdaUserPrincipal("alice", "u-1", false, Arrays.asList("branch"), Arrays.asList("b-1"));
		// An unsigned principal does not verify.
		assertFalse(user.verifySignature(helper.getVerifyCipher(), helper.getCertificate()));
		user.digitallySign(helper.getSignCipher(), helper.getKey());
		assertTrue(user.verifySignature(helper.getVerifyCipher(), helper.getCertificate()));
		assertFalse(user.isAdmin());

		EdaAdminPrincipal admin = new EdaAdminPrincipal("root", "a-1", false, Arrays.asList("hq"), Arrays.asList("h-1"));
		admin.digitallySign(helper.getSignCipher(), helper.getKey());
		assertTrue(admin.verifySignature(helper.getVerifyCipher(), helper.getCertificate()));
		assertTrue(admin.isAdmin());

		// Logout changes the signed state, so the old signature no longer matches.
		user.logout();
		assertFalse(user.verifySignature(helper.getVerifyCipher(), helper.getCertificate()));
	}

	/**
	 * Verification of a service principal throws instead of returning false.
	 */
	@Test(expected = UnsupportedOperationException.class)
	public void servicePrincipalCannotBeVerified() throws Exception {
		SignHelper helper = signHelper();
		new EdaServicePrincipal().verifySignature(helper.getVerifyCipher(), helper.getCertificate());
	}
}
