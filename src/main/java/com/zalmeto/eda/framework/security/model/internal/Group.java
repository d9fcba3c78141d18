package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;
import com.zalmeto.eda.framework.operational.security.model.interfaces.IUserContainer;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class represents the Group entity.
 * <p>
 * A Group is a container of Users and is related with a {@link com.zalmeto.eda.framework.security.model.internal.SecurityProfile} and a
 * {@link com.zalmeto.eda.framework.security.model.internal.Schedule}.
 * <p>
 * Persistent-bound attributes
 * <ul>
 * <li>id: primary key</li>
 * <li>name: String (255) user friendly-name</li>
 * </ul>
 *
 */
@Entity
@NamedQueries({
		// findLDAPGroup and matchExternalGroups look up by LDAP group name; matchExternalGroups
		// returns each local group mapped to any of the given names once.
		@NamedQuery(name = "Group.findGroupById", query = "SELECT T FROM Group T WHERE T.id=:id"),
		@NamedQuery(name = "Group.findAllGroups", query = "SELECT T FROM Group T"),
		@NamedQuery(name = "Group.findLDAPGroup", query = "SELECT T FROM Group T WHERE T.ldapGroupName=:ldapGroup"),
		@NamedQuery(name = "Group.matchExternalGroups", query = "SELECT DISTINCT T1 FROM Group T1 WHERE T1.ldapGroupName IN (:externalGroups)"),
		@NamedQuery(name = "Group.findByName", query = "SELECT T FROM Group T WHERE LOWER(T.name)=LOWER(:name)"),
		@NamedQuery(name = "Group.findBranches", query = "SELECT B FROM Branch B, BranchAssociation BA WHERE B.id = BA.branchId AND BA.group.id = :groupId") })
@Table(name = "EDA_GROUP", uniqueConstraints = { @UniqueConstraint(columnNames = "name") })
@ProviderType
public class Group extends AbstractPersistentObject implements IUserContainer {
	private static final long	serialVersionUID	= 5880248692401892361L;
	@Column(name = "name")
	private String				name				= "new group";
	private String				description			= null;
	private Set<User>			users				= new HashSet<User>();
	private Schedule			schedule			= null;
	private SecurityProfile		securityProfile		= null;
	private String				ldapGroupName		= null;

	public Group() {
	}

	/**
	 * Creates an initialised group
	 * 
	 * @param name
	 *            User readable group name
	 */
	public Group(String name) {
		// Goes through setName, so a null or empty name throws EmptyEntityNameException here too.
		setName(name);
	}

	/**
	 * Gets the group name
	 * 
	 * @return The group name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the group description
	 * 
	 * @return The group description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the group name
	 * 
	 * @param name
	 *            The group name
	 */
	public void setName(String name) {
		if (name == null || name.isEmpty()) {
			throw new EmptyEntityNameException("group");
		}
		this.name = name;
	}

	/**
	 * Sets the group description
	 * 
	 * @param description
	 *            The group description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH })
	public Schedule getSchedule() {
		return schedule;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	/**
	 * Get all Users included in that group
	 * 
	 * @return A set of User
	 */
	@Override
	@ManyToMany(targetEntity = User.class, cascade = { CascadeType.PERSIST,
			CascadeType.MERGE }, fetch = FetchType.LAZY)
	@JoinTable(name = "EDA_GROUP_USER", joinColumns = @JoinColumn(name = "GROUP_ID"), inverseJoinColumns = @JoinColumn(name = "USER_ID") )
	public Set<User> getUsers() {
		return users;
	}

	public void setUsers(Set<User> users) {
		this.users = users;
	}

	@Override
	public boolean addUser(User user) {
		// False for null or for a user already present by User equality; true only when the set
		// changed.
		if ( user == null || !users.add(user) ) {
			return false;
		}
		return true;
	}

