/*
 * Holds one process-wide copy of the AM server URL, encryption passphrase and crypto plugin, and
 * lazily builds one session resource and one authenticate resource from them. initialize must run
 * before either getter, since each reads the URL when it first creates its resource and throws
 * otherwise; a later initialize call does not change resources already built. The passphrase and
 * plugin setters push new values into an existing session resource, while a session resource not
 * yet built picks them up when created.
 */
package com.zalmeto.eda.security.openam.restclient;

import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.api.PBECryptoPlugin;
import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;

/**
 * Singleton giving access to the AM REST resources.
 *
 */
public final class AMRESTService {

	private String url;
	private char[] encryptionPassphrase;
	private PBECryptoPlugin cryptoPlugin;

	private static AMRESTService instance;

	private AtomicReference<AMSessionResource> sessionResource = new AtomicReference<>();
	private AtomicReference<AMAuthenticateResource> authenticationResource = new AtomicReference<>();


	private AMRESTService() {

	}

	/**
	 * Synchronized so that concurrent first callers all get a single instance.
	 */
	public synchronized static AMRESTService getInstance() {
		if(instance == null) {
			instance = new AMRESTService();
		}
		
		return instance;
	}

	public void initialize(String url) {
		this.url = url;
	}

	public void setEncryptionPassphrase(char[] encryptionPassphrase) {
		this.encryptionPassphrase = encryptionPassphrase;
		if (sessionResource.get() != null) {
			sessionResource.get().setPassphrase(encryptionPassphrase);
		}
	}

	public void setCryptoPlugin(PBECryptoPlugin cryptoPlugin) {
		this.cryptoPlugin = cryptoPlugin;
		if (sessionResource.get() != null) {
			sessionResource.get().setCryptoPlugin(cryptoPlugin);
		}
	}

	private String getUrl() throws EDASecurityException {
		if (StringUtils.isEmpty(url)) {
			throw new EDASecurityException("AM REST services are URL is not set, yet.");
		}
		return url;
	}

	/**
	 * @return the sessionResource
	 */
	public AMSessionResource getSessionResource() throws EDASecurityException {
		// The check and the create are not atomic; compareAndSet keeps the first stored resource,
		// and the final get returns whichever one won.
		if (sessionResource.get() == null) {
			AMSessionResource resource = new AMSessionResource();
			resource.setServerUri(getUrl());
			sessionResource.compareAndSet(null, resource);
			resource.setCryptoPlugin(cryptoPlugin);
			resource.setPassphrase(encryptionPassphrase);
		}

		return sessionResource.get();
	}


	/**
	 * @return the authenticationResource
	 */
	public AMAuthenticateResource getAuthenticationResource() throws EDASecurityException {
		// Only the URL is passed on; no crypto settings are given to this resource.
		if (authenticationResource.get() == null) {
			AMAuthenticateResource resource = new AMAuthenticateResource();
			resource.setServerUri(getUrl());
			authenticationResource.compareAndSet(null, resource);
		}
		return authenticationResource.get();
	}


}
