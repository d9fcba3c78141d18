package com.zalmeto.eda.security.auth.api.implementation;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.auth.api.interfaces.LightSecurityTokenStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single user session information object. It carries raw session information.
 * <p>
 * It can cache the underlying token objects it was authenticated with.
 */
@ProviderType
public class LightSecurityToken implements ILightSecurityToken
{
	private static final long serialVersionUID = 1298310587823204399L;

	//== Fields ========================================================================================================

	private String userId;
	private String tenantId;
	private String ssoTokenId;
	private String serviceType;

	/**
	 * Password used to access the data domain.
	 * Note: The clone() method creates a shallow copy
	 */
	private byte[] password;

	/**
	 * Version of the encryption used for the password
	 */
	private int encryptionVersion;

	/**
	 * Timestamp from when the LightSecurityToken object was first constructed
	 */
	private final long timestamp = new Date().getTime();

	/**
	 * Timestamp indicating when the LightSecurityToken object was last refreshed
	 */
	private long refreshTimestamp = new Date().getTime();
	/**
	 * Set to UNAUTHENTICATED by the no-argument constructor and to AUTHENTICATED by the
	 * constructors that take underlying objects.
	 */
	private LightSecurityTokenStatus status;

	/**
	 * Transient, so it is not serialized. It is null after deserialization and is recreated empty
	 * by getAdaptedToObjectsCache.
	 */
	private transient Map<Class<?>, Object> adaptedToObjectsCache;

	private List<String> internalRoles;
	private List<String> externalRoles;
	private List<String> permissions;

	private static final Logger LGR = LoggerFactory.getLogger(LightSecurityToken.class);

	/**
	 * Default constructor. Used when no objects are known for cache. Status is set to UNAUTHENTICATED.
	 */
	public LightSecurityToken()
	{
		status = LightSecurityTokenStatus.UNAUTHENTICATED;
	}

	/**
	 * New object is authenticated with the underlying token supplied in the parameter passed into the constructor.
	 *
	 * @param underlyingObject
	 *            Object used to authenticate the user.
	 */
	public LightSecurityToken(Object underlyingObject)
	{
		status = LightSecurityTokenStatus.AUTHENTICATED;
		// The object must be non-null. It is keyed by its runtime class, so a lookup by a
		// supertype or interface still finds it through isAssignableFrom.
		getAdaptedToObjectsCache().put(underlyingObject.getClass(), underlyingObject);
	}

	/**
	 * New object is authenticated with the underlying tokens supplied in the parameter.
	 *
	 * @param underlyingObjects
	 *            List of objects over which token was authenticated.
	 */
	public LightSecurityToken(List<Object> underlyingObjects)
	{
		status = LightSecurityTokenStatus.AUTHENTICATED;
		for (Object object : underlyingObjects)
		{
			// Elements must be non-null. Two objects of the same runtime class share one key, and
			// the later one wins.
			getAdaptedToObjectsCache().put(object.getClass(), object);
		}
	}

	//== Getters and setters ===========================================================================================

