/*
 * Records, per calling thread, the latest transaction data and state so they can be listed as
 * in-flight work. Callers of register push weak references into three parallel queues under LOCK.
 * A daemon Monitor thread started by setEnable drains one triple at a time under the same lock and
 * stores it in two WeakHashMaps keyed by thread. dataIterator and stateIterator copy those maps
 * under LOCK, and reset clears them; all three act only while the flag is enabled.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.sysinfo;

import com.zalmeto.eda.component.decisionagent.JSEMData;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * this class monitors in-flight transactions from different threads
 * 
 */
public final class InflightMonitor {

	private static final String PROP_KEY_FLAG = "da.dump.inflight.enabled";
	private static final boolean PROP_DEFAULT_FLAG = false;

	/**
	 * Weak keys let an entry disappear once its thread is garbage collected, and a later register
	 * from the same thread replaces that thread's entry.
	 */
	private static Map<Thread, JSEMData> dataMap = new WeakHashMap<>();
	private static Map<Thread, ITransactionState> stateMap = new WeakHashMap<>();
	private static boolean running;
	private static Thread threadInternal = null;

	// the monitoring service
	private static class Monitor implements Runnable {
		
		/**
		 * Runs this operation.
		 */
		@Override
		public void run() {

			while (running) {
				synchronized (LOCK) {
					// An empty queue makes the monitor wait for the notify in register; after an
					// interrupt or a spurious wake it may poll nothing, which the null checks
					// below absorb.
					if (threadQueue.isEmpty()) {
						try {
							LOCK.wait();
						} catch (InterruptedException e) {
							continue;
						}
					}
					WeakReference<Thread> wr1 = threadQueue.poll();
					WeakReference<JSEMData> wr2 = dataQueue.poll();
					WeakReference<ITransactionState> wr3 = stateQueue.poll();
					// The three queues are filled together only under LOCK, so one poll from each
					// yields the same registration; the triple is dropped if any referent has
					// already been collected.
					if (wr1 != null && wr2 != null && wr3 != null) {
						Thread thread = wr1.get();
						JSEMData data = wr2.get();
						ITransactionState state = wr3.get();
						if (thread != null && data != null && state != null) {
							dataMap.put(thread, data);
							stateMap.put(thread, state);
						}
					}
				}
			}
		}
	};

	private static Queue<WeakReference<Thread>> threadQueue = new ConcurrentLinkedQueue<>();
	private static Queue<WeakReference<JSEMData>> dataQueue = new ConcurrentLinkedQueue<>();
	private static Queue<WeakReference<ITransactionState>> stateQueue = new ConcurrentLinkedQueue<>();

	private static final Object LOCK = new Object();
	private static final boolean DEFAULT_ENABLED = DecisionAgentConfig.singleton()
			.getBooleanProperty(PROP_KEY_FLAG, PROP_DEFAULT_FLAG);

	private static boolean enable;

	static {
		// This must run after LOCK and the queues are initialized, because the thread it may start
		// uses them at once.
		setEnable(DEFAULT_ENABLED);
	}

	/**
	 * set the enabled flag.
	 * 
	 * @param isEnable flag
	 */
	public static synchronized void setEnable(boolean isEnable) {

		enable = isEnable;
		if (enable) {
			if (threadInternal == null) {
				running = true;
				threadInternal = new Thread(new Monitor());
				threadInternal.setDaemon(true);
				threadInternal.start();
			}
		} else {
			threadInternal = null;
		}
	}

	private InflightMonitor() {
		// no instantiation
	}

	/**
	 * init (supposedly) user data.
	 * 
	 * @param data	data
	 * @param 		state state
	 */
	public static void register(JSEMData data, ITransactionState state) {
		if (enable) {
			synchronized (LOCK) {
				// Weak references keep the queues from holding a finished thread or its data
				// alive.
				threadQueue.offer(new WeakReference<>(Thread.currentThread()));
				dataQueue.offer(new WeakReference<>(data));
				stateQueue.offer(new WeakReference<>(state));
				LOCK.notify();
			}
		}
	}


	/**
	 * iterates in-flight transactions.
	 * 
	 * @return the iterator
	 */
	public static Iterator<Map.Entry<Thread, JSEMData>> dataIterator() {
		if (enable) {
			Map<Thread, JSEMData> temp = new HashMap<>();
			synchronized (LOCK) {
				// Copying under LOCK gives callers a snapshot that the monitor cannot change while
				// they iterate; when the flag is disabled the method returns null rather than an
				// empty iterator.
				temp.putAll(dataMap);
			}
			return Collections.unmodifiableMap(temp).entrySet().iterator();
		} else {
			return null;
		}
	}
	
	/**
	 * iterates in-flight transactions.
	 * 
	 * @return the iterator
	 */
	public static Iterator<Map.Entry<Thread, ITransactionState>> stateIterator() {
		if (enable) {
			Map<Thread, ITransactionState> temp = new HashMap<>();
			synchronized (LOCK) {
				temp.putAll(stateMap);
			}
			return Collections.unmodifiableMap(temp).entrySet().iterator();
		} else {
			return null;
		}
	}

	/**
	 * reset.
	 */
	public static void reset() {
		if (enable) {
			synchronized (LOCK) {
				dataMap.clear();
				stateMap.clear();
			}
		}
	}


	/**
	 * returns the enable flag.
	 * 
	 * @return flag
	 */
	public static boolean isEnabled() {
		return enable;
	}

}
