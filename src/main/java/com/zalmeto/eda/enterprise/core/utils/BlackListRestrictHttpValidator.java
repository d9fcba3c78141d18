package com.zalmeto.eda.enterprise.core.utils;

import javax.servlet.ServletRequest;

/**
 * BlackListRestrictHttpValidator is an implementation of AbstractRestrictHttpValidator class.
 *
 * <p>
 * The accepted format of the IPList should be
 * <ul>
 * <li>192.168.0.3</li>
 * <li>192.168.0.3-192.168.0.4</li>
 * <li>192.168.*</li>
 * <li>192.168.*-192.169.*</li>
 * <li>192.*-193.*</li>
 * </ul>
 * The first example will restrict only that Ip Address, while the second example will restrict 192.168.0.3 and 192.168.0.4 and those within.
 * The third example will restrict all Ip Address that begins with 192.168 and the fourth example will restrict all Ip Address from 192.168.0.0 to 192.169.255.255.
 * The fifth example will restrict all Ip Address from 192 to 193.
 * </p>
 *
 */
public class BlackListRestrictHttpValidator extends AbstractRestrictHttpValidator {

    /* (non-Javadoc)
     * @see com.zalmeto.eda.enterprise.core.api.Validator#isAllowed(java.lang.Object)
     */
    @Override
    public boolean isAllowed(ServletRequest request) {
        // A request is refused when its trimmed remote address falls in any configured range. With
        // an empty list every request is allowed.
        return !isExistInIPList(request.getRemoteAddr());
    }
}
