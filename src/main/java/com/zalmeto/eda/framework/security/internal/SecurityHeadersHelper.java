package com.zalmeto.eda.framework.security.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.powercurve.object.transformer.BeanTransformationUtil;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class with helper methods for working with Security Headers/Tokens
 */
@ProviderType
public final class SecurityHeadersHelper {

	/**
	 * Key used by clients to send authentication information.
	 * 
	 */
	public final static String AUTHORIZATION_KEY = "Authorization";

	/**
	 * Prefix naming the type of Security Token used.
	 * 
	 */
	private final static String POWERCURVE_TOKEN_TYPE = "PowerCurve ";

	/**
	 * Private Logger class for the output for class functionality
	 * and error reporting;
	 */
	private static final Logger LGR = LoggerFactory.getLogger(SecurityHeadersHelper.class);

	/**
	 * 
	 * Basic constructor;
	 */
	private SecurityHeadersHelper() {
		// Not needed for a util class.
	}

	/**
	 * 
	 * @param token light security token
	 * @return Map containing the header data
	 */
	public static Map<String, String> generateSecurityHeaders(final ILightSecurityToken token) {
		return generateSecurityHeaders(token, true);
	}

	/**
	 * 
	 * @param token         light security token
	 * @param removePasword value used to define if password should be removed from
	 *                      token
	 * @return Map containing the header data
	 */
	public static Map<String, String> generateSecurityHeaders(final ILightSecurityToken token,
			final boolean removePasword) {
		ILightSecurityToken localCopy = token;
		if (removePasword) {
			localCopy = token.cloneWithoutPassword();
		}

		byte[] tokenBase64;
		try {
			tokenBase64 = BeanTransformationUtil.toJSONStringNoPP(localCopy).getBytes("UTF-8");
		} catch (IOException e) {
			LGR.error("Could not generate security headers.", e);
			throw new RuntimeException("Could not generate security headers.", e);
		}
		return byteArrToMap(tokenBase64);
	}

	/**
	 * 
	 * @param headers http headers
	 * @return ILightSecurityToken
	 */
	public static ILightSecurityToken generateLightSecurityToken(final Map<String, String> headers) {
		byte[] decodedBytes = extractBytes(headers);
		ILightSecurityToken result = null;
		try {
			result = BeanTransformationUtil.fromJSONString(WebLightSecurityToken.class,
					new String(decodedBytes, "UTF-8"));
		} catch (IOException e) {
			LGR.error("Could not parse Light security token", e);
			throw new RuntimeException("Could not parse security token", e);
		}
		return result;
	}

	/**
	 * 
	 * @param mapKeys http parameters
	 * @return Set containing the keys that match the authorization key
	 */
	public static Set<String> filterSecurityKeys(Enumeration<String> mapKeys) {
		Set<String> result = new HashSet<String>();
		while (mapKeys.hasMoreElements()) {
			String s = mapKeys.nextElement();
			if (s.matches(AUTHORIZATION_KEY)) {
				result.add(s);
			}
		}
		return result;
	}

	/**
	 * 
	 * @param tokenBytes serialized token bytes
	 * @return Map containing the header data
	 */
	private static Map<String, String> byteArrToMap(final byte[] tokenBytes) {
		Map<String, String> result = new HashMap<String, String>();
		result.put(AUTHORIZATION_KEY, new StringBuilder(POWERCURVE_TOKEN_TYPE)
				.append(Base64.encodeBase64String(tokenBytes)).toString());
		return result;
	}

	/**
	 * 
	 * @param headers http headers
	 * @return byte[]
	 */
	private static byte[] extractBytes(final Map<String, String> headers) {
		byte[] bytes = new byte[] {};

		if (headers.containsKey(AUTHORIZATION_KEY)) {
			String headerValue = headers.get(AUTHORIZATION_KEY);
			if (headerValue.startsWith(POWERCURVE_TOKEN_TYPE)) {
				bytes = Base64.decodeBase64(headerValue.substring(POWERCURVE_TOKEN_TYPE.length()).getBytes());
			}
		}
		return bytes;
	}

	/**
	 * 
	 * @param root String root key
	 * @param seq  sequence to be appended to the root
	 * @return String the new key
	 */
	private static String createSecKey(final String root, final int seq) {
		return new StringBuilder(String.valueOf(root)).append(seq).toString();
	}
}
