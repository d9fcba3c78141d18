/*
 * Logs through Log4J, naming each logger after the source class, and configures Log4J from
 * properties at construction. The no-argument constructor reads a resource bundle into properties
 * and falls back to a built-in console plus daily rolling HTML file setup when that fails. After
 * enableUserLogging, the info, warn, error and exception calls first write an info line with the
 * user, time and local IP address and then the real entry; debug and assertLog skip that line.
 * PropertyConfigurator acts on Log4J's global configuration, so each construction reapplies
 * settings for every Log4J logger in the process.
 */
package com.zalmeto.eda.framework.runtime.common.logging;

import com.zalmeto.eda.security.util.FileUtilities;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.PropertyConfigurator;

/**
 * Implements a basic ILogger interface on top of the Log4J logging package from Jakarta.
 */
public class Log4jLogger extends Logger implements ILogger {

	/**
	 * Set together with userID and ipAddress by enableUserLogging and read by doUserLogging on
	 * each call; nothing turns it back off.
	 */
	private boolean userLogging = false;
	private String userID = null;
	/**
	 * Day/month/two-digit-year with a 12-hour clock and AM/PM marker, used only for the user
	 * lines.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy h:mm:ss a");
	private String ipAddress = null;

	public Log4jLogger(Properties properties) {
		configure(properties);
	}

	public Log4jLogger() {
		Properties properties = null;
		try {
			try {
				// The bundle base name comes from the log4j.configuration system property,
				// defaulting to "Log4jLogger"; each key and value is copied into the properties as
				// strings.
				String log4jConfig = System.getProperty("log4j.configuration", "Log4jLogger");
				ResourceBundle bundle = ResourceBundle.getBundle(log4jConfig);
				properties = new Properties();
				Enumeration bundleEnum = bundle.getKeys();
				while (bundleEnum.hasMoreElements()) {
					String key = (String) bundleEnum.nextElement();
					String value = bundle.getString(key);
					properties.put(key, value);
				}
				// Any exception in this block, including one from creating the per-user Logs
				// directory, discards the bundle properties and switches to the defaults below.
				File loggingDirectory = FileUtilities.createFile("Logs/" + System.getProperty("user.name"));
				loggingDirectory.mkdirs();
			}
			catch (Exception e) {
				System.err
						.println("Couldn't locate required property file. Using defaults - messages will be printed to the console and into C:\\temp");
				properties = new Properties();
				properties.put("log4j.rootCategory", "DEBUG, A1, A2");
				properties.put("log4j.appender.A1", "org.apache.log4j.ConsoleAppender");
				properties.put("log4j.appender.A1.layout", "org.apache.log4j.SimpleLayout");
				properties.put("log4j.appender.A2", "org.apache.log4j.DailyRollingFileAppender");
				properties.put("log4j.appender.A2.DatePattern", "'.'yyyy-MM-dd");
				properties.put("log4j.appender.A2.file", "c:/temp/log.html");
				properties.put("log4j.appender.A2.layout", "org.apache.log4j.HTMLLayout");
			}
			// Reached with either the bundle or the default properties; a failure here is only
			// printed to standard error and the constructor still returns.
			configure(properties);
		}
		catch (Exception e) {
			System.err.println("Log4JLogger.init(): Exception " + e.getMessage());
		}
	}

	public void enableUserLogging(String userID) {
		this.userLogging = true;
		this.userID = userID;
		try {
			// The address is resolved once here and reused for every user line; a failed lookup
			// stores "<unknown>".
			ipAddress = InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e) {
			ipAddress = "<unknown>";
		}
	}

	/**
	 * Configures the logging system.
	 * @param properties The properties used to configure Log4J.
	 */
	private void configure(Properties properties) {
		PropertyConfigurator.configure(properties);
	}

	public void exception(Class source, Throwable e) {
		doUserLogging(source);
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getName());
		logger.error(null, e);
	}

	private void doUserLogging(Class source) {
		if (userLogging) {
			org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getName());
			String date;
			// SimpleDateFormat is not thread-safe and this instance is shared by all callers, so
			// formatting happens under its lock.
			synchronized (dateFormat) {
				date = dateFormat.format(new Date());
			}
			logger.info(String.format("User : %s | Date : %s | IP : %s", userID, date,
					ipAddress));
		}
	}

	public void exception(Class source, Throwable e, Object message) {
		doUserLogging(source);
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getName());
		logger.error(message, e);
	}

	public void exception(Object source, Throwable e) {
		doUserLogging(source.getClass());
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getClass().getName());
		logger.error(null, e);
	}

	public void exception(Object source, Throwable e, Object message) {
		doUserLogging(source.getClass());
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getClass().getName());
		logger.error(message, e);
	}

	public void info(Class source, Object message) {
		doUserLogging(source);
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getName());
		logger.info(message);
	}

	public void info(Object source, Object message) {
		doUserLogging(source.getClass());
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getClass().getName());
		logger.info(message);
	}

	public void debug(Class source, Object message) {
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getName());
		// No user line is written here, and a null message or a disabled debug level skips the
		// LoggerUtilities.getMessage call entirely.
		if (message != null && logger.isDebugEnabled()) {
			logger.debug(LoggerUtilities.getMessage(message.toString(), new Object[0]));
		}
	}

	public void debug(Object source, Object message) {
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getClass().getName());
		// Passes the message object to Log4J unchanged, without the null check or LoggerUtilities
		// step the Class overload applies.
		logger.debug(message);
	}

	public void error(Class source, Object message) {
		doUserLogging(source);
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getName());
		logger.error(message);
	}

	public void error(Object source, Object message) {
		doUserLogging(source.getClass());
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getClass().getName());
		logger.error(message);
	}

	public void warn(Class source, Object message) {
		doUserLogging(source);
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getName());
		// The user line is still written when the message is null; only the warning itself is
		// skipped.
		if (message != null) {
			logger.warn(LoggerUtilities.getMessage(message.toString(), new Object[0]));
		}
	}

	public void warn(Object source, Object message) {
		doUserLogging(source.getClass());
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getClass().getName());
		logger.warn(message);
	}

	public void assertLog(Class source, Object assertFailedMessage, boolean condition) {
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getName());
		// Only String messages reach Log4J; any other object is replaced by null rather than
		// converted with toString.
		if (assertFailedMessage instanceof String) {
			logger.assertLog(condition, (String) assertFailedMessage);
		}
		else {
			logger.assertLog(condition, null);
		}
	}

	public void assertLog(Object source, Object assertFailedMessage, boolean condition) {
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(source.getClass().getName());
		if (assertFailedMessage instanceof String) {
			logger.assertLog(condition, (String) assertFailedMessage);
		}
		else {
			logger.assertLog(condition, null);
		}
	}
}
