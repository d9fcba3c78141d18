package com.zalmeto.eda.enterprise.rds.ipf;

/**
 * Properties for the RdsAdaptorActivity
 */

final class RdsAdaptorProperties 
{ 

  /**
   * Holds message key names, not values. The activity looks these names up in, or writes them to,
   * the message.
   */
  private String clientIdKey;
  private String applicationIdKey;
  /**
   * These three flags become the default data states: 1 for raw, 2 for parsed and 8 for enriched.
   */
  private boolean includeRaw;
  private boolean includeParsed;
  private boolean includeEnriched;
  /**
   * Always kept within -1..9, because setParams checks the range before calling the setter. The
   * setter itself accepts any int.
   */
  private int compressLevel;
  /**
   * Key under which a successful, decompressed response is stored. It is also passed to
   * RdsAdaptorConfiguration.
   */
  private String outputKey;
  private String errorCodeKey;
  private String errorParamKey;
  /**
   * Key for the status code, which logExitMessage reads back as an Integer.
   */
  private String errorStatusKey;

  
  /**
   * Sets the errorCode key
   * 
   * @param errorCodeKey
   *          (@link String)
   */
  public void setErrorCodeKey(String errorCodeKey)
  {
    this.errorCodeKey = errorCodeKey;
  }

  /**
   * Sets the errorParam key.
   * 
   * @param errorParamKey
   *          (@link String)
   */
  public void setErrorParamKey(String errorParamKey)
  {
    this.errorParamKey = errorParamKey;
  }

  /**
   * Sets the errorStatus key.
   * 
   * @param errorStatusKey
   *          (@link String)
   */
  public void setErrorStatusKey(String errorStatusKey)
  {
    this.errorStatusKey = errorStatusKey;
  }

  /**
   * Returns the errorCode key
   * 
   * @return the errorCode key
   */
  public String getErrorCodeKey()
  {
    return errorCodeKey;
  }
  
  /**
   * Returns the errorParam key
   * 
   * @return the errorParam key
   */
  public String getErrorParamKey()
  {
    return errorParamKey;
  }
  
  /**
   * Returns the errorStatus key
   * 
   * @return the errorStatus key
   */
  public String getErrorStatusKey()
  {
    return errorStatusKey;
  }

  public String getClientIdKey()
  {
    return clientIdKey;
  }

  public void setClientIdKey(String clientIdKey)
  {
    this.clientIdKey = clientIdKey;
  }

  public String getApplicationIdKey()
  {
    return applicationIdKey;
  }

  public void setApplicationIdKey(String applicationIdKey)
  {
    this.applicationIdKey = applicationIdKey;
  }

  public String getOutputKey()
  {
    return outputKey;
  }

  public void setOutputKey(String outputKey)
  {
    this.outputKey = outputKey;
  }
  
  public boolean getIncludeRaw()
  {
    return includeRaw;
  }
  
  public void setIncludeRaw(boolean includeRaw)
  {
    this.includeRaw = includeRaw;
  }

  public boolean getIncludeParsed()
  {
    return includeParsed;
  }
  
  public void setIncludeParsed(boolean includeParsed)
  {
    this.includeParsed = includeParsed;
  }

  public boolean getIncludeEnriched()
  {
    return includeEnriched;
  }
  
  public void setIncludeEnriched(boolean includeEnriched)
  {
    this.includeEnriched = includeEnriched;
  }
  
  public int getCompressLevel()
  {
    return compressLevel;
  }
  
  public void setCompressLevel(int compressLevel)
  {
    this.compressLevel = compressLevel;
  }

 
}
