package com.zalmeto.eda.framework.jmx;

import com.zalmeto.eda.component.decisionagent.DAManagementInterface;

import java.io.IOException;

/**
 * JMX front end for DAManagementInterface. Operations report results as readable messages instead
 * of throwing. Each no-argument getter reports on the alias last passed to its one-argument
 * overload, or on the call-rate alias.
 */
public class DecisionAgentJMX implements DecisionAgentJMXMBean
{
  
  private String callRateAlias = null;
  private int previousTotalCalls = 0;
  private long lastCallRateCheck;
  
  private int pollingPeriod;
  private String strategySuccessfulCallsAlias;
  private String strategyTotalCallsAlias;
  private String strategyFailedCallsAlias;

  
  /**
   * Contructor
   */
  public DecisionAgentJMX()
  {    
  }
  
  /**
   * Starts a call rate monitor
   * @param pollingPeriod
   * @param alias
   * @return message (String)
   */
  public String callRate(int pollingPeriod, String alias)
  {
    // isStrategyLoaded runs before the null check, so a null alias reaches DAManagementInterface
    // first.
    if (DAManagementInterface.isStrategyLoaded(alias) && alias != null)
    {
      this.callRateAlias = alias;
      // A zero or negative polling period falls back to 1000 ms.
      if (pollingPeriod <= 0)
        this.pollingPeriod = 1000;
      else
        this.pollingPeriod = pollingPeriod;
      // Primes the baseline. This first reading sets previousTotalCalls and lastCallRateCheck, and
      // its value is discarded.
      getCallRate();
      return "Call rate started successfully.";
    }
    
    // A failed start clears the alias, which stops any earlier monitor; getCallRate then returns
    // 0.
    this.callRateAlias = null;
    return "Call rate failed to start!";
  }
  
  /**
   * Creates a profiler report
   * @return message (String)
   * 
   */
  public String createProfilerReport()
  {
    // Creating a report and clearing both require the profiler to be disabled first.
    if (DAManagementInterface.isProfilerEnabled())
      return "Report cannot be created whilst profiler is active.";
    else if (DAManagementInterface.createProfilerReport())
      return "Successfully created profiler report.";
    return "Failed to create profiler report!";
  }

  /**
   * Clears the profiler
   * @return message (String)
   * 
   */
  public String clearProfiler()
  {
    if (DAManagementInterface.isProfilerEnabled())
      return "Profiler must be disabled before it can be cleared.";
    else if (DAManagementInterface.clearProfiler())
      return "Successfully cleared profiler.";
    return "Failed to clear profiler!";
  }
  
  /**
   * Enables the profiler
   * @return message (String)
   * 
   */
  public String enableProfiler()
  {
    if (DAManagementInterface.enableProfiler())
      return "Successfully enabled profiler.";
    return "Failed to enable profiler!";
  }
  
  /**
   * Disables the profiler
   * @return message (String)
   * 
   */
  public String disableProfiler()
  {
    DAManagementInterface.disableProfiler();
    // This message does not depend on the outcome of disableProfiler.
    return "Successfully disabled profiler report.";
  }

  /**
   * Loads a reason code
   * @param alias
   * @return message (String)
   * 
   */
  public String loadReasonCode(String alias)
  {
    DAManagementInterface.loadReasonCode(alias);
    // Success is judged by querying the load state afterwards, not by the load call itself.
    if (DAManagementInterface.isReasonCodeLoaded(alias))
      return "Successfully loaded reason code.";
    return "Failed to load reason code!";
  }

  /**
   * Loads a strategy
   * @param alias
   * @return message (String)
   * 
   */
  public String loadStrategy(String alias)
  {
    String errorCode = DAManagementInterface.loadStrategy(alias);
    // An empty string means success. Any other text is appended to the failure message, and null
    // counts as failure.
    if ("".equals(errorCode))
      return "Successfully loaded strategy.";
    return "Failed to load strategy! " + errorCode;
  }

