/*
 * Round-trips groups, profiles, schedules, user attributes, branch associations and branch trees
 * through StAX XML, then checks schedule time windows, policy copying and a profile's rights grid.
 * xml() runs a write callback into a string, and reader() opens that string on its root start tag,
 * where each readFromXML method begins. Branches are written parent first, and reading returns
 * each parent id, so the test rebuilds the links itself.
 */
package com.zalmeto.eda.framework.security.model.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.junit.Test;

/**
 * Security import/export of the entities, the schedule's access-time check and a profile's
 * rights grid.
 */
public class SecurityModelTest {

	/**
	 * A callback that may throw XMLStreamException, which a plain Consumer cannot.
	 */
	private interface Writing {
		void write(XMLStreamWriter w) throws XMLStreamException;
	}

	private static String xml(Writing writing) throws XMLStreamException {
		StringWriter out = new StringWriter();
		XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		writing.write(w);
		// Closing the writer flushes any buffered output before the string is read.
		w.close();
		return out.toString();
	}

	/** A reader placed on the root element's start tag, as the readFromXML methods expect. */
	private static XMLStreamReader reader(String xml) throws XMLStreamException {
		XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
		// nextTag moves past the document start to the first start element.
		r.nextTag();
		return r;
	}

	@Test
	public void groupProfileScheduleAttributeAndAssociationRoundTrip() throws Exception {
		Schedule schedule = new Schedule("office hours");
		schedule.setId("s1");
		TimeLapse monday = new TimeLapse(Calendar.MONDAY);
		monday.setFromHour(8);
		monday.setToHour(18);
		monday.setToMinute(30);
		schedule.addTimeLapse(monday);
		schedule.setTimeZoneManagement(true);
		// A fractional offset, 5.5 hours, checks that non-whole zones survive the round trip.
		schedule.setTimeZone(5.5);
		schedule.setCheckAtLogin(false);

		SpPermission export = new SpPermission("export");
		// The ampersand tests escaping inside a permission name.
		SpPermission admin = new SpPermission("admin & audit");
		SecurityProfile profile = new SecurityProfile("operators");
		profile.setId("p1");
		// Ampersand and angle brackets test escaping in text content.
		profile.setDescription("R&D <ops>");
		profile.addPermission(admin);
		profile.setSpData("[0,1,1,0]");

		Group group = new Group("R&D");
		group.setId("g1");
		group.setLdapGroupName("cn=rd,ou=groups");
		group.setSchedule(schedule);
		group.setSecurityProfile(profile);

		UserAttribute attribute = new UserAttribute();
		attribute.setAttribute(UserAttribute.SYSUSER);
		attribute.setValue("true");

		Branch root = new Branch("root");
		root.setId("b1");
		// The flags are hierarchical true and byDefault false, matching what is read back below.
		BranchAssociation association = new BranchAssociation(root, group, true, false);

		Group g = new Group();
		g.readFromXML(reader(xml(group::writeAsXML)));
		assertEquals("g1", g.getId());
		assertEquals("R&D", g.getName());
		// A description that was never set reads back as an empty string, not null.
		assertEquals("", g.getDescription());
		assertEquals("cn=rd,ou=groups", g.getLdapGroupName());
		assertEquals("s1", g.getSchedule().getId());
		assertEquals("p1", g.getSecurityProfile().getId());

		SecurityProfile p = new SecurityProfile();
		// Permissions are matched against the list passed in; the profile names only admin, so
		// export is offered but not added.
		p.readFromXML(reader(xml(profile::writeAsXML)), Arrays.asList(export, admin));
		assertEquals("operators", p.getName());
		assertEquals("R&D <ops>", p.getDescription());
		assertEquals("[0,1,1,0]", p.getSpData());
		// Reading sets the export version to 1.
		assertEquals(1, p.getExportVersion());
		assertTrue(p.getPermissions().contains(admin));
		assertEquals(1, p.getPermissions().size());

		Schedule s = new Schedule();
		s.readFromXML(reader(xml(schedule::writeAsXML)));
		assertEquals("office hours", s.getName());
		assertEquals(5.5, s.getTimeZone(), 0.0);
		assertTrue(s.isTimeZoneManagement());
		assertFalse(s.isCheckAtLogin());
		TimeLapse t = s.timeLapse(Calendar.MONDAY);
		assertEquals(8, t.getFromHour());
		assertEquals(30, t.getToMinute());

		UserAttribute a = new UserAttribute();
		a.readFromXML(reader(xml(attribute::writeAsXML)));
		assertEquals(UserAttribute.SYSUSER, a.getAttribute());
		assertEquals("true", a.getValue());
		User user = new User();
		a.setUser(user);
		user.getAttributes().add(a);
		// A SYSUSER attribute with value "true" makes the user a system user.
		assertTrue(user.checkSystem());
		g.addUser(user);
		// The group reports system users once such a user is a member.
		assertTrue(g.containsSystemUsers());

		BranchAssociation ba = new BranchAssociation();
		ba.readFromXML(reader(xml(association::writeAsXML)));
		assertEquals("b1", ba.getBranchId());
		assertEquals("g1", ba.getGroupId());
		assertTrue(ba.isHierarchical());
		assertFalse(ba.isByDefault());
	}

