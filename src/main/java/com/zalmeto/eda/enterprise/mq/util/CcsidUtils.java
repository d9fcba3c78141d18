package com.zalmeto.eda.enterprise.mq.util;

import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utils to resolve encoding name to CCSID value.
 */
public final class CcsidUtils {

  private static final transient Logger LOGGER = LoggerFactory.getLogger(CcsidUtils.class);

  private static final Properties CCSID = new Properties();

  /**
   * UTF8 CCSID value.
   */
  public static final int UTF8_CCSID = 1208;

  private CcsidUtils() throws InstantiationException {
    throw new InstantiationException("This class shouldn't be instantiated");
  }

  static {
    try {
      // A load failure is only logged. The table stays empty, so every lookup falls back to
      // UTF8_CCSID.
      CCSID.load(CcsidUtils.class.getResourceAsStream("ccsid.properties"));
    } catch (final IOException ex) {
      LOGGER.error(ex.getMessage(), ex);
    }
  }

  /**
   * Resolves CCSID value for given encoding name.
   *
   * @param encodingName the name of encoding
   * @return the CCSID value for input encoding name, or the UTF8 CCSID if none is known.
   */
  public static int ccsidFor(String encodingName) {
    // A null or blank name falls back to UTF-8 instead of failing.
    if ((encodingName == null) || encodingName.trim().isEmpty()) {
      return UTF8_CCSID;
    }

    // The lookup uses the name exactly as given, case and whitespace included.
    final String ccsid = CCSID.getProperty(encodingName);

    if ((ccsid == null) || ccsid.trim().isEmpty()) {
      return UTF8_CCSID;
    }

    // A non-numeric value throws NumberFormatException.
    return Integer.parseInt(ccsid);
  }

}