  /**
   * Suspends a strategy
   * @param alias
   * @return message (String)
   * 
   */
  public String suspendStrategy(String alias)
  {
    DAManagementInterface.suspendStrategy(alias);
    if (DAManagementInterface.isStrategySuspended(alias))
      return "Successfully suspended strategy.";
    return "Failed to suspend strategy!";
  }

  /**
   * Unloads all reason codes
   * @return message (String)
   * 
   */
  public String unloadAllReasonCodes()
  {
    DAManagementInterface.unloadAllReasonCodes();
    return "Succesfully unloaded all reason codes.";
  }

  /**
   * Unloads all strategies
   * @return message (String)
   * 
   */
  public String unloadAllStrategies()
  {
    DAManagementInterface.unloadAllStrategies();
    return "Successfully unloaded all strategies.";
  }

  /**
   * Unloads the reason code with the specified Alias name
   * @param alias
   * @return message (String)
   * 
   */
  public String unloadReasonCode(String alias)
  {
    // Checking before and after separates "was not loaded" from a failed unload.
    if (!DAManagementInterface.isReasonCodeLoaded(alias))
      return "Reason code [" + alias + "] was not loaded.";
    DAManagementInterface.unloadReasonCode(alias);
    if (!DAManagementInterface.isReasonCodeLoaded(alias))
      return "Successfully unloaded reason code.";
    return "Failed to unload reason code!";
  }

  /**
   * Unloads the strategy with the specified Alias name
   * @param alias
   * @return message (String)
   * 
   */
  public String unloadStrategy(String alias)
  {
    if (!DAManagementInterface.isStrategyLoaded(alias))
      return "Strategy [" + alias + "] was not loaded.";
    DAManagementInterface.unloadStrategy(alias);
    if (!DAManagementInterface.isStrategyLoaded(alias))
      return "Successfully unloaded strategy.";
    return "Failed to unload strategy!";
  }

  /**
   * Unsuspends strategy
   * @param alias
   * @return message (String)
   * 
   */
  public String unsuspendStrategy(String alias)
  {
    if (!DAManagementInterface.isStrategySuspended(alias))
      return "Strategy [" + alias + "] was not suspended.";
    DAManagementInterface.unsuspendStrategy(alias);
    if (!DAManagementInterface.isStrategySuspended(alias) && alias != null)
      return "Successfully unsuspend strategy.";
    return "Failed to unsuspend strategy!";
  }

  /**
   * Gets the call rate
   * @return call rate
   * 
   */
  public double getCallRate()
  {
    if (this.callRateAlias != null)
    {
      int currentTotalCalls = DAManagementInterface.getTotalCalls(this.callRateAlias);
      long now = System.currentTimeMillis();
      // Elapsed time is measured in polling periods, so the rate is calls per period. For example,
      // 50 calls over 2000 ms with a 1000 ms period gives 25.
      double secondsSinceLastCall = ((double)(now - this.lastCallRateCheck) / this.pollingPeriod);
      double callRate = currentTotalCalls - this.previousTotalCalls; 
      // Within the same millisecond the raw difference is returned, so there is no division by
      // zero.
      if (secondsSinceLastCall > 0)
        callRate = callRate / secondsSinceLastCall;
      // Every read moves the baseline, so a rate covers only the interval since the previous read
      // by any caller.
      this.previousTotalCalls = currentTotalCalls;
      this.lastCallRateCheck = now;
      return callRate;
    }

    return 0;
  }
  /**
   * Gets number of failed calls
   * @return int
   */
  public int getStrategyFailedCalls()
  {
    // Returns 0 until the one-argument overload has picked an alias.
    if (this.strategyFailedCallsAlias == null)
      return 0;
    return DAManagementInterface.getFailedCalls(this.strategyFailedCallsAlias);
  }

  /**
   * Gets the number of failed calls from the strategy specified by the alias
   * @param alias
   * @return int
   * 
   */
  public int getStrategyFailedCalls(String alias)
  {
    // Remembered so the no-argument attribute keeps reporting this strategy.
    this.strategyFailedCallsAlias = alias;
    return DAManagementInterface.getFailedCalls(alias);
  }

