package org.grlea.logBridge;

/**
 * Stand-in for the LogBridge logging facade (not served by any registry): supplies the bridge
 * that a class logs through.
 */
public interface LogBridgeFactory
{
   LogBridge getLogBridge(Class sourceClass);
}
