/*
 * Stand-in for the LogBridge logging facade, which no registry serves. Only the types and members
 * that the decision agent's code calls, written from those callers.
 */
package org.grlea.logBridge;

/**
 * Stand-in for the LogBridge logging facade (not served by any registry): supplies the bridge
 * that a class logs through.
 */
public interface LogBridgeFactory
{
   LogBridge getLogBridge(Class sourceClass);
}
