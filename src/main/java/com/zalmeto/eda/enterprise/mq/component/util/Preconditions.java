package com.zalmeto.eda.enterprise.mq.component.util;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;

/**
 * Check for method argument states to be valid.
 */
public final class Preconditions {

  /**
   * Throws so that no instance can exist, even through reflection.
   */
  private Preconditions() throws InstantiationException {
    throw new InstantiationException("Object of this class shouldn't be instantiated");
  }

  /**
   * Checks the argument and throws the exception if expression invalid.
   *
   * @param expression expression to be evaluated
   * @param errorMessage error message to add to exception
   */
  public static void checkArgument(boolean expression, Object errorMessage) {
    if (expression) {
      return;
    }

    // String.valueOf turns a null message into "null".
    throw new IllegalArgumentException(String.valueOf(errorMessage));
  }

  /**
   * Throws {@link InterfaceBrokerSystemException} with error code {@code 00040} if {@code
   * expression} is false.
   *
   * @param expression boolean expression to evaluate
   * @param errorParams the {@code errorParams} passed into the exception
   * @throws InterfaceBrokerSystemException with {@code 00040} error code
   */
  public static void checkArgument(boolean expression, String... errorParams)
      throws InterfaceBrokerSystemException {
    // A call with exactly one String argument binds to checkArgument(boolean, Object) and throws
    // IllegalArgumentException instead. Only zero strings, two or more strings, or a String[]
    // reach this overload.
    if (expression) {
      return;
    }

    throw new InterfaceBrokerSystemException("00040", errorParams);
  }

  /**
   * Checks whether the {@code string} is not {@code null} or empty or contains only whitespace.
   *
   * @param string {@code String} to check
   * @param errorParams the {@code errorParams} passed into the exception
   * @return the {@code string} itself if it is not {@code null} or empty or contains only
   *     whitespace
   * @throws InterfaceBrokerSystemException if the {@code string} is {@code null} or empty or
   *     contains only whitespace
   */
  public static String checkNotNullOrEmpty(final String string, String... errorParams)
      throws InterfaceBrokerSystemException {
    // Whitespace-only counts as empty. Null and blank share error code 00033 with checkNotNull.
    if ((string == null) || string.trim().isEmpty()) {
      throw new InterfaceBrokerSystemException("00033", errorParams);
    }

    // Returns the original string, not trimmed.
    return string;
  }

  /**
   * Ensures that an object reference passed as a parameter to the calling method is not null.
   *
   * @param reference an object reference
   * @param errorParams the {@code errorParams} passed into the exception
   * @return the non-null reference that was validated
   * @throws InterfaceBrokerSystemException if {@code reference} is {@code null}
   */
  public static <T> T checkNotNull(T reference, String... errorParams)
      throws InterfaceBrokerSystemException {
    if (reference == null) {
      throw new InterfaceBrokerSystemException("00033", errorParams);
    }

    // Returned so callers can validate and assign in one expression.
    return reference;
  }
}
