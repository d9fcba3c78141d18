package com.zalmeto.eda.enterprise.ipf;

/**
 * Deprecated activity that behaves like {@link DoNothingActivity}.
 *
 */

@Deprecated
public class PreBeanActivity extends DoNothingActivity {
	/**
	 * Inherits the no-op execute() and setParams() unchanged.
	 */
	private static final long serialVersionUID = 8029954596107715441L;
}
