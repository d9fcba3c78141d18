package com.zalmeto.eda.framework.runtime.common.logging;

import com.zalmeto.eda.framework.runtime.common.exceptions.ExceptionMessageHelper;

import java.util.List;
import java.util.ResourceBundle;

import org.grlea.logBridge.LogBridge;

/**
 * Wraps a LogBridge and serves as both ILogger and LogBridge. ILogger calls ignore source and turn
 * the message into labelled lines through ExceptionMessageHelper, tagged with the calling thread's
 * alias. The alias is held per thread and per wrapper, so a reused thread keeps it until
 * executionFinished clears it.
 */
public class LogBridgeILogger implements ILogger, LogBridge {

	private static ResourceBundle resENGLISH = null;

	private static final String ERROR;
	private static final String INFO;
	private static final String WARNING;
	private static final String DEBUG;

	static {

		// Load the global repository resource bundles
		try {
			// Loaded once at class initialization. If the bundle is missing, only a message is
			// printed and resENGLISH stays null. The getString calls below then throw
			// NullPointerException, and initialization of the class fails.
			resENGLISH = ResourceBundle.getBundle("com/zalmeto/eda/framework/runtime/common/logging/Bundle");
		}
		catch (Exception e) {
			System.err.println("Could not find resource 'Exception.properties'.");
		}

		// Load global values
		ERROR = resENGLISH.getString("Error");
		// These bundle texts become the level labels passed to ExceptionMessageHelper for every
		// entry.
		INFO = resENGLISH.getString("Information");
		WARNING = resENGLISH.getString("Warning");
		DEBUG = resENGLISH.getString("Debug");
	}

	/** The wrapped logger; every access to it is synchronized on it */
	private LogBridge logger;

	/** Defines a thread-specific alias for the current thread */
	private ThreadLocal threadAlias = new ThreadLocal();

