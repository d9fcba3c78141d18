package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class represents the Schedule entity
 * <p>
 * A Schedule is a valid time activity based on a time period that indicates when (week days and time per day) and for
 * how much time (from dates and to dates) the schedule is valid.
 * <p>
 * A schedule is active (valid) when the interval defined by the from-date and the to-date contains the current date; if
 * the to-date is 0 it means that the schedule is always valid; the current time is checked against the time periods of
 * the schedule and its associated days and it is active when the current time is between the specified time ranges.
 * <p>
 * During the activation period, a group associated with the schedule is valid if its declared days and time ranges
 * include the current time.
 *
 */
@Entity
@NamedQueries({
		@NamedQuery(name = "Schedule.findGroups", query = "SELECT T FROM Group T WHERE :schedule = T.schedule"),
		@NamedQuery(name = "Schedule.findByName", query = "SELECT T FROM Schedule T WHERE LOWER(T.name)=LOWER(:name)") })
@Table(name = "EDA_SCHEDULE")
@ProviderType
public class Schedule extends AbstractPersistentObject {

	private static final long	serialVersionUID		= -578627014061983499L;
	private String				name					= "new schedule";
	private String				description				= null;
	private boolean				inside					= true;
	// Epoch milliseconds. A validityFrom of 0 admits any time from the epoch, and a validityTo of
	// 0 or less means no end date.
	private long				validityFrom;
	private long				validityTo;
	private boolean				timeZoneManagement		= false;
	// Hours from GMT, may be fractional; used only when timeZoneManagement is true.
	private double				timeZone;
	private boolean				checkAtLogin			= true;
	private Set<TimeLapse>		timeLapses				= new HashSet<TimeLapse>();
	// Set by checkValid to the lapse that matched; getRemainingTime reads it.
	private TimeLapse			currentTimeLaspse		= null;

	public Schedule() {
	}

	public Schedule(String name) {
		setName(name);
	}

	/**
	 * Get the name of the schedule
	 * 
	 * @return The schedule name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the schedule
	 * 
	 * @param name
	 *            The schedule name
	 */
	public void setName(String name) {
		if (name == null || name.isEmpty()) {
			throw new EmptyEntityNameException("schedule");
		}
		this.name = name;
	}

	/**
	 * Gets the description of the schedule
	 * 
	 * @return The schedule description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of the schedule
	 * 
	 * @param description
	 *            The schedule description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the boolean valued as true if the time lapses are included inside the schedule, displacing the ones
	 * occurring outside
	 * 
	 * @return A value indicating if the time lapses stand for storing positive time periods
	 */
	public boolean isInside() {
		return inside;
	}

	/**
	 * Sets the boolean indication if the time lapses are included inside the schedule, displacing the ones occurring
	 * outside
	 * 
	 * @param inside
	 *            A value indicating if the time lapses stand for storing positive time periods
	 */
	public void setInside(boolean inside) {
		this.inside = inside;
	}

	/**
	 * Gets the long representation of the date the schedule is valid from
	 * 
	 * @return The long representation of the date the schedule is valid from
	 */
	public long getValidityFrom() {
		return validityFrom;
	}

	/**
	 * Sets the long representation of the date the schedule is valid from
	 * 
	 * @param validityFrom
	 *            The long representation of the date the schedule is valid from
	 */
	public void setValidityFrom(long validityFrom) {
		this.validityFrom = fixDate(validityFrom, true);
	}

	public void setValidityFrom(Date validityFrom) {
		// The Date must not be null. It is snapped the same way as the long overload.
		this.validityFrom = fixDate(validityFrom.getTime(), true);
	}

	/**
	 * Gets the long representation of the date the schedule is valid to
	 * 
	 * @return The long representation of the date the schedule is valid to
	 */
	public long getValidityTo() {
		return validityTo;
	}

	/**
	 * Sets the long representation of the date the schedule is valid to
	 * 
	 * @param validityTo
	 *            The long representation of the date the schedule is valid to
	 */
	public void setValidityTo(long validityTo) {
		this.validityTo = fixDate(validityTo, false);
	}

