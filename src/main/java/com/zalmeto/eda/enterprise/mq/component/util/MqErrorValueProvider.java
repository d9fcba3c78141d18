package com.zalmeto.eda.enterprise.mq.component.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Properties;

public final class MqErrorValueProvider {

  private static final Properties ERROR_CODES = new Properties();

  private MqErrorValueProvider() {
    // A failure to load the codes in the static block is stored, then rethrown here wrapped in a
    // RuntimeException.
    if (exception != null) {
      throw new RuntimeException(exception);
    }
  }

  private static Exception exception;

  static {
    try (InputStream in = MqErrorValueProvider.class.getResourceAsStream("mq_error_codes.properties")) {
      // Each entry maps an error code to the name of a no-argument method on the configuration
      // object.
      ERROR_CODES.load(in);
    } catch (final IOException ex) {
      exception = ex;
    }
  }

  //Used if error code is not supported
  private static final String UNSUPPORTED_ERRORCODE = "unsupported errorCode = ${errorCode}";

  /**
   * Generates the error value for the given error code by invoking the configuration method
   * mapped to that code.
   *
   * @param errorCode the error code
   * @param configuration the object providing the info of mq queue
   * @return the error value to append with the error code
   */
  public static String generateErrorValue(final String errorCode, final Object configuration) {
    // An unknown code maps to an empty name, which takes the unsupported path.
    final String methodName = Defaults.to(ERROR_CODES.getProperty(errorCode), "");
    if (methodName.isEmpty()) {
      return getUnsupportedErrorCodeMessage(errorCode);
    }
    try {
      // getMethod finds only public methods, inherited ones included, and only those taking no
      // parameters.
      final Method method = configuration.getClass().getMethod(methodName, (Class<?>[]) null);
      AccessController.doPrivileged(new PrivilegedAction<Void>() {
        @Override
        public Void run() {
          method.setAccessible(true);
          return null;
        }
      });

      // The result goes through String.valueOf, so a null return becomes "null".
      return String.valueOf(method.invoke(configuration, (Object[]) null));

    } catch (final NoSuchMethodException e) {
      return getUnsupportedErrorCodeMessage(errorCode);
    } catch (final InvocationTargetException e) {
      // The method exists but threw, so its name is appended to tell this apart from an unknown
      // code.
      return getUnsupportedErrorCodeMessage(errorCode) + " with method " + methodName;
    } catch (final IllegalAccessException e) {
      return errorCode;
    }
  }

  private static String getUnsupportedErrorCodeMessage(final String errorCode) {
    // For errorCode 00040 this gives "unsupported errorCode = 00040".
    return UNSUPPORTED_ERRORCODE.replace("${errorCode}", errorCode);
  }
}
