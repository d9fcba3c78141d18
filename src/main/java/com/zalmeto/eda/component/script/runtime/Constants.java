/*
 * Package-private abstract class that declares no members of its own.
 */
package com.zalmeto.eda.component.script.runtime;

abstract class Constants
{
}