	/**
	 * Wrap an existing LogBridge instance for use in this framework. Nothing is
	 * added to the log by this activity.
	 * 
	 * @param logger
	 *            The LogBridge instance to wrap.
	 */
	public LogBridgeILogger(LogBridge logger) {

		// Ensure the logger is valid
		if (logger == null) {
			// A null logger is rejected here because every LogBridge method below locks on it.
			throw new IllegalArgumentException("Logger cannot be null");
		}

		// Assign local logger
		this.logger = logger;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#enableUserLogging(java.lang.String)
	 */
	public void enableUserLogging(String userID) {
		// We ignore this
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#info(java.lang.Class, java.lang.Object)
	 */
	public void info(final Class source, final Object message) {

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(INFO, String.valueOf(message), "", this.getAlias());
		for (String errorMsg:errorMessageList){
			info(errorMsg);			
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#info(java.lang.Object, java.lang.Object)
	 */
	public void info(final Object source, final Object message) {

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(INFO, String.valueOf(message), "", this.getAlias());
		for (String errorMsg:errorMessageList){
			info(errorMsg);			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#debug(java.lang.Class, java.lang.Object)
	 */
	public void debug(final Class source, final Object message) {

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(DEBUG, String.valueOf(message), "", this.getAlias());
		for (String errorMsg:errorMessageList){
			debug(errorMsg);			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#debug(java.lang.Object, java.lang.Object)
	 */
	public void debug(final Object source, final Object message) {

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(DEBUG, String.valueOf(message), "", this.getAlias());
		for (String errorMsg:errorMessageList){
			debug(errorMsg);			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#warn(java.lang.Class, java.lang.Object)
	 */
	public void warn(final Class source, final Object message) {

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(WARNING, String.valueOf(message), "", this.getAlias());
		// Labelled as a warning, but written through info(String), so it lands at the wrapped
		// logger's info level.
		for (String errorMsg:errorMessageList){
			info(errorMsg);			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#warn(java.lang.Object, java.lang.Object)
	 */
	public void warn(final Object source, final Object message) {

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(WARNING, String.valueOf(message), "", this.getAlias());
		for (String errorMsg:errorMessageList){
			info(errorMsg);			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#error(java.lang.Class, java.lang.Object)
	 */
	public void error(final Class source, final Object message) {

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(ERROR, String.valueOf(message), "", this.getAlias());
		for (String errorMsg:errorMessageList){
			error(errorMsg);			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#error(java.lang.Object, java.lang.Object)
	 */
	public void error(final Object source, final Object message) {

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(ERROR, String.valueOf(message), "", this.getAlias());
		for (String errorMsg:errorMessageList){
			error(errorMsg);			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#assertLog(java.lang.Class, java.lang.Object, boolean)
	 */
	public void assertLog(final Class source, final Object assertFailedMessage, final boolean condition) {

		if (condition) {
			return;
		}

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(ERROR, String
				.valueOf(assertFailedMessage), "", this.getAlias());
		for (String errorMsg:errorMessageList){
			error(errorMsg);			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#assertLog(java.lang.Object, java.lang.Object, boolean)
	 */
	public void assertLog(final Object source, final Object assertFailedMessage, final boolean condition) {

		if (condition) {
			return;
		}

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(ERROR, String.valueOf(assertFailedMessage), "", this.getAlias());
		for (String errorMsg:errorMessageList){
			error(errorMsg);			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#exception(java.lang.Class, java.lang.Throwable)
	 */
	public void exception(final Class source, final Throwable e) {
		// The throwable is forwarded as is, without a label or alias.
		error(e);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#exception(java.lang.Class, java.lang.Throwable, java.lang.Object)
	 */
	public void exception(final Class source, final Throwable e, final Object message) {

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(ERROR, String.valueOf(message), "", this.getAlias());
		for (String errorMsg:errorMessageList){
			error(errorMsg);			
		}		
		// The message lines are written before the throwable, each under its own lock, so entries
		// from other threads can fall between them.
		error(e);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#exception(java.lang.Object, java.lang.Throwable)
	 */
	public void exception(final Object source, final Throwable e) {
		error(e);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.framework.runtime.common.logging.ILogger#exception(java.lang.Object, java.lang.Throwable, java.lang.Object)
	 */
	public void exception(final Object source, final Throwable e, final Object message) {

		// Forward to enhanced log method
		List<String> errorMessageList = ExceptionMessageHelper.createErrorMessage(ERROR, String.valueOf(message), "", this.getAlias());
		for (String errorMsg:errorMessageList){
			error(errorMsg);			
		}				
		error(e);
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#debug(java.lang.String)
	 */
	public void debug(String message) {
		// Every call locks on the wrapped logger. All wrappers around the same LogBridge are
		// therefore serialized against each other as well.
		synchronized (logger) {
			logger.debug(message);
		}
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#debug(java.lang.Throwable)
	 */
	public void debug(Throwable throwable) {
		synchronized (logger) {
			logger.debug(throwable);
		}
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#debug(java.lang.String, java.lang.Object)
	 */
	public void debug(String message, Object argument) {
		synchronized (logger) {
			logger.debug(message, argument);
		}
	}

	/**
	 * Entry and exit markers are written at debug level.
	 */
	public void entry(String message) {
		synchronized (logger) {
			logger.debug(message);
		}
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#error(java.lang.String)
	 */
	public void error(String message) {
		synchronized (logger) {
			logger.error(message);
		}
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#error(java.lang.Throwable)
	 */
	public void error(Throwable throwable) {
		synchronized (logger) {
			logger.error(throwable);
		}
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#error(java.lang.String, java.lang.Object)
	 */
	public void error(String message, Object argument) {
		synchronized (logger) {
			logger.error(message, argument);
		}
	}

	public void exit(String message) {
		synchronized (logger) {
			logger.debug(message);
		}
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#info(java.lang.String)
	 */
	public void info(String message) {
		synchronized (logger) {
			logger.info(message);
		}
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#info(java.lang.Throwable)
	 */
	public void info(Throwable throwable) {
		synchronized (logger) {
			logger.info(throwable);
		}
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#info(java.lang.String, java.lang.Object)
	 */
	public void info(String message, Object argument) {
		synchronized (logger) {
			logger.info(message, argument);
		}
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#isDebugEnabled()
	 */
	public boolean isDebugEnabled() {
		// Read under the same lock as the writes.
		boolean enabled = false;
		synchronized (logger) {
			enabled = logger.isDebugEnabled();
		}
		return enabled;
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#isErrorEnabled()
	 */
	public boolean isErrorEnabled() {
		boolean enabled = false;
		synchronized (logger) {
			enabled = logger.isErrorEnabled();
		}
		return enabled;
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#isInfoEnabled()
	 */
	public boolean isInfoEnabled() {
		boolean enabled = false;
		synchronized (logger) {
			enabled = logger.isInfoEnabled();
		}
		return enabled;
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#isTracingEnabled()
	 */
	public boolean isTracingEnabled() {
		boolean enabled = false;
		synchronized (logger) {
			enabled = logger.isTracingEnabled();
		}
		return enabled;
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#isVerboseEnabled()
	 */
	public boolean isVerboseEnabled() {
		boolean enabled = false;
		synchronized (logger) {
			enabled = logger.isVerboseEnabled();
		}
		return enabled;
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#isWarnEnabled()
	 */
	public boolean isWarnEnabled() {
		boolean enabled = false;
		synchronized (logger) {
			enabled = logger.isWarnEnabled();
		}
		return enabled;
	}

	/**
	 * Verbose output is written at debug level.
	 */
	public void verbose(String message) {
		synchronized (logger) {
			logger.debug(message);
		}
	}

	public void verbose(Throwable throwable) {
		synchronized (logger) {
			logger.debug(throwable);
		}
	}

	/**
	 * The argument is not passed on.
	 */
	public void verbose(String message, Object argument) {
		synchronized (logger) {
			logger.debug(message);
		}		
	}

	/**
	 * Warnings through the LogBridge methods are written at the wrapped logger's debug level.
	 */
	public void warn(String message) {
		synchronized (logger) {
			logger.debug(message);
		}
	}

	public void warn(Throwable throwable) {
		synchronized (logger) {
			logger.debug(throwable);
		}
	}

	/**
	 * @see org.grlea.logBridge.LogBridge#warn(java.lang.String, java.lang.Object)
	 */
	public void warn(String message, Object argument) {
		// Written at debug level, and the argument is not passed on.
		synchronized (logger) {
			logger.debug(message);
		}		
	}

	/**
	 * Set the current alias for this thread.
	 */
	public void setAlias(String alias) {

		// Set the current alias
		this.threadAlias.set(alias);
	}

	/**
	 * Clears the alias of the current thread once a turn of execution has
	 * finished.
	 * 
	 */
	public void executionFinished() {

		// Clear the alias
		this.threadAlias.set(null);
	}

	/**
	 * Fetch the current alias for this thread.
	 */
	private String getAlias() {

		// Get the object from the thread alias
		return (String) this.threadAlias.get();
	}

}