	/**
	 * @return the userId
	 */
	public String getUserId()
	{
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	/**
	 * @return the tenantId
	 */
	public String getTenantId()
	{
		return tenantId;
	}

	/**
	 * @param tenantId
	 *            the tenantId to set
	 */
	public void setTenantId(String tenantId)
	{
		this.tenantId = tenantId;
	}

	/**
	 * @return the ssoTokenId
	 */
	public String getSsoTokenId()
	{
		return ssoTokenId;
	}

	/**
	 * @param ssoTokenId
	 *            the ssoTokenId to set
	 */
	public void setSsoTokenId(String ssoTokenId)
	{
		this.ssoTokenId = ssoTokenId;
	}

	/**
	 * Returns the servicing type, identifying the authentication service for this token.
	 *
	 * @return the serviceType
	 */
	public String getServiceType()
	{
		return serviceType;
	}

	/**
	 * @param serviceType
	 *            the serviceType to set
	 */
	public void setServiceType(String serviceType)
	{
		this.serviceType = serviceType;
	}

	/**
	 * @return the password
	 */
	public byte[] getPassword()
	{
		// The caller gets a copy, so changing the returned array leaves the stored password
		// unchanged.
		return password != null ? Arrays.copyOf(password, password.length) : null;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(byte[] password)
	{
		// The array is copied in, so the caller's later changes do not reach this token.
		this.password = (password != null) ? Arrays.copyOf(password, password.length) : null;
	}

	/**
	 * @return the encryptionVersion
	 */
	public int getEncryptionVersion()
	{
		return encryptionVersion;
	}

	/**
	 * @return timestamp
	 */
	public long getTimestamp()
	{
		return timestamp;
	}

	/**
	 * @return refreshTimestamp
	 */
	public long getRefreshTimestamp()
	{
		return refreshTimestamp;
	}

	/**
	 * @param refreshTimestamp
	 *            refreshTimestamp that indicates the time when session was last refreshed
	 */
	public void setRefreshTimestamp(long refreshTimestamp)
	{
		this.refreshTimestamp = refreshTimestamp;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken#getStatus()
	 */
	public LightSecurityTokenStatus getStatus()
	{
		return status;
	}

	/**
	 * @param status
	 *            Status of light security token.
	 */
	public void setStatus(LightSecurityTokenStatus status)
	{
		this.status = status;
	}

	/**
	 * @param encryptionVersion
	 *            the encryptionVersion to set
	 */
	public void setEncryptionVersion(int encryptionVersion)
	{
		this.encryptionVersion = encryptionVersion;
	}

	//== Logic =========================================================================================================

	/**
	 * @see com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken#cloneWithoutPassword()
	 */
	public ILightSecurityToken cloneWithoutPassword()
	{
		LightSecurityToken token = null;
		try
		{
			// super.clone() is shallow. The clone shares the adaption cache map and the role and
			// permission lists with this token.
			token = (LightSecurityToken) super.clone();
			// This replaces only the clone's reference. The original keeps its password array.
			token.setPassword(null);
		}
		catch (CloneNotSupportedException e)
		{
			// When cloning is refused, the error is logged and the method returns null.
			LGR.error("Could not clone Light security token", e); //$NON-NLS-1$
		}

		return token;
	}

	/**
	 * @return Map instance that contains adaption cache.
	 */
	protected Map<Class<?>, Object> getAdaptedToObjectsCache()
	{
		// Created on demand because the transient field is null after deserialization.
		if (adaptedToObjectsCache == null)
		{
			adaptedToObjectsCache = new ConcurrentHashMap<Class<?>, Object>();
		}
		return adaptedToObjectsCache;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken#setUserRolesInternal(java.util.Collection)
	 */
	public void setUserRolesInternal(Collection<String> roles)
	{
		// Stores a new copy of the roles. A null argument gives an empty list, not null.
		this.internalRoles = new ArrayList<String>();
		if (roles != null)
		{
			this.internalRoles.addAll(roles);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken#getUserRolesInternal()
	 */
	public List<String> getUserRolesInternal()
	{
		// Returns the stored list itself, which stays null until the setter is called.
		return this.internalRoles;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken#setUserRolesExternal(java.util.Collection)
	 */
	public void setUserRolesExternal(Collection<String> roles)
	{
		this.externalRoles = new ArrayList<String>();
		if (roles != null)
		{
			this.externalRoles.addAll(roles);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken#getUserRolesExternal()
	 */
	public List<String> getUserRolesExternal()
	{
		return this.externalRoles;
	}

	/**
	 * @param adaptTo
	 *            Class to adapt to.
	 * @param <T>
	 *            Class to adapt to.
	 * @return Adapted object from cache or null if it does not exist in cache.
	 */
	@SuppressWarnings("unchecked")
	<T> T getCachedAdaptedToObject(Class<T> adaptTo)
	{
		// Returns the first entry whose key is adaptTo or a subtype of it. For example, a cached
		// ArrayList is found by a request for List.class. ConcurrentHashMap order is unspecified,
		// so when several entries match, the one returned is not fixed.
		for (Map.Entry<Class<?>, Object> entry : getAdaptedToObjectsCache().entrySet())
		{
			if (adaptTo.isAssignableFrom(entry.getKey()))
			{
				return (T) entry.getValue();
			}
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken#setUserPermissions(java.util.List)
	 */
	public void setUserPermissions(List<String> permissions)
	{
		// Stored by reference, unlike the roles, which are copied.
		this.permissions = permissions;
	}


	/*
	 * (non-Javadoc)
	 * @see com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken#getUserPermissions
	 */
	public List<String> getUserPermissions()
	{
		return this.permissions;
	}

	/**
	 * @param adaptTo
	 *            Class to adapt to.
	 * @param object
	 *            Object to put in cache.
	 */
	void cacheAdaptToObject(Class<?> adaptTo, Object object)
	{
		// The object must be non-null and an instance of adaptTo, otherwise this throws.
		if (!adaptTo.isAssignableFrom(object.getClass()))
		{
			throw new IllegalArgumentException("Cannot assign object " + object + " to class " + adaptTo); //$NON-NLS-1$ //$NON-NLS-2$
		}

		getAdaptedToObjectsCache().put(adaptTo, object);
	}

	/**
	 * Clear all objects in adapt to cache.
	 */
	public void clearAdaptToObjetsCache()
	{
		getAdaptedToObjectsCache().clear();
	}

	/**
	 * @return LightSecurityToken toString()
	 */
	@Override
	public String toString()
	{
		// The password, roles and permissions are left out of the text.
		return "LightSecurityToken{" + "userId=" + userId + ", tenantId=" + tenantId + ", serviceType=" + serviceType + ", status="
				+ status + '}';
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof LightSecurityToken))
		{
			return false;
		}

		LightSecurityToken that = (LightSecurityToken)o;

		// Equality rests on ssoTokenId alone. Two tokens without an ssoTokenId are equal.
		return ssoTokenId == null ? that.ssoTokenId == null : ssoTokenId.equals(that.ssoTokenId);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return ssoTokenId == null ? 0 : ssoTokenId.hashCode();
	}
}