  /**
   * Gets all loaded reason codes
   * @return String[]
   */
  public String[] getLoadedReasonCodes()
  {
    return DAManagementInterface.getLoadedReasonCodes();
  }

  /**
   * Gets all loaded strategies
   * @return String[]
   */
  public String[] getLoadedStrategies()
  {
    return DAManagementInterface.getLoadedStrategies();
  }

  /**
   * Gets the number of successful calls
   * @return int
   * 
   */
  public int getStrategySuccessfulCalls()
  {
    if (this.strategySuccessfulCallsAlias == null)
      return 0;
    return DAManagementInterface.getSuccessfulCalls(this.strategySuccessfulCallsAlias);
  }

  /**
   * Gets the number of successful calls from the strategy specified by the alias
   * @param alias
   * @return int
   * 
   */
  public int getStrategySuccessfulCalls(String alias)
  {
    // Remembered so the no-argument attribute keeps reporting this strategy.
    this.strategySuccessfulCallsAlias = alias;
    return DAManagementInterface.getSuccessfulCalls(alias);
  }

  /**
   * Gets strategy info
   * @param alias
   * @return String
   * 
   */
  public String getStrategyInfo(String alias)
  {
    return DAManagementInterface.getStrategyInfo(alias);
  }

  /**
   * Gets the total number of calls serviced by the DA server
   * @return int
   * 
   */
  public int getStrategyTotalCalls()
  {
    if (this.strategyTotalCallsAlias == null)
      return 0;
    return DAManagementInterface.getTotalCalls(this.strategyTotalCallsAlias);
  }
  
  /**
   * Gets the total number of calls serviced by the DA server from the strategy specified by the alias
   * @param alias
   * @return int
   */
  public int getStrategyTotalCalls(String alias)
  {
    // Remembered so the no-argument attribute keeps reporting this strategy.
    this.strategyTotalCallsAlias = alias;
    return DAManagementInterface.getTotalCalls(alias);
  }

  /**
   * Is Profiler Enabled method
   * @return message (String)
   * 
   */
  public String isProfilerEnabled()
  {
    if (DAManagementInterface.isProfilerEnabled())
      return "Profiler is enabled.";
    return "Profiler is not enabled!";
  }

  /**
   * Is Reason Code Loaded method
   * @param alias
   * @return message (String)
   * 
   */
  public String isReasonCodeLoaded(String alias)
  {
    if (DAManagementInterface.isReasonCodeLoaded(alias))
      return "Reason code is loaded.";
    return "Reason code is not loaded!";
  }

  /**
   * Is Strategy Loaded method
   * @param alias
   * @return message (String)
   * 
   */
  public String isStrategyLoaded(String alias)
  {
    if (DAManagementInterface.isStrategyLoaded(alias))
      return "Strategy is loaded.";
    return "Strategy is not loaded!";
  }

  /**
   * Is Strategy Suspended method
   * @param alias
   * @return message (String)
   * 
   */
  public String isStrategySuspended(String alias)
  {
    if (DAManagementInterface.isStrategySuspended(alias))
      return "Strategy is suspended.";
    return "Strategy is not suspended!";
  }

  /**
   * Null until set. callRate resets this alias to null when it fails to start.
   */
  public String getCallRateAlias()
  {
    return this.callRateAlias;
  }

  public String getStrategyFailedCallsAlias()
  {
    return this.strategyFailedCallsAlias;
  }

  public String getStrategySuccessfulCallsAlias()
  {
    return this.strategySuccessfulCallsAlias;
  }
  
  public String getStrategyTotalCallsAlias()
  {
    return this.strategyTotalCallsAlias;
  }

  /**
   * Dumps the system parameters
   * @return message (String)
   */
  public String dumpSystemInformation()
  {
    try
    {
      DAManagementInterface.dumpSystemInformation();
      return "Successfully dumped system information.";
    }
    catch (IOException e)
    {
      // failure is reported through the returned message
    }
    return "Fail to dump system information!";
  }

}
