package com.zalmeto.eda.framework.runtime.common.auth;

import com.zalmeto.eda.framework.runtime.common.config.ConfigFile;
import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;

import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Represents the authorisation context, which is responsible for
 * authentication by means of logging in to a LoginContext, and
 * authorisation by means of the Subject on that LoginContext and a
 * permission factory.
 * <p>
 * The context can use whatever method the LoginContext requires,
 * such as a password.
 * 
 */
public class AuthorisationContext {
	private static final String FACTORY_KEY =
		"authorisation.factory";
	private static final String FACTORY_DEFAULT =
		DefaultPermissionFactory.class.getName();
	
	private IPermissionFactory permissionFactoryInternal;
	private LoginContext contextInternal;
	
	/**
	 * Create the authorisation context from the config file.
	 * @param configAccessor {@link ConfigFile} containing information.
	 * @throws NoClassDefFoundError 
	 *         Factory class not found
	 * @throws IllegalAccessError 
	 *         Factory class not instantiatable
	 * @throws InstantiationError 
 	 *         Factory class instantiation failed
	 */
	public AuthorisationContext(ConfigFile configAccessor) {
		// The named class must implement IPermissionFactory and have an accessible no-argument
		// constructor; a wrong type fails with ClassCastException.
		String className = configAccessor.getProperty(FACTORY_KEY,
			FACTORY_DEFAULT);
		
		try {
			// The checked reflection exceptions are rethrown as matching Errors, so callers need
			// no throws clause.
			permissionFactoryInternal = (IPermissionFactory)Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IllegalAccessError(e.getMessage());
		} catch (InstantiationException e) {
			throw new InstantiationError(e.getMessage());
		}
	}
	
	/**
	 * Create the authorisation context from the config file.
	 * @param configAccessor file from which to load properties.
	 * @throws NoClassDefFoundError 
	 *         Factory class not found
	 * @throws IllegalAccessError 
	 *         Factory class not instantiatable
	 * @throws InstantiationError 
	 *         Factory class instantiation failed
	 */
	public AuthorisationContext(IConfigAccessor configAccessor) {
		// This does the same as the ConfigFile constructor; only the accessor type differs.
		String className = configAccessor.getProperty(FACTORY_KEY,
			FACTORY_DEFAULT);
		
		try {
			permissionFactoryInternal = (IPermissionFactory)Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IllegalAccessError(e.getMessage());
		} catch (InstantiationException e) {
			throw new InstantiationError(e.getMessage());
		}
	}
	
	/**
	 * Login into the LoginContext with the given name and callback handler.
	 * @param name name of the login configuration entry.
	 * @param callback handler for callbacks such as password entry.
	 * @throws LoginException if the login fails.
	 */
	public void login(String name, CallbackHandler callback) throws LoginException {
		// Each login replaces the previous context without logging it out.
		LoginContext context = new LoginContext(name, callback);
		context.login();
		contextInternal = context;
	}

	/**
	 * Login into the LoginContext using the default callback handler
	 * and the name given here.
	 * @param name name of the login configuration entry.
	 * @throws LoginException if the login fails.
	 */
	public void login(String name) throws LoginException {
		LoginContext context = new LoginContext(name);
		context.login();
		contextInternal = context;
	}
	
	/**
	 * Logout of the LoginContext.
	 * @throws LoginException if the logout fails.
	 */
	public void logout() throws LoginException {
		// This does nothing before the first login, and contextInternal is not cleared afterwards.
		if (contextInternal != null)
			contextInternal.logout();
	}
	
	/**
	 * Check a permission against the Java SecurityManager.
	 * The LoginContext Subject is assumed to already have been
	 * loaded (by login()) with all allowable permissions.
	 * @param permission permission to check.
	 * @return true if the check passed.
	 */
	public boolean checkPermission(final String permission) {
		// Before any login, every permission is refused.
		if (contextInternal == null)
			return false;
		
		try
		{
			// The null access control context means only the subject's permissions are checked,
			// not those of the calling code.
			Subject.doAsPrivileged(contextInternal.getSubject(), new PrivilegedExceptionAction() {
				@Override
                public Object run() throws Exception {
					// Any exception returns false. This includes a SecurityException on denial,
					// and a NullPointerException when no SecurityManager is installed.
					System.getSecurityManager().checkPermission(permissionFactoryInternal.createPermission(permission));
					return null;
				}
			}, null);
			return true;
		} catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * @return the subject the LoginContext is using.
	 */
	public Subject getSubject() {
		return contextInternal != null ? contextInternal.getSubject() : null;
	}
	
	@Override
    public String toString() {
		// Printing the subject lists its principals once logged in.
		return getSubject() != null ? getSubject().toString() : "(Not logged in)";
	}
}