	public void setValidityTo(Date validityTo) {
		// The Date must not be null. It is snapped the same way as the long overload.
		this.validityTo = fixDate(validityTo.getTime(), false);
	}

	private long fixDate(long date, boolean from) {
		// Zero is kept as the no-bound marker rather than snapped to a day.
		if (date == 0) {
			return 0;
		}
		// Snaps in the JVM default time zone, not the schedule's timeZone. Milliseconds are kept:
		// 14:30:12.345 becomes 00:00:00.345 as a from-date and 23:59:59.345 as a to-date.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		if (from) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
		} else {
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
		}
		return c.getTimeInMillis();
	}

	/**
	 * Gets the set of {@link com.zalmeto.eda.framework.security.model.internal.TimeLapse} included in the schedule
	 * 
	 * @return The set of TimeLapse included in the schedule
	 */
	@OneToMany(targetEntity = TimeLapse.class, cascade = { CascadeType.PERSIST, CascadeType.MERGE }, fetch = FetchType.EAGER, orphanRemoval = true)
	@JoinTable(name = "EDA_SCHED_TIME", joinColumns = @JoinColumn(name = "SCHED_ID"), inverseJoinColumns = @JoinColumn(name = "TIME_ID"))
	public Set<TimeLapse> getTimeLapses() {
		// With orphanRemoval, a lapse removed from this set is deleted, not just unlinked.
		return timeLapses;
	}

	/**
	 * Sets the set of {@link com.zalmeto.eda.framework.security.model.internal.TimeLapse} included in the schedule
	 * 
	 * @param timeLapses
	 *            The set of TimeLapse included in the schedule
	 */
	public void setTimeLapses(Set<TimeLapse> timeLapses) {
		this.timeLapses = timeLapses;
	}

	/**
	 * Adds a time lapse to the schedule
	 * 
	 * @param timelapse
	 *            The time lapse to add
	 */
	public boolean addTimeLapse(TimeLapse timelapse) {
		if (timelapse == null || !timeLapses.add(timelapse)) {
			return false;
		}
		return true;
	}

	/**
	 * Removes a time lapse in the schedule
	 * 
	 * @param timelapse
	 *            The time lapse to remove
	 */
	public boolean removeTimeLapse(TimeLapse timelapse) {
		if (timelapse == null || !timeLapses.remove(timelapse)) {
			return false;
		}
		return true;
	}

	/**
	 * Removes a time lapse in the schedule
	 * 
	 * @param day
	 *            The day of the time lapse to remove
	 */
	public boolean removeTimeLapse(int day) {
		// Matches are collected first and removed afterwards, because removing while iterating
		// timeLapses would throw ConcurrentModificationException. Returns true if at least one
		// lapse was removed.
		HashSet<TimeLapse> set = new HashSet<TimeLapse>();
		for (TimeLapse t : timeLapses) {
			if (t.getLapseDay() == day) {
				set.add(t);
			}
		}
		return timeLapses.removeAll(set);
	}

	/**
	 * Get the time lapse stored on day <code>day</code> as returned by {@link java.util.Calendar#get(int)} for unit
	 * {@link java.util.Calendar#DAY_OF_WEEK}
	 * 
	 * @param day
	 *            The day of the time lapse
	 * @return The time lapse with declared time lapses on day <code>day</code>
	 */
	public TimeLapse timeLapse(int day) {
		// day uses Calendar.DAY_OF_WEEK values, 1 for Sunday to 7 for Saturday. If several lapses
		// share a day, HashSet iteration order decides which one is returned.
		for (TimeLapse t : timeLapses) {
			if (t.getLapseDay() == day) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Checks if the schedule is currently valid
	 * 
	 * @return true if the schedule is currently valid
	 */
	public boolean checkValid() {
		return checkValid(null);
	}

	/**
	 * Checks if the schedule is valid on the given date
	 * 
	 * @return true if the schedule is valid on the given date
	 */
	public boolean checkValid(Date date) {
		boolean result = false;
		// With no date, the current time is used.
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTimeInMillis(date.getTime());
		}
		if (isTimeZoneManagement()) {
			// The zone affects only the day, hour and minute read below. The window check uses the
			// instant, which no zone changes.
			updateTimeZone(calendar);
		}
		long time = calendar.getTimeInMillis();
		// Outside the window the result is false whatever inside says, and currentTimeLaspse keeps
		// its earlier value.
		if (time >= this.validityFrom && (this.validityTo <= 0 || time <= this.validityTo)) {
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			int m = calendar.get(Calendar.MINUTE);
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			currentTimeLaspse = null;
			for (TimeLapse t : timeLapses) {
				// Only the first matching lapse for the day is taken.
				if (t.getLapseDay() == day && t.isValid(h, m)) {
					currentTimeLaspse = t;
					result = true;
					break;
				}
			}
			if (!inside) {
				// With inside false the lapses mark excluded periods. A match makes the schedule
				// invalid, and no match makes it valid with currentTimeLaspse left null.
				result = !result;
			}
			return result;
		}
		return false;
	}

	private void updateTimeZone(Calendar calendar) {
		TimeZone tz = new SimpleTimeZone(0, "Schedule");
		// Hours to milliseconds: 5.5 gives 19,800,000 and -3.5 gives -12,600,000. The whole -12 to
		// 13 range fits an int.
		int offset = (int) (timeZone * 60 * 60 * 1000);
		tz.setRawOffset(offset);
		calendar.setTimeZone(tz);
	}

	public boolean isCheckAtLogin() {
		return checkAtLogin;
	}

	public void setCheckAtLogin(boolean checkAtLogin) {
		this.checkAtLogin = checkAtLogin;
	}

	/**
	 * Gets current time zone
	 * 
	 * @return The current hours offset from GMT (from -12.0 to +13.0)
	 */
	public double getTimeZone() {
		return timeZone;
	}

	/**
	 * Sets current time zone in a range from -12.0 to +13.0 hours to GMT; default value is 0.0
	 * 
	 * @param timeZone
	 *            The hours offset from GMT (from -12.0 to +13.0)
	 */
	public void setTimeZone(double timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Checks if the schedule applies its configured time zone offset when checking validity
	 * 
	 * @return A boolean value indicating if the schedule manages its time zone
	 */
	public boolean isTimeZoneManagement() {
		return timeZoneManagement;
	}

	/**
	 * Sets if the schedule applies its configured time zone offset (from -12.0 to +13.0 hours to GMT) when checking
	 * validity; default is no management at all.
	 * 
	 * @param timeZoneManagement
	 *            A boolean value indicating if the schedule manages its time zone
	 */
	public void setTimeZoneManagement(boolean timeZoneManagement) {
		this.timeZoneManagement = timeZoneManagement;
	}

	/**
	 * Gets the remaining current time lapse, or -1 if it has been already consumed
	 * 
	 * @return The remaining current time lapse
	 */
	@Transient
	public int getRemainingTime() {
		// Returns -1 whenever checkAtLogin is true or the schedule is not valid now. Calling
		// checkValid here also refreshes currentTimeLaspse.
		if (this.isCheckAtLogin() || !checkValid()) {
			return -1;
		}
		if (currentTimeLaspse != null) {
			int time = currentTimeLaspse.getRemainingTime();
			// A negative remaining time from the lapse is reported as -1.
			if (time >= 0) {
				return time;
			}
		}
		return -1;
	}

	/**
	 * Gets the current time lapse that is running, or null if none
	 * 
	 * @return The current time lapse
	 */
	@Transient
	public TimeLapse getCurrentTimeLapse() {
		return currentTimeLaspse;
	}

	/**
	 * Write the object to XML
	 */
	public void writeAsXML(XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("schedule");
		writer.writeStartElement("id");
		writer.writeCharacters(sanitizeText(getId()));
		writer.writeEndElement();
		writer.writeStartElement("name");
		writer.writeCharacters(sanitizeText(name));
		writer.writeEndElement();
		writer.writeStartElement("description");
		if (description != null) {
			writer.writeCharacters(sanitizeText(description));
		}
		writer.writeEndElement();

		writer.writeStartElement("validityFrom");
		// On read these pass through fixDate again. A value already snapped in the same default
		// time zone comes back unchanged.
		writer.writeCharacters(Long.toString(validityFrom));
		writer.writeEndElement();

		writer.writeStartElement("validityTo");
		writer.writeCharacters(Long.toString(validityTo));
		writer.writeEndElement();

		writer.writeStartElement("timeZoneManagement");
		writer.writeCharacters(Boolean.toString(timeZoneManagement));
		writer.writeEndElement();

		writer.writeStartElement("timeZone");
		writer.writeCharacters(Double.toString(timeZone));
		writer.writeEndElement();

		writer.writeStartElement("checkAtLogin");
		writer.writeCharacters(Boolean.toString(checkAtLogin));
		writer.writeEndElement();

		// Left out when empty; on read the existing set then stays as it is.
		if (!timeLapses.isEmpty()) {
			writer.writeStartElement("timeLapses");
			for (TimeLapse t : timeLapses) {
				t.writeAsXML(writer);
			}
			writer.writeEndElement();
		}

		writer.writeEndElement();
	}

	/**
	 * Read the object from XML
	 */
	public void readFromXML(XMLStreamReader streamReader) throws XMLStreamException {
		while (streamReader.hasNext()) {
			streamReader.next();
			if (streamReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
				String elemName = streamReader.getLocalName();
				// timeLapses holds child elements, so it goes to readTimeLapses; getElementText
				// would throw on it.
				if ("timeLapses".equals(elemName)) {
					readTimeLapses(streamReader);
				} else {
					String value = unescapeText(streamReader.getElementText());
					setValueByElemName(elemName, value);
				}
			} else if (streamReader.getEventType() == XMLStreamConstants.END_ELEMENT) {
				return;
			}
		}
	}

	// Unknown names are ignored. A malformed number throws NumberFormatException, and booleans
	// read false for anything but "true" in any case.
	private void setValueByElemName(String elemName, String value) {
		if ("name".equals(elemName)) {
			setName(value);
			return;
		}
		if ("description".equals(elemName)) {
			setDescription(value);
			return;
		}
		if ("id".equals(elemName)) {
			setId(value);
			return;
		}
		if ("validityFrom".equals(elemName)) {
			setValidityFrom(Long.parseLong(value));
			return;
		}
		if ("validityTo".equals(elemName)) {
			setValidityTo(Long.parseLong(value));
			return;
		}
		if ("timeZoneManagement".equals(elemName)) {
			setTimeZoneManagement(Boolean.parseBoolean(value));
			return;
		}
		if ("timeZone".equals(elemName)) {
			setTimeZone(Double.parseDouble(value));
			return;
		}
		if ("checkAtLogin".equals(elemName)) {
			setCheckAtLogin(Boolean.parseBoolean(value));			
		}
	}

	private void readTimeLapses(XMLStreamReader streamReader) throws XMLStreamException {
		while (streamReader.hasNext()) {
			streamReader.next();
			if (streamReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
				// Each TimeLapse.readFromXML must consume its own closing tag, because the first
				// END_ELEMENT seen here ends the whole list.
				if ("timeLapse".equals(streamReader.getLocalName())) {
					TimeLapse t = new TimeLapse();
					t.readFromXML(streamReader);
					addTimeLapse(t);
				}
			} else if (streamReader.getEventType() == XMLStreamConstants.END_ELEMENT) {
				return;
			}
		}
	}

	/**
	 * Validates the schedule
	 */
	public boolean validate() {
		boolean result = true;
		errorMessages.clear();
		if (name == null || name.isEmpty()) {
			errorMessages.add("Name is mandatory");
			result = false;
		}
		if (name != null && name.length() > 255) {
			errorMessages.add("Name length > 255");
			result = false;
		}
		if (description != null && description.length() > 255) {
			errorMessages.add("Description length > 255, truncated");
			description = description.substring(0, 255);
		}
		// An out-of-range zone is reset to 0. Like a truncated description, it does not make the
		// result false.
		if (timeZone < -12 || timeZone > 13) {
			errorMessages.add("Time zone out of range, set to 0");
			timeZone = 0;
		}
		return result;
	}
}
