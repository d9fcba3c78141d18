/*
 * Management interface named by the JMX standard MBean convention of implementation class name
 * plus MBean, which lets the platform MBean server expose DecisionAgentJMX. Commands report
 * success or failure as human-readable messages instead of throwing.
 */
package com.zalmeto.eda.framework.jmx;

public interface DecisionAgentJMXMBean
{
  public String callRate(int pollingPeriod, String alias);
  public String createProfilerReport();
  public String clearProfiler();
  public String enableProfiler();
  public String disableProfiler();
  public String loadReasonCode(String alias);
  public String loadStrategy(String alias);
  public String suspendStrategy(String alias);
  public String unloadAllReasonCodes();
  public String unloadAllStrategies();
  public String unloadReasonCode(String alias);
  public String unloadStrategy(String alias);
  public String unsuspendStrategy(String alias);

  /**
   * Calls since the previous read divided by the elapsed time measured in polling periods; stays 0
   * until callRate has accepted a loaded strategy alias.
   */
  public double getCallRate();
  public String[] getLoadedReasonCodes();
  public String[] getLoadedStrategies();
  /**
   * Each no-argument counter reads the alias most recently passed to its matching overload and
   * returns 0 until one has been given.
   */
  public int getStrategySuccessfulCalls();
  public int getStrategySuccessfulCalls(String alias);
  public int getStrategyFailedCalls();
  public int getStrategyFailedCalls(String alias);
  public String getStrategyInfo(String alias);
  public int getStrategyTotalCalls();
  public int getStrategyTotalCalls(String alias);
  
  public String isProfilerEnabled();
  public String isReasonCodeLoaded(String alias);
  public String isStrategyLoaded(String alias);
  public String isStrategySuspended(String alias);
  
  public String getCallRateAlias();
  public String getStrategyFailedCallsAlias();
  public String getStrategySuccessfulCallsAlias();
  public String getStrategyTotalCallsAlias();
  
  public String dumpSystemInformation();
}