	@Test
	public void branchTreeIsWrittenParentFirstAndLinkedBack() throws Exception {
		Branch root = new Branch("root");
		root.setId("b1");
		Branch child = new Branch("child");
		child.setId("b2");
		root.addBranch(child);
		// Adding the root under its own child would form a cycle and is refused.
		assertFalse(child.addBranch(root));
		StringBuilder status = new StringBuilder();
		String xml = xml(w -> {
			w.writeStartElement("branches");
			// The root is written, then its children, each adding a "done" line to the status.
			root.writeAsXML(w, status);
			w.writeEndElement();
		});
		assertEquals("Branch 'root' done\nBranch 'child' done\n", status.toString());

		XMLStreamReader r = reader(xml);
		Map<String, Branch> read = new HashMap<>();
		Map<String, String> parentIds = new HashMap<>();
		// Reads sibling branch elements until nextTag reaches the closing branches tag.
		while (r.nextTag() == XMLStreamReader.START_ELEMENT) {
			Branch b = new Branch();
			// readFromXML returns the parent id, empty for the root; reading does not link
			// branches.
			String parentId = b.readFromXML(r);
			read.put(b.getId(), b);
			parentIds.put(b.getId(), parentId);
		}
		assertEquals("", parentIds.get("b1"));
		assertEquals("b1", parentIds.get("b2"));
		Branch readRoot = read.get("b1");
		// Linking by hand succeeds now that the read branches have no prior links.
		assertTrue(readRoot.addBranch(read.get("b2")));
		// addBranch also sets the child's parent.
		assertEquals("root", read.get("b2").getParent().getName());
		assertFalse(readRoot.isLeaf());
	}

	@Test
	public void scheduleInsideAndOutsideTimeLapses() {
		Calendar monday10 = Calendar.getInstance();
		// A Monday at 10:00 local time; 20:00 on the same day is built next.
		monday10.set(2024, Calendar.JANUARY, 8, 10, 0, 0);
		Calendar monday20 = (Calendar) monday10.clone();
		monday20.set(Calendar.HOUR_OF_DAY, 20);

		Schedule schedule = new Schedule("office hours");
		TimeLapse lapse = new TimeLapse(Calendar.MONDAY);
		lapse.setFromHour(8);
		lapse.setToHour(18);
		schedule.addTimeLapse(lapse);

		// 10:00 lies inside the 8 to 18 window, and the matching lapse becomes the current one.
		assertTrue(schedule.checkValid(monday10.getTime()));
		assertEquals(lapse, schedule.getCurrentTimeLapse());
		assertFalse(schedule.checkValid(monday20.getTime()));

		// Inverted mode accepts only times outside every lapse, and no lapse is current then.
		schedule.setInside(false);
		assertFalse(schedule.checkValid(monday10.getTime()));
		assertTrue(schedule.checkValid(monday20.getTime()));
		assertNull(schedule.getCurrentTimeLapse());

		schedule.setInside(true);
		// A validity end three days earlier makes even an in-window time invalid.
		schedule.setValidityTo(monday10.getTimeInMillis() - 3L * 24 * 3600 * 1000);
		assertFalse(schedule.checkValid(monday10.getTime()));
	}

	@Test
	public void copiedPolicyKeepsThePasswordRules() {
		SecurityPolicy policy = new SecurityPolicy("strict");
		policy.setMustContainDigit(true);
		policy.setNumberOfDigits(3);

		// The copy constructor carries over the digit rules.
		SecurityPolicy copy = new SecurityPolicy(policy);

		assertTrue(copy.isMustContainDigit());
		assertEquals(3, copy.getNumberOfDigits());
	}

	@Test
	public void profileRightsComeFromTheServiceByWorklistGrid() {
		SecurityProfile profile = new SecurityProfile("operators");
		profile.setServicesID(new ArrayList<>(Arrays.asList("loans", "cards")));
		profile.setWorklistsID(new ArrayList<>(Arrays.asList("-1", "review", "approve")));
		// rows: loans, cards; columns: -1 (create), review, approve; "0" grants
		profile.setSpData("[0,0,1,1,0,1]");

		// Row loans is 0,0,1: create and review are granted, approve is not.
		assertTrue(profile.canCreate("loans"));
		assertTrue(profile.hasRight("loans", "review"));
		assertFalse(profile.hasRight("loans", "approve"));
		// Row cards is 1,0,1: only review is granted.
		assertFalse(profile.canCreate("cards"));
		assertTrue(profile.hasRight("cards", "review"));
		// An unknown service or worklist answers false.
		assertFalse(profile.hasRight("mortgages", "review"));
		assertFalse(profile.hasRight("cards", "unknown"));

		// With no grid, no rights remain.
		profile.setSpData(null);
		assertFalse(profile.canCreate("loans"));
	}
}
