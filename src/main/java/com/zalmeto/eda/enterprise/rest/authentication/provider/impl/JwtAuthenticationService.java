/*
 * Verifies RS256-signed JWTs against public keys loaded from a key store and keyed by alias.
 * validate first reads the token's key id without checking the signature and tries the key with
 * that id. If that fails, it tries every loaded key in turn. An expired token fails at once with
 * UNAUTHORIZED and no further keys are tried. A token that no key verifies also fails with
 * UNAUTHORIZED. On success the raw token is wrapped in an authenticated LightSecurityToken.
 */
package com.zalmeto.eda.enterprise.rest.authentication.provider.impl;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;
import com.zalmeto.eda.enterprise.rest.authentication.core.ResponseStatus;
import com.zalmeto.eda.enterprise.rest.authentication.provider.IAuthenticationService;
import com.zalmeto.eda.enterprise.rest.authentication.provider.SupportedAuthService;
import com.zalmeto.eda.enterprise.rest.authentication.util.KeyStoreUtil;
import com.zalmeto.eda.security.auth.api.implementation.LightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.LightSecurityTokenStatus;

import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JwtAuthenticationService implements IAuthenticationService {

	private static final String TOKEN_IS_NOT_VALID = "Token is not valid.";

	protected final Logger				logger				= LoggerFactory.getLogger(getClass());
	/**
	 * Maps alias to key. A lookup by key id lowercases the id first, so only aliases stored in
	 * lower case can match a kid.
	 */
	Map<String, PublicKey>				publicKeys;


	/**
	 * Leaves publicKeys null, so keys must be supplied through setPublicKeys before validate is
	 * called.
	 */
	JwtAuthenticationService() {
	}

	public JwtAuthenticationService(String keyStorePath, char[] password) {
		try {
			publicKeys = KeyStoreUtil.loadPublicKeys(keyStorePath, password);
		} catch (Exception e) {
			// Rethrows any load failure as an unchecked MissingResourceException, so a factory
			// building this service fails at construction.
			throw new MissingResourceException(e.getMessage(), e.getClass().getName(), "KeyStore");
		}
	}

	public Map<String, PublicKey> getPublicKeys() {
		return publicKeys;
	}

	public void setPublicKeys(Map<String, PublicKey> publicKeys) {
		this.publicKeys = publicKeys;
	}

	@Override
	public String getServiceType() {
		return SupportedAuthService.JWT.toString();
	}

	@Override
	public ILightSecurityToken validate(String username, String password) throws AuthenticationException {
		// Only token validation is supported; a password call is reported as a server-side error,
		// not a client error.
		throw new AuthenticationException(ResponseStatus.INTERNAL_SERVER_ERROR, "Unsupported validation method.");
	}

	@Override
	public ILightSecurityToken validate(String authnToken) throws AuthenticationException {
		boolean valid = false;
		try	{
			// Decoding only parses the token and checks neither its signature nor its claims; the
			// kid read here only picks which key to try first.
			DecodedJWT unverifiedToken = JWT.decode(authnToken);
			String keyId = unverifiedToken.getKeyId();
			if (keyId != null) {
				valid = validateTokenByKeyId(authnToken, keyId);
			}
			
			// fall back to trying every known key
			if (!valid) {
				valid = validateToken(authnToken);
			}
		} catch (JWTDecodeException e) {
			logger.debug(TOKEN_IS_NOT_VALID, e);
			throw new AuthenticationException(ResponseStatus.UNAUTHORIZED, TOKEN_IS_NOT_VALID);
		}
		
		if (!valid) {
			handleInvalidToken();
		}
		
		ILightSecurityToken lightSecurityToken = new LightSecurityToken(authnToken);
		lightSecurityToken.setStatus(LightSecurityTokenStatus.AUTHENTICATED);
		return lightSecurityToken;
	}

	private boolean validateTokenByKeyId(String authnToken, String keyId) throws AuthenticationException {
		boolean valid = false;
		try {
			// A kid with no matching key, or a key that is not RSA, makes this call throw. That
			// lands in the generic catch, so the caller falls back to the full key scan.
			verifyToken(authnToken, getJwtAlgorithm(keyId));
			valid = true;
		} catch (TokenExpiredException te) {
			handleExpiredToken();
		} catch (Exception e) {
			logger.debug("Attempt to validate token using 'kid' failed.", e);
		}
		
		return valid;
	}

	private boolean validateToken(String authnToken) throws AuthenticationException {
		boolean valid = false;
		// Keys are tried in the map's own order and the first key that verifies wins; an empty map
		// returns false.
		for (Map.Entry<String, PublicKey> entry : publicKeys.entrySet()) {
			PublicKey publicKey = entry.getValue();
			try	{
				verifyToken(authnToken, getJwtAlgorithm(publicKey));
				valid = true;
				break;
			} catch (TokenExpiredException te) {
				handleExpiredToken();
			} catch (Exception e) {
				logger.debug("Attempt to validate token failed.", e);
			}
		}
		return valid;
	}
	
	private DecodedJWT verifyToken(String token, Algorithm algorithm) {
		// Checks the signature and, by the library's defaults, time claims such as expiry. Failure
		// is signalled only by an exception; callers ignore the decoded result.
		return JWT.require(algorithm).build().verify(token);
	}

	private Algorithm getJwtAlgorithm(PublicKey publicKey) {
		RSAPublicKey pk = (RSAPublicKey) publicKey;
		return Algorithm.RSA256(pk, null);
	}

	private Algorithm getJwtAlgorithm(String keyId) {
		keyId = keyId.toLowerCase();
		return getJwtAlgorithm(publicKeys.get(keyId));
	}

	private void handleExpiredToken() throws AuthenticationException {
		throw new AuthenticationException(ResponseStatus.UNAUTHORIZED, "Token is expired.");
	}

	private void handleInvalidToken() throws AuthenticationException {
		throw new AuthenticationException(ResponseStatus.UNAUTHORIZED, TOKEN_IS_NOT_VALID);
	}
}
