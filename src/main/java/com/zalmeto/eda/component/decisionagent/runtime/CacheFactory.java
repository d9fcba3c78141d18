/*
 * Declares an empty, package-private abstract class with no members.
 */
package com.zalmeto.eda.component.decisionagent.runtime;

abstract class CacheFactory
{
}
