/*
 * Checks how a user audit event turns into a map and a text line, and how compare reports changed
 * properties between two events. toMap puts the id, action, context, result, user and timestamp at
 * the top level and nests the event-specific fields under "data". Version appears only once it is
 * set, and a null timestamp maps to null. compare lists each property whose old value is non-null
 * and differs, as name:old|new; entries, skipping the names it is given.
 */
package com.zalmeto.eda.framework.runtime.audit.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.framework.security.model.internal.UserAuditEvent;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class RuntimeAuditEventTest {

	@Test
	public void userAuditEventAsMap() {
		// The six-argument form also carries the authentication type, "Internal", which ends up in
		// the nested data map and in toString.
		UserAuditEvent event = new UserAuditEvent(IRuntimeAuditEvent.RESULT.SUCCESS, "designer", "alice",
				UserAuditEvent.ACTION.LOGIN, "first login", "Internal");
		event.setId("e-1");
		// Date(0) is the epoch; printed in local time it falls on either side of midnight, so the
		// pattern below accepts 1969 or 1970.
		event.setCreatedAt(new Date(0));

		Map<String, Object> map = event.toMap();
		assertEquals("e-1", map.get("id"));
		assertFalse(map.containsKey("version"));
		// The action is written in lower case, while the result keeps its enum name.
		assertEquals("login", map.get("action"));
		assertEquals("designer", map.get("context"));
		assertEquals("SUCCESS", map.get("result"));
		assertEquals("alice", map.get("userId"));
		assertTrue(((String) map.get("createdAt")).matches("19(69|70)-\\d\\d-\\d\\dT\\d\\d:00:00\\.000[+-]\\d{4}"));
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) map.get("data");
		assertEquals("Internal", data.get("authenticationType"));
		// enumAction holds the ordinal number, not the name.
		assertEquals(UserAuditEvent.ACTION.LOGIN.ordinal(), data.get("enumAction"));
		assertEquals("first login", data.get("message"));
		assertEquals("user alice performed login via Internal authentication with SUCCESS additional message:first login",
				event.toString());

		// Once set, the version joins the map as an integer.
		event.setVersion(2);
		assertEquals(2, event.toMap().get("version"));
		event.setCreatedAt(null);
		// A null timestamp gives a null map value instead of an error.
		assertNull(event.toMap().get("createdAt"));
	}

	@Test
	public void compareListsChangedPropertiesOfTheOldValue() {
		// The five-argument form leaves out the authentication type.
		UserAuditEvent old = new UserAuditEvent(IRuntimeAuditEvent.RESULT.SUCCESS, "designer", "alice",
				UserAuditEvent.ACTION.LOGIN, "m1");
		old.setCreatedAt(new Date(0));
		UserAuditEvent changed = new UserAuditEvent(IRuntimeAuditEvent.RESULT.FAILURE, "designer", "alice",
				UserAuditEvent.ACTION.LOGIN, null);
		changed.setCreatedAt(new Date(0));
		// Clearing the context makes it a third changed property alongside result and message.
		changed.setContext(null);

		// The third argument lists property names to skip; "class" is excluded so the bean's class
		// property is not compared.
		String diff = old.compare(old, changed, Collections.singleton("class"));
		assertTrue(diff, diff.contains("result:SUCCESS|FAILURE;"));
		assertTrue(diff, diff.contains("message:m1|null;"));
		assertTrue(diff, diff.contains("context:designer|null;"));
		// userId is equal in both events, so it produces no entry.
		assertFalse(diff, diff.contains("userId"));
		// a change from null to a value is not reported
		String reverse = old.compare(changed, old, Collections.singleton("class"));
		// The result is the only change reported, so the string is exactly that entry with its
		// trailing semicolon.
		assertEquals("result:FAILURE|SUCCESS;", reverse);
	}
}
