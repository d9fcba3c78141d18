/*
 * Checks which tenant IDs each `TenantIdSource` accepts, how `isIn2` matches source names, and how
 * `ApplicationSecurityMode` maps configuration strings and decides on OTP mail problems.
 */
package com.zalmeto.eda.framework.security.service.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TenantIdSourceTest {

	@Test
	public void tenantAcceptanceBySource() {
		// `IGNORED` accepts even when the second tenant is null, and `AUTH_MODULE` accepts a
		// differing tenant but not `" * "`.
		assertTrue(TenantIdSource.IGNORED.isTenantIdAccepted("t1", null));
		assertTrue(TenantIdSource.AUTH_MODULE.isTenantIdAccepted("t1", "other"));
		assertFalse(TenantIdSource.AUTH_MODULE.isTenantIdAccepted(" * ", "t1"));
		// The header match ignores case, while `"*"` for `CERTIFICATE` passes only against a
		// non-null tenant.
		assertTrue(TenantIdSource.HTTPHEADER.isTenantIdAccepted("T1", "t1"));
		assertFalse(TenantIdSource.COOKIE.isTenantIdAccepted("t1", "t2"));
		assertTrue(TenantIdSource.CERTIFICATE.isTenantIdAccepted("*", "t2"));
		assertFalse(TenantIdSource.CERTIFICATE.isTenantIdAccepted("*", null));

		// Names are matched case-sensitively, so `"cookie"` misses, and a null source is in no
		// list.
		assertTrue(TenantIdSource.isIn2("COOKIE", TenantIdSource.COOKIE, TenantIdSource.HTTPHEADER));
		assertFalse(TenantIdSource.isIn2("cookie", TenantIdSource.COOKIE));
		assertFalse(TenantIdSource.isIn2((TenantIdSource) null, TenantIdSource.COOKIE));
	}

	@Test
	public void securityModeFromConfiguration() {
		// The value is inverted: `"true"` means unsecured, and both `"false"` and null give
		// `SECURED`.
		assertEquals(ApplicationSecurityMode.UNSECURED, ApplicationSecurityMode.fromConfigurationValue("true"));
		assertEquals(ApplicationSecurityMode.SECURED, ApplicationSecurityMode.fromConfigurationValue("false"));
		assertEquals(ApplicationSecurityMode.SECURED, ApplicationSecurityMode.fromConfigurationValue(null));
		assertEquals("true", ApplicationSecurityMode.UNSECURED.toConfigurationValue());
		assertTrue(ApplicationSecurityMode.UNSECURED.shouldContinueAfterOTPMailProblem(null));
		assertFalse(ApplicationSecurityMode.SECURED.shouldContinueAfterOTPMailProblem(null));
	}
}
