package com.zalmeto.eda.finalisable.api;

import com.google.common.base.FinalizablePhantomReference;
import com.google.common.base.FinalizableReference;
import com.google.common.base.FinalizableReferenceQueue;
import com.google.common.base.FinalizableSoftReference;
import com.google.common.base.FinalizableWeakReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cache for soft, weak and phantom references and associated listeners, there is one
 * FinalizableReferenceQueue for all reference types contained by this class.
 *
 * Use this class to register weak/soft/phantom references which require cleanup after
 * being finalized.
 *
 */
public final class FinalisableReferenceCache<K, V> {
  private final FinalizableReferenceQueue referenceQueue;
  private final Map<K, List<FinalisableReferenceListener<K>>> finalisableReferenceListeners = new ConcurrentHashMap<K, List<FinalisableReferenceListener<K>>>();
  /**
   * Holds each reference object strongly until it is finalised; a reference object that is itself
   * collected is never enqueued, so its listeners would never fire.
   */
  private final List<FinalizableReference> finalisableReferenceList = Collections.synchronizedList(new ArrayList<FinalizableReference>());

  public FinalisableReferenceCache() {
    // One queue serves the weak, soft and phantom references alike.
    this.referenceQueue = new FinalizableReferenceQueue();
  }

  public void addWeakReference(K key, V value) {
    finalisableReferenceList.add(new WeakValueRef(key, value, referenceQueue));
  }

  public void addSoftReference(K key, V value) {
    finalisableReferenceList.add(new SoftValueRef(key, value, referenceQueue));
  }

  public void addPhantomReference(K key, V value) {
    finalisableReferenceList.add(new PhantomValueRef(key, value, referenceQueue));
  }

  /**
   * The key must not be null, because ConcurrentHashMap rejects null keys. Adding the same
   * listener twice makes it fire twice. Listeners added after the key's referent was finalised
   * wait for the next reference with that key.
   */
  public synchronized void addFinalisableReferenceListener(K key, FinalisableReferenceListener<K> listener) {
    List<FinalisableReferenceListener<K>> listeners = finalisableReferenceListeners.get(key);
    if (listeners == null) {
      listeners = new CopyOnWriteArrayList<FinalisableReferenceListener<K>>();
      // Register the new listener for the created key
      listeners.add(listener);
      finalisableReferenceListeners.put(key, listeners);
    } else {
      // Register the new listener for the existing key
      listeners.add(listener);
    }
  }

  /**
   * Returns an empty list for keys without listeners, so firing for them does nothing.
   */
  private List<FinalisableReferenceListener<K>> getListeners(K key) {
    return finalisableReferenceListeners.containsKey(key) ? finalisableReferenceListeners.get(key) : Collections
        .<FinalisableReferenceListener<K>>emptyList();
  }

  private final class SoftValueRef extends FinalizableSoftReference<V> {
    private final K key;

    SoftValueRef(K key, V referent, FinalizableReferenceQueue queue) {
      super(referent, queue);
      this.key = key;
    }

    /**
     * Called by the queue once the referent is reclaimed; only the key remains available.
     */
    public void finalizeReferent() {
      fireFinalisableReferentEvent();
      // Dropping the strong hold after the listeners have run lets this reference object be
      // collected.
      finalisableReferenceList.remove(this);
    }

    /*
     * Causes all the listeners associated with the key to be called, after
     * which the key/listeners pair is removed from the map of listeners.
     */
    private void fireFinalisableReferentEvent() {
      for (FinalisableReferenceListener<K> listener : getListeners(key)) {
        listener.processFinalisableReferent(key);
      }
      // If several references share a key, only the first one finalised notifies the listeners.
      finalisableReferenceListeners.remove(key);
    }
  }

  private final class WeakValueRef extends FinalizableWeakReference<V> {
    private final K key;

    WeakValueRef(K key, V referent, FinalizableReferenceQueue referenceQueue) {
      super(referent, referenceQueue);
      this.key = key;
    }

    public void finalizeReferent() {
      fireFinalisableReferentEvent();
      finalisableReferenceList.remove(this);
    }

    /*
     * Causes all the listeners associated with the key to be called, after
     * which the key/listeners pair is removed from the map of listeners.
     */
    private void fireFinalisableReferentEvent() {
      for (FinalisableReferenceListener<K> listener : getListeners(key)) {
        listener.processFinalisableReferent(key);
      }
      finalisableReferenceListeners.remove(key);
    }
  }

  private final class PhantomValueRef extends FinalizablePhantomReference<V> {
    private final K key;

    PhantomValueRef(K key, V referent, FinalizableReferenceQueue queue) {
      super(referent, queue);
      this.key = key;
    }

    public void finalizeReferent() {
      fireFinalisableReferentEvent();
      finalisableReferenceList.remove(this);
    }

    /*
     * Causes all the listeners associated with the key to be called, after
     * which the key/listeners pair is removed from the map of listeners.
     */
    private void fireFinalisableReferentEvent() {
      for (FinalisableReferenceListener<K> listener : getListeners(key)) {
        listener.processFinalisableReferent(key);
      }
      finalisableReferenceListeners.remove(key);
    }
  }
}
