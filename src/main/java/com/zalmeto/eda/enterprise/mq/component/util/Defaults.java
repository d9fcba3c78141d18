package com.zalmeto.eda.enterprise.mq.component.util;

/**
 * Static helper only; the private constructor throws, so even reflection cannot create an
 * instance.
 */
public final class Defaults {

  private Defaults() throws InstantiationException {
    throw new InstantiationException("Object of this class shouldn't be instantiated");
  }

  /**
   * Returns {@code v} if it is non-null, otherwise {@code defaultValue}.
   *
   * @param <T> the type of the parameters
   * @param v an object
   * @param defaultValue the object returned when {@code v} is null
   * @return {@code v}, or {@code defaultValue} if {@code v} is null
   */
  public static <T> T to(final T v, final T defaultValue) {
    return (null == v) ? defaultValue : v;
  }
}
