package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * <code>SecurityProfile</code> is a rule-set used to enforce view-level, ACL-based, security.
 * 
 * <p>The rule-set is encoded using a "compressed" form.
 */
@Entity 
@NamedQueries ({
// Clears the computed rules on every profile. Until spData is recomputed, hasRight and canCreate
// return false for all profiles.
@NamedQuery(name="SecurityProfile.resetAll", 
			query = "UPDATE SecurityProfile SET spData = null"),
@NamedQuery(name="SecurityProfile.findByName", 
query = "SELECT T FROM SecurityProfile T "
      + "WHERE LOWER(T.name)=LOWER(:name)"),
@NamedQuery(name = "SecurityProfile.findGroups",
query = "SELECT T FROM Group T "
	  + "WHERE :security_profile = T.securityProfile"),
@NamedQuery(name = "SecurityProfile.findExtGroupProfiles",
query = "SELECT P2 FROM SecurityProfile P2 WHERE P2.id IN (SELECT DISTINCT P.id FROM SecurityProfile P, Group G "
	  + " WHERE P = G.securityProfile "
	  + " AND G.ldapGroupName IN (:externalGroups))")
})
@Table(name = "EDA_SECURITY_PROFILE")
@ProviderType
public class SecurityProfile extends AbstractPersistentObject {
	private static final long   serialVersionUID = 2154447702299488192L;

	/**
	 * The name of the profile.
	 */
	private String name = "new Security Profile";
	
	/**
	 * The description of the profile
	 */
	private String description = null;
	
	/**
	 * SecurityProfile Permissions. 
	 */
	private Set<SpPermission> permissions = new HashSet<SpPermission>();
	
	/**
	 * The computed rules for <service> x <worklist>.
	 */
	private String spData;
	
	/**
	 * The list of services.
	 */
	private ArrayList<String> servicesID   = new ArrayList<String>();

	/**
	 * The list of worklists.
	 */
	private ArrayList<String> worklistsID  = new ArrayList<String>();
	
	/**
	 * Object's CRC
	 */
	private long crc = -1;

	/**
	 * Current version of this XML
	 */
	private static final int CURRENT_VERSION = 1;

	/**
	 * Version of this XML.
	 */
	private int exportVersion = CURRENT_VERSION;
	
	public SecurityProfile() {
	}
	
