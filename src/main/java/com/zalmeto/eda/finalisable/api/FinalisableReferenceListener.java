package com.zalmeto.eda.finalisable.api;

/**
 * Notified when the referent registered under a key has been finalised.
 */

public interface FinalisableReferenceListener<K> {
  /**
   * Receives only the key, since the referent is already gone.
   */
  public void processFinalisableReferent(K key);
}
