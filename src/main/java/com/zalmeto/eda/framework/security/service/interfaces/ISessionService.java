/*
 * Manages sessions by id: createSession returns a session id for a client and user, which the
 * other methods take to check, fetch or destroy it.
 */
package com.zalmeto.eda.framework.security.service.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.security.service.exceptions.GenericSessionException;
import com.zalmeto.eda.framework.security.service.exceptions.UserSessionLimitException;

import java.util.List;

@ProviderType
public interface ISessionService {
	/**
	 * Declares UserSessionLimitException for a reached user session limit and
	 * GenericSessionException for session failures.
	 */
	public String createSession(String clientId, String userId) throws GenericSessionException, UserSessionLimitException;
	public boolean destroySession(String sessionId);
	public boolean isSessionAlive(String sessionId);
	/**
	 * Results are paged by firstResult and maxResults.
	 */
	public List<ISession> listSessions(String clientId, String userId, int firstResult, int maxResults);
	public ISession getSession(String sessionId);
}