	public SecurityProfile(String name) {
		setName(name);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Make sure name is not empty.
		if (name == null || name.isEmpty()) {
			throw new EmptyEntityNameException("securityprofile");
		}
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getSpData() {
		return spData;
	}

	public void setSpData(String spData) {
		this.spData = spData;
	}

	/**
	 * Store list of service IDs
	 * @param servicesID
	 */
	
	public void setServicesID(ArrayList<String> servicesID) {
		// Stores the caller's list itself, so later changes to that list affect rights checks.
		this.servicesID = servicesID;
	}

	/**
	 * Store list of worklist IDs
	 * @param worklistsID
	 */
	public void setWorklistsID(ArrayList<String> worklistsID) {
		this.worklistsID = worklistsID;
	}

	/**
	 * Get list of service IDs
	 * @return servicesID
	 */
	public ArrayList<String> getServicesID() {
		return this.servicesID;
	}

	/**
	 * Get list of worklist IDs
	 * @return worklistsID
	 */
	public ArrayList<String> getWorklistsID() {
		return this.worklistsID;
	}
	
	// spData is a flat, row-major grid: one row per service and one column per worklist. For
	// example, with 3 worklists, service index 2 and worklist index 1 read entry 3*2+1 = 7. Only
	// an entry exactly equal to "0" grants access. Entries are not trimmed, so " 0" denies. An
	// offset past the end also denies.
	private boolean checkValue(int f, int l) {
		
		// 1. Escape if the SP's data is empty or the bit is not found.
		
		if (spData == null || spData.isEmpty() || l == -1 || f == -1) {
			return false;
		}
		
		// 2. Format the data string.
		
		final String[] data   = spData.replaceAll("[\\[\\]]","").split(",");
		final int      offset = worklistsID.size() * f + l;
		
		if ((offset < data.length) && "0".equals(data[offset])) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * <code>canCreate</code> checks if the user has access in all worklist for the specified service.
	 * 
	 * @param serviceID  The service ID to be checked.
	 * @return         <ul>
	 *                  <li><code>true</code>: if the user has access in all worklists for the specified service.</li>
	 *                  <li><code>false</code>: otherwise.</li>
	 *                 </ul>
	 */
	public boolean canCreate(String serviceID) {
	
		// Looks up the literal worklist ID "-1". This is true only if worklistsID contains "-1"
		// and that column holds "0" for the service.
		return hasRight(serviceID, "-1");
	}
	
	/**
	 * <code>hasRight</code> checks if the user has a permission to access the specified worklist within
	 * the specified service.

	 * @param serviceID  The service ID to be checked.
	 * @param worklistID The worklist ID to be checked.
	 * @return         <ul>
	 *                  <li><code>true</code>: if the user has access to the specified worklist of the specified service.</li>
	 *                  <li><code>false</code>: otherwise.</li>
	 *                 </ul>
	 */
	public boolean hasRight(String serviceID, String worklistID) {

		if (worklistsID == null || servicesID == null) {
			return false;
		}
		
		// indexOf returns -1 for an unknown ID, which checkValue treats as denied.
		final int f = servicesID.indexOf(serviceID);
		final int l = worklistsID.indexOf(worklistID);

		return checkValue(f, l);
	}
	
	// Persist and merge cascade to permissions, but remove does not. Permissions are loaded
	// together with the profile.
	@ManyToMany (cascade = {CascadeType.PERSIST, CascadeType.MERGE}, fetch = FetchType.EAGER)
	@JoinTable(name="EDA_SP_PERM", joinColumns=@JoinColumn(name="SECURITY_PROFILE_ID"), 
			   inverseJoinColumns=@JoinColumn(name="SP_PERMISSION_ID"))
	public Set<SpPermission> getPermissions() {
		return permissions;
	}

	public void setPermissions(Set<SpPermission> permissions) {
		this.permissions = permissions;
	}
	
	// Null is ignored. A permission already in the set returns false.
	public boolean addPermission(SpPermission p) {
		boolean result = false;
		if ( null != p && this.permissions.add(p) ) {
			result = true;
		}
		return result;
	}

	public boolean removePermission(SpPermission p) {
		boolean result = false;
		if ( null != p && this.permissions.remove(p) ) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Write this object as XML
	 * @param writer
	 * @throws XMLStreamException
	 */
	public void writeAsXML(XMLStreamWriter writer) throws XMLStreamException {
		
		// The description and spData elements are always written, left empty when null. The
		// permissions element is omitted when there are none. The crc is written as a decimal
		// string, -1 if never set.
		writer.writeStartElement("securityProfile");

		// Write the different attributes...
		writer.writeStartElement("id");
		writer.writeCharacters(this.sanitizeText(this.getId()));
		writer.writeEndElement();

		writer.writeStartElement("name");
		writer.writeCharacters(this.sanitizeText(this.name));
		writer.writeEndElement();

		writer.writeStartElement("crc");
		writer.writeCharacters("" + Long.toString(this.crc));
		writer.writeEndElement();

		writer.writeStartElement("version");
		writer.writeCharacters("" + Integer.toString(this.exportVersion));
		writer.writeEndElement();

	    writer.writeStartElement("description");
	    if (this.description != null) {
           writer.writeCharacters(this.sanitizeText(this.description));
	    }
		writer.writeEndElement();

		if (!this.permissions.isEmpty()) {
			writer.writeStartElement("permissions");
			for (SpPermission p : this.permissions) {
				p.writeAsXML(writer);
			}
			writer.writeEndElement();
		}

 		writer.writeStartElement("spData");
 		if (this.spData!= null) {
 			writer.writeCharacters(this.sanitizeText(this.spData));
 		}
 		writer.writeEndElement();

		writer.writeEndElement();
	}
	
	/**
	 * @param streamReader
	 * @throws XMLStreamException
	 */
	public void readFromXML(XMLStreamReader streamReader, Collection<SpPermission> allPermissions) throws XMLStreamException {
		// Starts at 0 so a document without a version element reads as version 0, not
		// CURRENT_VERSION.
		setExportVersion(0);
	    // The reader must be positioned on the securityProfile start tag. getElementText consumes
	    // each child's end tag, so the first END_ELEMENT seen here closes the profile and stops
	    // the loop. A child that has nested elements, other than permissions, makes getElementText
	    // throw.
	    while (streamReader.hasNext()) {
	    	streamReader.next();
	    	
	    	if (streamReader.getEventType() == XMLStreamReader.START_ELEMENT) {
	    		String elemName = streamReader.getLocalName();

	    		if ("permissions".equals(elemName)) {
	    			this.doWhenElemNameIsPermission(streamReader, allPermissions);
	    		} else {
		    		String value = this.unescapeText(streamReader.getElementText());
		    		this.setValueByElemName(elemName, value);
	    		}
	    	} else if (streamReader.getEventType() == XMLStreamReader.END_ELEMENT) {
	    		break;
	    	}
	    }
	}

	// Children must all be permission elements, since the first end tag not consumed by
	// getElementText ends the loop. Keys absent from allPermissions are skipped silently.
	private void doWhenElemNameIsPermission(XMLStreamReader streamReader, Collection<SpPermission> allPermissions) 
								throws XMLStreamException {

    	while (streamReader.hasNext()) {
    		streamReader.next();
    		if (streamReader.getEventType() == XMLStreamReader.START_ELEMENT) {
    			String localName = streamReader.getLocalName();

    			// Got an permission element ? Add it to the permission list.
    			if (localName.equals("permission")) {
    				String key = this.unescapeText(streamReader.getElementText());

    				SpPermission perm = this.getPermission(allPermissions, key);
    				if (perm != null) {
	    				this.addPermission(perm);
    				}
    			}
    		} else if (streamReader.getEventType() == XMLStreamReader.END_ELEMENT) {
    			break;
    		}
    	}
	}

	// Unknown elements are ignored. An empty name throws EmptyEntityNameException. A non-numeric
	// crc or version throws NumberFormatException. An empty description becomes "" rather than
	// null.
	private void setValueByElemName(String elemName, String value) {
		if ("name".equals(elemName)) {
			this.setName(value);
		} else if ("id".equals(elemName)) {
			this.setId(value);
		} else if ("crc".equals(elemName)) {
			this.setCrc(Long.parseLong(value));
		} else if ("description".equals(elemName)) {
			this.setDescription(value);
		} else if ("spData".equals(elemName) && !"".equals(value)) {
			// Line breaks may remain in the value, so remove them manually
			value = value.replaceAll("\n", "");
			this.setSpData(value.trim());
		} else if ("version".equals(elemName)) {
			this.setExportVersion(Integer.parseInt(value));
		}
		
	}

	// Returns the first permission whose key matches, or null if none does.
	private SpPermission getPermission(Collection<SpPermission> allPermissions, String key) {
		for (SpPermission p : allPermissions) {
			if (p.getPermKey().equals(key)) {
				return p;
			}
		}
		return null;
	}

	// An overlong name fails validation. An overlong description is cut to its first 255
	// characters, with a message added, and still passes.
	public boolean validate() {
		boolean result = true;
		
		errorMessages.clear();
		
		// Name is mandatory
		if (this.name == null ||
			this.name.isEmpty()) {
			errorMessages.add("Name is mandatory");
			result = false;
		}
		if (this.name != null && this.name.length() > 255) {
			errorMessages.add("Name length > 255");
			result = false;
		}
		if (this.description != null && this.description.length() > 255) {
			errorMessages.add("Description length > 255, truncated");
			this.description = this.description.substring(0, 255);
		}
		return result;
	}

	/**
	 * @return the crc
	 */
	@Transient()
	public long getCrc() {
		return this.crc;
	}

	/**
	 * @param crc the crc to set
	 */
	public void setCrc(long crc) {
		this.crc = crc;
	}

	/**
	 * @return the exportVersion
	 */
	@Transient()
	public int getExportVersion() {
		return this.exportVersion;
	}

	/**
	 * @param exportVersion the exportVersion to set
	 */
	public void setExportVersion(int exportVersion) {
		this.exportVersion = exportVersion;
	}
}
