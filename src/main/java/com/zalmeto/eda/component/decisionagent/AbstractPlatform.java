package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;
import com.zalmeto.eda.framework.runtime.common.exceptions.DefaultExceptionTable;
import com.zalmeto.eda.framework.runtime.common.platform.Platform;
import com.zalmeto.eda.framework.runtime.common.trace.ITraceable;

import org.grlea.logBridge.LogBridgeManager;

/**
 * ENTERPRISE specific adds a set of useful methods that allow an implementation of AbstractPlatform to define useful factory methods specific to the
 * ENTERPRISE edition of the JSEM Java Component.
 */

public abstract class AbstractPlatform extends Platform implements ITraceable
{
   private static final AByteDataSourceFactory BYTE_FACTORY = new AByteDataSourceFactory();
   private static final AObjectDataSourceFactory OBJECT_FACTORY = new AObjectDataSourceFactory();

   static
   {
      DefaultExceptionTable.setExceptionTable(DefaultExceptionTable.DA_EXCEPTIONS_TABLE);
   }

   /* (non-Javadoc)
    * @see com.zalmeto.eda.framework.runtime.common.platform.Platform#getConfigAccessor(java.lang.String)
    */
   @Override
   public IConfigAccessor getConfigAccessor(String configIdentifier)
   {
      return DecisionAgentConfig.singleton();
   }

   public AStrategyLoader getStrategyLoader()
   {
      return AStrategyLoader.getInstance();
   }

   public AByteDataSourceFactory getByteDataSourceFactory()
   {
      return BYTE_FACTORY;
   }

   public AObjectDataSourceFactory getObjectDataSourceFactory()
   {
      return OBJECT_FACTORY;
   }

   public static void initialiseLogBridge()
   {
      // LogBridgeManager performs the registration of a specific provider into logging bridge.
      LogBridgeManager.getFactory();
   }
   
   /**
    * Sets the default platform.
    * 
    * @param platform
    *           A platform implementation
    */
   public static void setDefaultPlatform(AbstractPlatform platform)
   {
      defaultPlatform = platform;
   }
}
