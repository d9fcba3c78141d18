package com.zalmeto.eda.framework.security.sid.common.interfaces.fingerprint;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.da.common.util.RandomNumberUtilities;
import com.zalmeto.eda.framework.security.sid.common.interfaces.credentials.IFingerPrint;

/**
 * Implementation of the IFingerPrint interface.
 *
 */
@ProviderType
public class SimpleFingerPrint implements IFingerPrint {
  /**
   * Serial Version Unique Identifier.
   */
  private static final long serialVersionUID = -5721157515712519609L;
  /**
   * Stores the fingerprint string.
   */
  String fp;

  /**
   * Constructor used to create a fingerprint from a random double.
   */
  public SimpleFingerPrint() {
    // The fingerprint is the decimal text of a random double, so each default instance gets a
    // different value.
    this(String.valueOf(RandomNumberUtilities.nextDouble()));
  }

  /**
   * Constructor used to create a fingerprint from the given string.
   *
   * @param fingerPrint the fingerprint to set
   */
  public SimpleFingerPrint(String fingerPrint) {
    // Checked only with assertions enabled. Otherwise null is kept and getFingerPrintString
    // returns null.
    assert fingerPrint != null;
    fp = fingerPrint;
  }

  @Override
  public String getFingerPrintString() {
    return fp;
  }
}
