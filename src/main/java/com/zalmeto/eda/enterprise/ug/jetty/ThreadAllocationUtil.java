/*
 * Adds core-scaled acceptor, selector and reserved threads to the user's thread count.
 */
package com.zalmeto.eda.enterprise.ug.jetty;

public class ThreadAllocationUtil {


  private ThreadAllocationUtil() {
  }


  public static int calculateMaxThread(int userDefinedThread) {
    int cores = Runtime.getRuntime().availableProcessors();
    int acceptorThread = Math.max(1, Math.min(4, cores / 8));
    int selectorThread = Math.max(1, Math.min(cores / 2, 12));
    // With 16 cores and 200 user threads: acceptor 2, selector 8, reserved min(16, 210/10) = 16,
    // total 226.
    int reservedThread = Math.max(1, Math.min(cores, (acceptorThread + selectorThread + userDefinedThread) / 10));
    return (acceptorThread + selectorThread + reservedThread + userDefinedThread);
  }

}