	@Override
	public boolean removeUser(User user) {
		// False for null or for a user not in the set.
		if ( user == null || !users.remove(user) ) {
			return false;
		}
		return true;
	}

	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH })
	public SecurityProfile getSecurityProfile() {
		return securityProfile;
	}

	public void setSecurityProfile(SecurityProfile securityProfile) {
		this.securityProfile = securityProfile;
	}

	@Override
	public void clearUsers() {
		users.clear();
	}

	public String getLdapGroupName() {
		return ldapGroupName;
	}

	public void setLdapGroupName(String ldapGroupName) {
		this.ldapGroupName = ldapGroupName;
	}

	/**
	 * Checks if the group is linked to a LDAP group
	 * 
	 * @return true if the group is LDAP-linked
	 */
	@Transient
	public boolean isLDAP() {
		// Any non-null name counts, including an empty string.
		if ( ldapGroupName != null ) {
			return true;
		}
		return false;
	}

	/**
	 * Write the object to XML
	 */
	public void writeAsXML(XMLStreamWriter writer) throws XMLStreamException {
		// Null values are written as empty elements, not left out, so every child is always
		// present; readFromXML reads empty text elements back as empty strings, not null, and
		// empty schedule or profile ids back as null.
		writer.writeStartElement("group");
		writer.writeStartElement("id");
		writer.writeCharacters(sanitizeText(getId()));
		writer.writeEndElement();
		writer.writeStartElement("name");
		writer.writeCharacters(sanitizeText(name));
		writer.writeEndElement();
		writer.writeStartElement("description");
		if ( description != null ) {
			writer.writeCharacters(sanitizeText(description));
		}
		writer.writeEndElement();
		writer.writeStartElement("ldapGroupName");
		if ( ldapGroupName != null ) {
			writer.writeCharacters(sanitizeText(ldapGroupName));
		}
		writer.writeEndElement();
		writer.writeStartElement("scheduleId");
		if ( schedule != null ) {
			writer.writeCharacters(sanitizeText(schedule.getId()));
		}
		writer.writeEndElement();
		writer.writeStartElement("securityProfileId");
		if ( securityProfile != null ) {
			writer.writeCharacters(sanitizeText(securityProfile.getId()));
		}
		writer.writeEndElement();
		writer.writeEndElement();
	}

	/**
	 * Read the object from XML
	 */
	public void readFromXML(XMLStreamReader streamReader) throws XMLStreamException {
		// Expects the reader just past the group start tag. getElementText consumes each child's
		// end tag, so the first END_ELEMENT seen here is the group's own closing tag.
		while (streamReader.hasNext()) {
			streamReader.next();
			if ( streamReader.getEventType() == XMLStreamConstants.START_ELEMENT ) {
				String elemName = streamReader.getLocalName();
				// getElementText needs a text-only child and throws if the element has nested
				// elements. Unknown element names are read and ignored.
				String value = unescapeText(streamReader.getElementText());
				if ( "name".equals(elemName) ) {
					// An empty name element throws EmptyEntityNameException through setName.
					setName(value);
				}
				else if ( "description".equals(elemName) ) {
					setDescription(value);
				}
				else if ( "id".equals(elemName) ) {
					setId(value);
				}
				else if ( "ldapGroupName".equals(elemName) ) {
					setLdapGroupName(value);
				}
				else if ( "scheduleId".equals(elemName) ) {
					// Only the id is restored; the other Schedule fields keep their defaults.
					Schedule s = null;
					if ( !value.isEmpty() ) {
						s = new Schedule();
						s.setId(value);
					}
					setSchedule(s);
				}
				else if ( "securityProfileId".equals(elemName) ) {
					SecurityProfile p = null;
					if ( !value.isEmpty() ) {
						p = new SecurityProfile();
						p.setId(value);
					}
					setSecurityProfile(p);
				}
			}
			else if ( streamReader.getEventType() == XMLStreamConstants.END_ELEMENT ) {
				return;
			}
		}
	}

	/**
	 * Validate the object
	 */
	public boolean validate() {
		boolean result = true;
		// Messages from an earlier call are discarded first.
		errorMessages.clear();
		if ( name == null || name.isEmpty() ) {
			errorMessages.add("Name is mandatory");
			result = false;
		}
		if ( name != null && name.length() > 255 ) {
			errorMessages.add("Name length > 255");
			result = false;
		}
		if ( description != null && description.length() > 255 ) {
			errorMessages.add("Description length > 255, truncated");
			// An over-long description is cut to 255 characters and does not make the result
			// false.
			description = description.substring(0, 255);
		}
		if ( ldapGroupName != null && ldapGroupName.length() > 255 ) {
			errorMessages.add("LDAP group name length > 255, truncated");
			result = false;
		}
		return result;
	}

	public boolean containsSystemUsers() {
		// Reads the lazily fetched users collection, so it must be loadable when called. An empty
		// group gives false.
		return getUsers().stream().anyMatch(User::checkSystem);
	}

}
