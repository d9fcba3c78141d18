package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.model.persistence.AbstractPersistentObject;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * <p>
 * Description of the TimeLapse entity.
 * </p>
 */
@Entity
@Table(name = "EDA_TIMELAPSE")
@ProviderType
public class TimeLapse extends AbstractPersistentObject {
  private static final long serialVersionUID = -835L;

  private int lapseDay;

  private int fromHour;

  private int fromMinute;

  private int toHour;

  private int toMinute;

  private int remainingTime;

  /**
   * Class constructor for JPA.
   */
  public TimeLapse() {
  }

  public TimeLapse(int day) {
    lapseDay = day;
  }

  /**
   * @return the lapseDay
   */
  public int getLapseDay() {
    return lapseDay;
  }

  /**
   * @param day the lapseDay to set
   */
  public void setLapseDay(int day) {
    lapseDay = day;
  }

  /**
   * @return the fromHour
   */
  public int getFromHour() {
    return fromHour;
  }

  /**
   * @param fromHour the fromHour to set
   */
  public void setFromHour(int fromHour) {
    this.fromHour = fromHour;
  }

  /**
   * @return the fromMinute
   */
  public int getFromMinute() {
    return fromMinute;
  }

  /**
   * @param fromMinute the fromMinute to set
   */
  public void setFromMinute(int fromMinute) {
    this.fromMinute = fromMinute;
  }

  /**
   * @return the toHour
   */
  public int getToHour() {
    return toHour;
  }

  /**
   * @param toHour the toHour to set
   */
  public void setToHour(int toHour) {
    this.toHour = toHour;
  }

  /**
   * @return the toMinute
   */
  public int getToMinute() {
    return toMinute;
  }

  /**
   * @param toMinute the toMinute to set
   */
  public void setToMinute(int toMinute) {
    this.toMinute = toMinute;
  }

  /**
   * Set the from hour:min
   */
  public void setFrom(Date date) {
    // Keeps only the hour and minute of date, read in the JVM default time zone; the day, seconds
    // and milliseconds are dropped.
    Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.setTime(date);
    int min = cal.get(Calendar.MINUTE);
    int hour = cal.get(Calendar.HOUR_OF_DAY); // will work on 24h clock
    setFromHour(hour);
    setFromMinute(min);
  }

  /**
   * Set the to hour:min
   */
  public void setTo(Date date) {
    // Same as setFrom, for the end of the range.
    Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.setTime(date);
    int min = cal.get(Calendar.MINUTE);
    int hour = cal.get(Calendar.HOUR_OF_DAY); // will work on 24h clock
    setToHour(hour);
    setToMinute(min);
  }

  /**
   * Check if a hour:min is part of this 'slot' range
   * 
   * @return true if in range [from hour:min - to hour:min]
   */
  public boolean isValid(int hour, int min) {
    // Times are minutes since midnight, e.g. 08:30 is 510. Both ends are inclusive and the range
    // does not wrap past midnight, so 22:00-02:00 matches no time.
    int from = fromHour * 60 + fromMinute;
    int to = toHour * 60 + toMinute;

    // 00:00-00:00 means the whole day, 0 to 1440.
    if (from == 0 && to == 0)
      to = 24 * 60;

    int time = hour * 60 + min;
    if (from <= time && time <= to) {
      // Side effect read through getRemainingTime: minutes left to the end. For example, 11:15 in
      // 08:00-12:00 gives 720 - 675 = 45; it is -1 when outside.
      remainingTime = to - time;
      return true;
    } else {
      remainingTime = -1;
      return false;
    }
  }

  /**
   * @return the remainingTime
   */
  @Transient
  public int getRemainingTime() {
    return remainingTime;
  }

  /**
   * remainingTime is not written; readFromXML reads these element names back.
   */
  public void writeAsXML(XMLStreamWriter writer) throws XMLStreamException {
    writer.writeStartElement("timeLapse");

    writer.writeStartElement("day");
    writer.writeCharacters(Integer.toString(lapseDay));
    writer.writeEndElement();

    writer.writeStartElement("fromHour");
    writer.writeCharacters(Integer.toString(fromHour));
    writer.writeEndElement();

    writer.writeStartElement("fromMinute");
    writer.writeCharacters(Integer.toString(fromMinute));
    writer.writeEndElement();

    writer.writeStartElement("toHour");
    writer.writeCharacters(Integer.toString(toHour));
    writer.writeEndElement();

    writer.writeStartElement("toMinute");
    writer.writeCharacters(Integer.toString(toMinute));
    writer.writeEndElement();

    writer.writeEndElement();
  }

  /**
   * Expects the reader on the timeLapse start element. getElementText consumes each child's end
   * tag, so the first END_ELEMENT seen is the parent's and ends the loop. A non-numeric value
   * throws NumberFormatException.
   */
  public void readFromXML(XMLStreamReader streamReader) throws XMLStreamException {
    while (streamReader.hasNext()) {
      streamReader.next();
      if (streamReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
        String elemName = streamReader.getLocalName();
        String value = streamReader.getElementText();

        if ("day".equals(elemName)) {
          setLapseDay(Integer.parseInt(value));
        } else if ("fromHour".equals(elemName)) {
          setFromHour(Integer.parseInt(value));
        } else if ("fromMinute".equals(elemName)) {
          setFromMinute(Integer.parseInt(value));
        } else if ("toHour".equals(elemName)) {
          setToHour(Integer.parseInt(value));
        } else if ("toMinute".equals(elemName)) {
          setToMinute(Integer.parseInt(value));
        }
      } else if (streamReader.getEventType() == XMLStreamConstants.END_ELEMENT) {
        break;
      }
    }
  }
}
