/*
 * Levels a validation error can carry; ordinal() follows the declared order, SEVERE 0 through INFO
 * 3.
 */
package com.zalmeto.eda.framework.common.business.interfaces.validation;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public enum Severity {
    SEVERE,
    ERROR,
    WARNING,
    INFO
}
